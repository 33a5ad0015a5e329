// Stand-in for the Google Mobile Ads SDK's background app-open load: no network, it hands a blank
// ad to the load callback on the main looper.
package ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class BackgroundAppOpenAdLoad implements Runnable {
    public final AppOpenAdLoadCallback callback;

    // Only the callback is used.
    public BackgroundAppOpenAdLoad(Context context, AdRequest request, AppOpenAdLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        new Handler(Looper.getMainLooper()).post(() -> this.callback.onAdLoaded(new AppOpenAd()));
    }
}
