// Stand-in for the Google Mobile Ads SDK's flag set-up: a(Context) has nothing to set up, and g
// (load in the background) is off.
package u2;

import android.content.Context;

public final class o_2 {
    public static final k_2 g = new k_2(false);

    public static void a(Context context) {
    }
}
