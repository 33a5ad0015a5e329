package app.audio;

import com.valrolio.audiocliptune.BatchConversionActivity;

import consent.ConsentForm;
import consent.FormError;
import consent.FormLoadListeners;

/**
 * Main-thread task: mode 19 sets up and loads the batch screen's banner ad as the main screen
 * does, and mode 14 is the consent form's 10-second load timeout.
 */
public final class MainThreadTask implements Runnable {
    public final int mode;
    public final Object target;

    public MainThreadTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any mode other than 19 is treated as the timeout and casts target to ConsentForm.
        switch (this.mode) {
            case 19: {
                BatchConversionActivity activity = (BatchConversionActivity) this.target;
                // The handler returned by loadBanner is kept on the activity.
                activity.lifecycleHandler = MainActivityTask.loadBanner(activity, activity.adContainer);
                return;
            }
            default: {
                // A form that loaded has taken its listeners already, so only a form still loading
                // reports the timeout.
                FormLoadListeners listeners = ((ConsentForm) this.target).loadListeners.getAndSet(null);
                // getAndSet is atomic, so between the load finishing and this timeout, only the
                // first to arrive takes the listeners.
                if (listeners != null) {
                    listeners.failureListener.onFailure(new FormError("Web view timed out.", 3));
                }
                return;
            }
        }
    }
}
