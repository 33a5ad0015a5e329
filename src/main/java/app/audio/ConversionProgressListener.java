/*
 * Implements five callback interfaces for MainActivity, with mode choosing which UI task each
 * event becomes. Every method except onFormLoaded posts a runnable through runOnUiThread, so those
 * methods may be called from any thread. onFormLoaded instead works on the calling thread, which
 * must be the main thread, and shows the loaded consent form in a full-screen translucent dialog.
 * onSamples and the one-argument onSuccess ignore mode, and onConsentInfoUpdated acts only for
 * mode 3.
 */
package app.audio;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Window;

import com.valrolio.audiocliptune.MainActivity;

import consent.ConsentForm;
import consent.ConsentInfoUpdateListener;
import consent.FormActivityWatcher;
import consent.FormError;
import consent.FormLoadListener;

public final class ConversionProgressListener implements ConversionCallback, TrimCallback, FormLoadListener, ConsentInfoUpdateListener, AudioDataListener {
    public final int mode;
    public final MainActivity activity;

    public ConversionProgressListener(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final void onError(String str) {
        int currentMode = this.mode;
        MainActivity mainActivity = this.activity;
        // Mode 0 posts MessageRunnable code 4, mode 4 posts code 8, and any other mode except 1
        // posts code 9; mode 1 posts ConversionStatusRunnable with mode 1, whose failure branch
        // clears trimInProgress.
        switch (currentMode) {
            case 0:
                mainActivity.runOnUiThread(new MessageRunnable(this, 4, str));
                return;
            case 1:
                mainActivity.runOnUiThread(new ConversionStatusRunnable(this, str, 1));
                return;
            case 4:
                mainActivity.runOnUiThread(new MessageRunnable(this, 8, str));
                return;
            default:
                mainActivity.runOnUiThread(new MessageRunnable(this, 9, str));
                return;
        }
    }

    @Override
    public final void onProgress(int progress) {
        int currentMode = this.mode;
        MainActivity mainActivity = this.activity;
        // Progress is passed through unchanged and only the runnable code differs: 2 for mode 0, 4
        // for mode 1, 6 for any other mode.
        switch (currentMode) {
            case 0:
                mainActivity.runOnUiThread(new ProgressRunnable(progress, 2, this));
                return;
            case 1:
                mainActivity.runOnUiThread(new ProgressRunnable(progress, 4, this));
                return;
            default:
                mainActivity.runOnUiThread(new ProgressRunnable(progress, 6, this));
                return;
        }
    }

    @Override
    public final void onSamples(float[] samples, long durationMs) {
        // The sample array and duration are handed to AudioLoadedTask as received, whatever the
        // mode.
        AudioLoadedTask loadedTask = new AudioLoadedTask(this, samples, durationMs);
        this.activity.runOnUiThread(loadedTask);
    }

    @Override
    public final void onSuccess(String str) {
        // Every mode reports success through ConversionStatusRunnable mode 0, the branch that
        // clears trimInProgress and names the converted format.
        ConversionStatusRunnable statusRunnable = new ConversionStatusRunnable(this, str, 0);
        this.activity.runOnUiThread(statusRunnable);
    }

    @Override
    public final void onConsentInfoUpdated() {
        // Mode 3 is MainActivity's consent update: with the information current, the consent
        // check runs.
        if (this.mode == 3) {
            this.activity.runOnUiThread(new ConsentChecker(this)::checkConsent);
        }
    }

    @Override
    public final void onFormLoaded(ConsentForm consentForm) {
        MainActivity mainActivity = this.activity;
        // Status 2 means consent is required, so the loaded form is shown.
        if (mainActivity.consentInformation.storage.prefs.getInt("consent_status", 0) == 2) {
            ConsentDismissListener dismissListener = new ConsentDismissListener(this);
            // The form dialog is created below, so a call made off the main thread throws at once
            // instead.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                throw new IllegalStateException("Method must be call on main thread.");
            }
            // The flag can flip from false to true only once, so a form already shown is not shown
            // again; the error is logged and the dismiss listener runs as if the form had closed.
            if (!consentForm.shown.compareAndSet(false, true)) {
                new FormError("ConsentForm#show can only be invoked once.", 3).log();
                dismissListener.onConsentFormDismissed();
                return;
            }
            // The watcher is registered for the application's activity lifecycle events and is
            // also kept on the form.
            FormActivityWatcher lifecycleCallbacks = new FormActivityWatcher(consentForm, mainActivity);
            consentForm.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            consentForm.activityWatcher.set(lifecycleCallbacks);
            consentForm.host.activity = mainActivity;
            Dialog dialog = new Dialog(mainActivity, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(consentForm.webView);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            // Without a window nothing is shown; the error is logged and the dismiss listener
            // runs, so the flow still reaches its dismissal step.
            if (window == null) {
                new FormError("Activity with null windows is passed in.", 3).log();
                dismissListener.onConsentFormDismissed();
                return;
            }
            window.setLayout(-1, -1);
            window.setBackgroundDrawable(new ColorDrawable(0));
            // The dismiss listener is stored before show, so it is in place for any dismissal
            // after the dialog appears.
            consentForm.dismissListener.set(dismissListener);
            dialog.show();
            consentForm.dialog = dialog;
            // The presented event is sent only after the dialog is shown and stored on the form.
            consentForm.webView.sendEvent("UMP_messagePresented", "");
        }
    }

    @Override
    public final void onSuccess(Uri uri, String str) {
        int currentMode = this.mode;
        MainActivity mainActivity = this.activity;
        // Mode 0 posts SavedResultRunnable code 2; any other mode uses code 6.
        switch (currentMode) {
            case 0:
                mainActivity.runOnUiThread(new SavedResultRunnable(this, str, uri, 2));
                return;
            default:
                mainActivity.runOnUiThread(new SavedResultRunnable(this, str, uri, 6));
                return;
        }
    }
}
