// Stand-in for the Google Mobile Ads SDK's full-screen content callback: dismissed, failed to
// show, shown.
package ads;

public abstract class FullScreenContentCallback {
    // The argument is not used.
    public FullScreenContentCallback(int i) {
    }

    public abstract void onAdDismissedFullScreenContent();

    public abstract void onAdFailedToShowFullScreenContent(AdError adError);

    public abstract void onAdShowedFullScreenContent();
}
