/*
 * Keeps one preloaded app-open ad, plus the loading and showing flags that stop overlapping loads
 * and shows. loadAd starts a request whose ItemActionListener either stores the ad and its load
 * time or, on failure, just clears loading. showAd passes a fresh ad to the ad service with an
 * AppOpenFullScreenCallback, which clears the ad and loads the next one when the ad closes or
 * fails to show. When there is no usable ad, showAd still calls the caller's completion callback
 * at once, so the caller is not left waiting, and it starts a load for later.
 */
package app.audio;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import ads.ActivityWrapper;
import ads.AdRequest;
import ads.AdRequestBuilder;
import ads.AdsLog;
import ads.AppOpenAd;
import ads.AppOpenAdInterface;
import ads.AppOpenAdLoader;
import ads.BackgroundAppOpenAdLoad;
import ads.BackgroundExecutor;
import ads.CallbackHolder;
import ads.Flag;
import ads.FlagStore;
import ads.Flags;
import ads.LoadCheck;
import ads.LoadFlags;
import ads.ParcelWriter;

import java.util.Date;

public final class ConsentManager {
    public AppOpenAd ad = null;
    public boolean loading = false;
    public boolean showing = false;
    /**
     * Milliseconds since the epoch when the current ad arrived, set by ItemActionListener; it is 0
     * until the first load succeeds.
     */
    public long loadTime = 0;

    // A loaded ad is usable for four hours.
    public final boolean isAdAvailable() {
        // For an ad loaded at time t, a check at t + 14399999 ms still passes and one at t +
        // 14400000 ms fails.
        if (this.ad == null || new Date().getTime() - this.loadTime >= 14400000) {
            return false;
        }
        return true;
    }

    public final void loadAd(Context context) {
        // A call made while a request is pending, or while a fresh ad is held, does nothing.
        if (this.loading || isAdAvailable()) {
            return;
        }
        this.loading = true;
        AdRequestBuilder requestBuilder = new AdRequestBuilder(14);
        AdRequest adRequest = new AdRequest(requestBuilder);
        ItemActionListener loadCallback = new ItemActionListener(this);
        if (context == null) {
            throw new NullPointerException("Context cannot be null.");
        }
        LoadCheck.check();
        // Flags are set up from the context before either flag below is read.
        Flags.initialize(context);
        // The request goes to the background executor only when both flags are on; otherwise the
        // loader runs on the calling thread.
        if (LoadFlags.backgroundLoadingEnabled.get()) {
            Flag<Boolean> backgroundFlag = Flags.appOpenLoadInBackground;
            if (FlagStore.instance.reader.read(backgroundFlag)) {
                BackgroundExecutor.executor.execute(new BackgroundAppOpenAdLoad(context, adRequest, loadCallback));
                return;
            }
        }
        new AppOpenAdLoader(context, "ca-app-pub-0000000000000000/0000000000", adRequest.builder, 1, loadCallback).load();
    }

    public final void showAd(Activity activity, AdCompletionCallback adCompletionCallback) {
        if (this.showing) {
            Log.d("AppOpenAdManager", "The app open ad is already showing.");
            return;
        }
        // With no usable ad, the caller is released at once and a load is started so that a later
        // call can succeed.
        if (!isAdAvailable()) {
            Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
            adCompletionCallback.onComplete();
            loadAd(activity);
            return;
        }

        Log.d("AppOpenAdManager", "Will show ad.");
        AppOpenAd appOpenAd = this.ad;
        AppOpenFullScreenCallback fullScreenCallback = new AppOpenFullScreenCallback(activity, this, adCompletionCallback);
        // The callback is attached to the holder first because that holder is written into the
        // parcel below.
        appOpenAd.callbackHolder.callback = fullScreenCallback;
        // showing is set before the show call, so a second showAd meanwhile returns early. The
        // full-screen callback clears it, or a failed show call.
        this.showing = true;

        try {
            AppOpenAdInterface iAppOpenAd = appOpenAd.adInterface;
            ActivityWrapper wrap = new ActivityWrapper(activity);
            CallbackHolder callback = appOpenAd.callbackHolder;

            // The parcel carries the wrapped activity and then the callback holder, in that order,
            // for the transaction.
            Parcel parcel = iAppOpenAd.obtainParcel();
            ParcelWriter.write(parcel, wrap);
            ParcelWriter.write(parcel, callback);
            iAppOpenAd.transact(parcel, 4);
        } catch (RemoteException e) {
            // On a failed transaction, showing is reset and the caller is notified; the ad itself
            // stays stored, so a later showAd can try it again while it is still fresh.
            AdsLog.warn(e);
            this.showing = false;
            adCompletionCallback.onComplete();
        }
    }
}
