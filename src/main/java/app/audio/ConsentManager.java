package app.audio;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import d.t0_2;

import java.util.Date;

import u2.c3_2;
import u2.z2_2;

/**
 * Holds at most one app-open ad. loading and showing keep loads and shows from overlapping.
 */
public final class ConsentManager {
    public u2.f_2 ad = null;
    public boolean loading = false;
    public boolean showing = false;
    public long loadTime = 0;

    // A loaded ad is usable for four hours.
    public final boolean isAdAvailable() {
        // 14,400,000 ms = 4 × 3,600,000. An ad exactly four hours old already counts as expired.
        if (this.ad == null || new Date().getTime() - this.loadTime >= 14400000) {
            return false;
        }
        return true;
    }

    public final void loadAd(Context context) {
        // A load in flight or a fresh ad makes this a no-op, so repeated calls start at most one
        // load.
        if (this.loading || isAdAvailable()) {
            return;
        }
        this.loading = true;
        t0_2 runnable = new t0_2(14);
        y1.f_2 adRequest = new y1.f_2(runnable);
        ItemActionListener loadCallback = new ItemActionListener(this);
        if (context == null) {
            throw new NullPointerException("Context cannot be null.");
        }
        u1.n_2.f();
        u2.o_2.a(context);
        if ((Boolean) u2.t_2.d.c()) {
            u2.k_2 backgroundFlag = u2.o_2.g;
            if ((Boolean) e2.m_2.d.c.a(backgroundFlag)) {
                z2_2.b.execute(new a2.a_2(context, adRequest, loadCallback));
                return;
            }
        }
        new u2.j_2(context, "ca-app-pub-0000000000000000/0000000000", adRequest.a, 1, loadCallback).a();
    }

    public final void showAd(Activity activity, AdCompletionCallback adCompletionCallback) {
        if (this.showing) {
            Log.d("AppOpenAdManager", "The app open ad is already showing.");
            return;
        }
        // With no usable ad, the caller is released right away and a load starts for next time.
        if (!isAdAvailable()) {
            Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
            adCompletionCallback.onComplete();
            loadAd(activity);
            return;
        }

        Log.d("AppOpenAdManager", "Will show ad.");
        u2.f_2 appOpenAd = this.ad;
        AppOpenFullScreenCallback fullScreenCallback = new AppOpenFullScreenCallback(activity, this, adCompletionCallback);
        appOpenAd.b.a = fullScreenCallback;
        // showing is set before the show call, so a second showAd meanwhile returns early. The
        // full-screen callback clears it, or a failed show call.
        this.showing = true;

        try {
            u2.a_2 iAppOpenAd = appOpenAd.a;
            s2.b_2 wrap = new s2.b_2(activity);
            u2.g_2 callback = appOpenAd.b;

            Parcel parcel = iAppOpenAd.W();
            u2.c_2.e(parcel, wrap);
            u2.c_2.e(parcel, callback);
            iAppOpenAd.Y(parcel, 4);
        } catch (RemoteException e) {
            c3_2.g(e);
            this.showing = false;
            adCompletionCallback.onComplete();
        }
    }
}
