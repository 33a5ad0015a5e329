// Stand-in for the Google Mobile Ads SDK's start-up call: there is no SDK to start, so it does
// nothing and calls nothing back.
package ads;

import android.content.Context;

public final class AdsHelper {
    public static void initialize(Context context, ads.OnInitializationCompleteListener callback) {
    }
}
