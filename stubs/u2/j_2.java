// Stand-in for the Google Mobile Ads SDK's app-open ad loader: no network, a() hands a blank ad to
// the load callback on the main looper.
package u2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import d.t0_2;

public final class j_2 {
    public final d.b_2 callback;

    // Only the callback is used.
    public j_2(Context context, String adUnitId, t0_2 request, int orientation, d.b_2 callback) {
        this.callback = callback;
    }

    public final void a() {
        new Handler(Looper.getMainLooper()).post(() -> this.callback.l(new f_2()));
    }
}
