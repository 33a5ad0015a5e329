// Stand-in for the Google Mobile Ads SDK's banner view: no network, a load shows a plain "Ad" box
// of the banner's height.
package y1;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import lifecycle.ActivityLifecycleHandler;

public final class h_2 extends TextView implements ActivityLifecycleHandler {
    public g_2 adSize;

    public h_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    // Nothing is fetched, so the unit id is not kept.
    public final void setAdUnitId(String adUnitId) {
    }

    public final void setAdSize(g_2 size) {
        this.adSize = size;
    }

    public final void b(f_2 request) {
        setText("Ad");
        setBackgroundColor(0xFFE0E0E0);
        setMinHeight((int) (this.adSize.heightDp * getResources().getDisplayMetrics().density));
    }

    // The box runs nothing in the background, so the lifecycle calls have nothing to do.
    @Override
    public final void onResume() {
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onDestroy() {
    }
}
