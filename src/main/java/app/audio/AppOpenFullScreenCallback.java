/*
 * Receives full-screen events for one app-open ad and writes the outcome back into the
 * ConsentManager that showAd passed in. showAd builds one of these per show attempt and attaches
 * it to the ad's callback holder before the show call, so these methods run only after that call.
 * The shown event only logs, because showAd had already set showing.
 */
package app.audio;

import android.app.Activity;
import android.util.Log;

import ads.AdError;
import ads.FullScreenContentCallback;

/**
 * Full-screen callbacks for one shown ad. Dismissal and show failure end the same way:
 * clear ad and showing, notify onDone, then preload the next ad.
 */
public final class AppOpenFullScreenCallback extends FullScreenContentCallback {
    public final Activity activity;
    public final ConsentManager manager;
    public final AdCompletionCallback onDone;

    public AppOpenFullScreenCallback(Activity activity, ConsentManager consentManager, AdCompletionCallback adCompletionCallback) {
        super(0);
        this.manager = consentManager;
        this.onDone = adCompletionCallback;
        this.activity = activity;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        ConsentManager consentManager = this.manager;
        // Ad and showing are cleared before onDone runs, so a showAd call made from onDone is
        // neither rejected as already showing nor handed the used ad.
        consentManager.ad = null;
        consentManager.showing = false;
        Log.d("AppOpenAdManager", "onAdDismissedFullScreenContent.");
        this.onDone.onComplete();
        // With ad now null, isAdAvailable is false, so this reload goes ahead unless a load is
        // already in flight.
        consentManager.loadAd(this.activity);
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        ConsentManager consentManager = this.manager;
        consentManager.ad = null;
        consentManager.showing = false;
        StringBuilder sb = new StringBuilder("onAdFailedToShowFullScreenContent: ");
        sb.append(adError.message);
        Log.d("AppOpenAdManager", sb.toString());
        this.onDone.onComplete();
        consentManager.loadAd(this.activity);
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        Log.d("AppOpenAdManager", "onAdShowedFullScreenContent.");
    }
}
