// Stand-in for the Google Mobile Ads SDK's ad error, with its message. The stand-in never fails
// to show an ad, so none is made.
package ads;

public final class AdError {
    public String message;
}
