// Stand-in for the Google Mobile Ads SDK's wrapper that passes the showing activity.
package s2;

import android.app.Activity;

public final class b_2 {
    // The argument is not used: the stand-in's show needs no activity.
    public b_2(Activity activity) {
    }
}
