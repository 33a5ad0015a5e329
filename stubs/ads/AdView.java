// Stand-in for the Google Mobile Ads SDK's banner view: no network, a load shows a plain "Ad" box
// of the banner's height.
package ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import lifecycle.ActivityLifecycleHandler;

public final class AdView extends TextView implements ActivityLifecycleHandler {
    public AdSize adSize;

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    // Nothing is fetched, so the unit id is not kept.
    public final void setAdUnitId(String adUnitId) {
    }

    public final void setAdSize(AdSize size) {
        this.adSize = size;
    }

    public final void loadAd(AdRequest request) {
        setText("Ad");
        setBackgroundColor(0xFFE0E0E0);
        // Without setAdSize first this throws NullPointerException, while the real AdView throws
        // IllegalStateException.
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
