package app.audio;

import android.util.Log;

import java.util.Date;

/**
 * Load callback for the app-open ad. Both failure (k) and success (l) clear manager.loading, so a
 * later load can start.
 */
public final class ItemActionListener extends d.b_2 {
    public final ConsentManager manager;

    public ItemActionListener(ConsentManager consentManager) {
        this.manager = consentManager;
    }

    @Override
    public final void k(y1.k_2 loadError) {
        this.manager.loading = false;
        StringBuilder sb = new StringBuilder("onAdFailedToLoad: ");
        sb.append(loadError.b);
        Log.d("AppOpenAdManager", sb.toString());
    }

    @Override
    public final void l(Object obj) {
        u2.f_2 appOpenAd = (u2.f_2) obj;
        ConsentManager consentManager = this.manager;
        consentManager.ad = appOpenAd;
        consentManager.loading = false;
        // loadTime feeds the four-hour expiry check in isAdAvailable.
        consentManager.loadTime = new Date().getTime();
        Log.d("AppOpenAdManager", "onAdLoaded.");
    }
}
