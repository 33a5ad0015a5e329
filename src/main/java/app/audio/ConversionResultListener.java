/*
 * A second shared callback for MainActivity jobs that posts each event to the UI thread as a task
 * picked by mode. Error and progress events split three ways by mode and string success events two
 * ways, while onSuccess with a URI ignores mode. The consent failure callback is accepted and has
 * no effect.
 */
package app.audio;

import android.net.Uri;

import com.valrolio.audiocliptune.MainActivity;

import consent.FailureListener;
import consent.FormError;

public final class ConversionResultListener implements ConversionCallback, TrimCallback, FailureListener {
    public final int mode;
    public final MainActivity activity;

    public ConversionResultListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void onError(String str) {
        int currentMode = this.mode;
        MainActivity mainActivity = this.activity;
        // Mode 0 posts MessageRunnable code 6; mode 1 posts ConversionResultTask and any other
        // mode posts TrimResultTask, both with flag 0, against flag 1 in the matching onSuccess.
        switch (currentMode) {
            case 0:
                mainActivity.runOnUiThread(new MessageRunnable(this, 6, str));
                return;
            case 1:
                mainActivity.runOnUiThread(new ConversionResultTask(this, str, 0));
                return;
            default:
                mainActivity.runOnUiThread(new TrimResultTask(this, str, 0));
                return;
        }
    }

    @Override
    public final void onProgress(int progress) {
        int currentMode = this.mode;
        MainActivity mainActivity = this.activity;
        // The codes are 3 for mode 0, 5 for mode 1 and 7 for any other mode; progress is passed
        // unchanged.
        switch (currentMode) {
            case 0:
                mainActivity.runOnUiThread(new ProgressRunnable(progress, 3, this));
                return;
            case 1:
                mainActivity.runOnUiThread(new ProgressRunnable(progress, 5, this));
                return;
            default:
                mainActivity.runOnUiThread(new ProgressRunnable(progress, 7, this));
                return;
        }
    }

    /**
     * Required by FailureListener (the consent failure callback), and this listener does nothing
     * with the error.
     */
    @Override
    public final void onFailure(FormError error) {
    }

    @Override
    public final void onSuccess(String str) {
        int currentMode = this.mode;
        MainActivity mainActivity = this.activity;
        // There is no mode 0 branch here, so mode 0 and every mode other than 1 go to
        // TrimResultTask.
        switch (currentMode) {
            case 1:
                mainActivity.runOnUiThread(new ConversionResultTask(this, str, 1));
                return;
            default:
                mainActivity.runOnUiThread(new TrimResultTask(this, str, 1));
                return;
        }
    }

    @Override
    public final void onSuccess(Uri uri, String str) {
        // Every mode posts SavedResultRunnable code 4.
        SavedResultRunnable resultRunnable = new SavedResultRunnable(this, str, uri, 4);
        this.activity.runOnUiThread(resultRunnable);
    }
}
