/*
 * Runs one of two jobs on the main activity, chosen by the action code: 0 creates and loads the
 * banner ad and stores the resulting view in lifecycleHelper, and any other value updates the
 * playback position display. The update job re-posts itself to the activity's handler every 100 ms
 * while the media player is playing, so posting it once starts a loop that ends when playback
 * stops.
 */
package app.audio;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import com.valrolio.audiocliptune.MainActivity;

import ads.AdRequest;
import ads.AdRequestBuilder;
import ads.AdSize;
import ads.AdView;

public final class MainActivityTask implements Runnable {
    public final int action;
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    public final void run() {
        int i = this.action;
        MainActivity mainActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = MainActivity.NO_FLAGS;
                mainActivity.lifecycleHelper = loadBanner(mainActivity, mainActivity.adContainer);

                break;
            case 1:
            default:
                // The loop ends on the first tick that finds no player or a paused one, since
                // nothing re-posts the task then.
                if (mainActivity.mediaPlayer != null && mainActivity.mediaPlayer.isPlaying()) {
                    try {
                        long currentPosition = mainActivity.mediaPlayer.getCurrentPosition();
                        if (mainActivity.visualizerEnabled && mainActivity.visualizerView != null) {
                            mainActivity.visualizerView.setCurrentPosition(currentPosition);
                        }

                        mainActivity.updateTrimLabels();
                        mainActivity.handler.postDelayed(this, 100L);
                        return;
                    } catch (Exception e) {
                        Log.e("MainActivity", "Error updating progress", e);
                        return;
                    }
                }
        }

    }

    /**
     * Sets up the banner ad in an activity's ad container and loads it; the batch screen's banner
     * is set up the same way.
     */
    public static AdView loadBanner(Activity activity, FrameLayout adContainer) {
        AdView handler = new AdView(activity);
        handler.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        // Clearing the container first keeps repeated calls from stacking banners.
        adContainer.removeAllViews();
        adContainer.addView(handler);

        // Ad width in dp: container width, or screen width before layout
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        float density = displayMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        // A container not yet laid out reports width 0, so the screen width is used instead.
        if (adWidthPixels == 0.0F) {
            adWidthPixels = displayMetrics.widthPixels;
        }

        // Pixels become dp by dividing by density and truncating: 1080 px at density 2.75 gives
        // 392.
        int adWidth = (int)(adWidthPixels / density);
        AdSize adSize = AdSize.adaptiveBanner(activity, adWidth);
        handler.setAdSize(adSize);

        // Build the request and load the ad
        AdRequestBuilder requestBuilder = new AdRequestBuilder(14);
        AdRequest adRequest = new AdRequest(requestBuilder);
        handler.loadAd(adRequest);
        return handler;
    }
}
