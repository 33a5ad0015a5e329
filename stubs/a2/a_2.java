// Stand-in for the Google Mobile Ads SDK's background app-open load: no network, it hands a blank
// ad to the load callback on the main looper.
package a2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class a_2 implements Runnable {
    public final d.b_2 callback;

    // Only the callback is used.
    public a_2(Context context, y1.f_2 request, d.b_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        new Handler(Looper.getMainLooper()).post(() -> this.callback.l(new u2.f_2()));
    }
}
