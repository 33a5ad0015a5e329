// Stand-in for the Google Mobile Ads SDK's error logger.
package ads;

import android.util.Log;

public final class AdsLog {
    public static void warn(Throwable error) {
        Log.w("Ads", error);
    }
}
