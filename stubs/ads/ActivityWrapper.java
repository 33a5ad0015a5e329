// Stand-in for the Google Mobile Ads SDK's wrapper that passes the showing activity.
package ads;

import android.app.Activity;

public final class ActivityWrapper {
    // The argument is not used: the stand-in's show needs no activity.
    public ActivityWrapper(Activity activity) {
    }
}
