// Stand-in for the Google Mobile Ads SDK's app-open ad loader: no network, load() hands a blank ad
// to the load callback on the main looper.
package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;


public final class AppOpenAdLoader {
    public final AppOpenAdLoadCallback callback;

    // Only the callback is used.
    public AppOpenAdLoader(Context context, String adUnitId, AdRequestBuilder request, int orientation, AppOpenAdLoadCallback callback) {
        this.callback = callback;
    }

    public final void load() {
        new Handler(Looper.getMainLooper()).post(() -> this.callback.onAdLoaded(new AppOpenAd()));
    }
}
