// Stand-in for the consent SDK's error: log() logs it.
package consent;

import android.util.Log;

public final class FormError {
    public final String message;
    public final int code;

    public FormError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public final void log() {
        Log.w("Consent", this.code + ": " + this.message);
    }
}
