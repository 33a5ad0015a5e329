// Stand-in for the consent SDK's success listener of the consent information update.
package x3;

public interface d_2 {
    void onConsentInfoUpdated();
}
