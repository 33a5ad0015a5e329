package androidx.activity;

import android.util.DisplayMetrics;
import android.view.Display;

import com.valrolio.audiocliptune.BatchConversionActivity;

import d.t0_2;

/**
 * Main-thread task: mode 19 sets up and loads the batch screen's banner ad, and mode 14 is the
 * consent form's 10-second load timeout.
 */
public final class j_2 implements Runnable {
    public final int mode;
    public final Object target;

    public j_2(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 19: {
                BatchConversionActivity activity = (BatchConversionActivity) this.target;
                y1.h_2 adView = new y1.h_2(activity);
                activity.lifecycleHandler = adView;
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                activity.adContainer.removeAllViews();
                activity.adContainer.addView(adView);

                // Ad width in dp: container width, or screen width before layout
                Display display = activity.getWindowManager().getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                float density = displayMetrics.density;
                float adWidthPixels = activity.adContainer.getWidth();
                if (adWidthPixels == 0.0F) {
                    adWidthPixels = displayMetrics.widthPixels;
                }
                int adWidth = (int) (adWidthPixels / density);
                adView.setAdSize(y1.g_2.a(activity, adWidth));

                // Build the request and load the ad
                adView.b(new y1.f_2(new t0_2(14)));
                return;
            }
            default: {
                // A form that loaded has taken its listeners already, so only a form still loading
                // reports the timeout.
                x2.i_2 listeners = ((x2.j_2) this.target).i.getAndSet(null);
                if (listeners != null) {
                    listeners.b.c(new x2.j0_2("Web view timed out.", 3));
                }
                return;
            }
        }
    }
}
