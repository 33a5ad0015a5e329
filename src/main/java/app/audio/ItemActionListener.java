/*
 * Receives the outcome of ConsentManager.loadAd. On success it stores the ad and stamps loadTime,
 * which isAdAvailable measures against. On failure only the message is logged, and ad and loadTime
 * stay as they were.
 */
package app.audio;

import android.util.Log;

import ads.AppOpenAd;
import ads.AppOpenAdLoadCallback;
import ads.LoadAdError;

import java.util.Date;

/**
 * Load callback for the app-open ad. Both failure and success clear manager.loading, so a
 * later load can start.
 */
public final class ItemActionListener extends AppOpenAdLoadCallback {
    public final ConsentManager manager;

    public ItemActionListener(ConsentManager consentManager) {
        this.manager = consentManager;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadError) {
        this.manager.loading = false;
        StringBuilder sb = new StringBuilder("onAdFailedToLoad: ");
        sb.append(loadError.message);
        Log.d("AppOpenAdManager", sb.toString());
    }

    @Override
    public final void onAdLoaded(AppOpenAd appOpenAd) {
        ConsentManager consentManager = this.manager;
        consentManager.ad = appOpenAd;
        consentManager.loading = false;
        // The time is taken when the ad arrives, not when the request was made, so the freshness
        // window starts at delivery.
        consentManager.loadTime = new Date().getTime();
        Log.d("AppOpenAdManager", "onAdLoaded.");
    }
}
