package common;

import app.audio.AdCompletionCallback;
import app.audio.AudioDataListener;
import app.audio.ConversionProgressListener;
import app.audio.MessageRunnable;
import app.audio.ValidationSuccessTask;

import com.valrolio.audiocliptune.MainActivity;

/**
 * Mode 23 is the completion callback of the app-open ad shown on return to the app. Any other mode
 * receives the validation of a saved file, where target is the ConversionProgressListener.
 */
public final class ActionRunnable implements AdCompletionCallback, AudioDataListener {
    public final int mode;
    public final Object target;

    /**
     * For any mode but 23, target must be a ConversionProgressListener or the casts below throw.
     */
    public ActionRunnable(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onComplete() {
        // Nothing more to do after the app-open ad is dismissed or could not show.
    }

    @Override
    public final void onSamples(float[] samples, long durationMs) {
        // Validation runs on the processor's executor, so the result goes to the UI thread.
        MainActivity mainActivity = ((ConversionProgressListener) this.target).activity;
        // The validated file's duration travels with the task.
        mainActivity.runOnUiThread(new ValidationSuccessTask(this, durationMs));
    }

    @Override
    public final void onError(String str) {
        MainActivity mainActivity = ((ConversionProgressListener) this.target).activity;
        // Errors take the same route to the UI thread, as a mode 10 message carrying the text.
        mainActivity.runOnUiThread(new MessageRunnable(this.target, 10, str));
    }
}
