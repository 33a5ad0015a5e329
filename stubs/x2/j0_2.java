// Stand-in for the consent SDK's error: a() logs it.
package x2;

import android.util.Log;

public final class j0_2 {
    public final String message;
    public final int code;

    public j0_2(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public final void a() {
        Log.w("Consent", this.code + ": " + this.message);
    }
}
