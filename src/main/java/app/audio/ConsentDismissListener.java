package app.audio;

import android.util.Log;

/**
 * Called when the consent form is dismissed or cannot be shown. Nothing waits on the form, so it
 * only logs and the app goes on.
 */
public final class ConsentDismissListener {
    // The argument is not used.
    public ConsentDismissListener(ConversionProgressListener listener) {}

    /**
     * Logs under the MainActivity tag rather than one of its own.
     */
    public final void onConsentFormDismissed() {
        Log.d("MainActivity", "Consent form dismissed or not shown");
    }
}
