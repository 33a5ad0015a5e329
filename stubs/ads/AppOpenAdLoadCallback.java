// Stand-in for the Google Mobile Ads SDK's app-open load callback: onAdFailedToLoad on failure,
// onAdLoaded with the loaded ad.
package ads;

public abstract class AppOpenAdLoadCallback {
    public abstract void onAdFailedToLoad(LoadAdError loadError);

    public abstract void onAdLoaded(AppOpenAd ad);
}
