// Stand-in for the Google Mobile Ads SDK's error logger.
package u2;

import android.util.Log;

public final class c3_2 {
    public static void g(Throwable error) {
        Log.w("Ads", error);
    }
}
