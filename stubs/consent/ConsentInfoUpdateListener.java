// Stand-in for the consent SDK's success listener of the consent information update.
package consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated();
}
