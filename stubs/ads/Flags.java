// Stand-in for the Google Mobile Ads SDK's flag set-up: initialize(Context) has nothing to set up,
// and loading the app-open ad in the background is off.
package ads;

import android.content.Context;

public final class Flags {
    public static final Flag<Boolean> appOpenLoadInBackground = new Flag<>(false);

    public static void initialize(Context context) {
    }
}
