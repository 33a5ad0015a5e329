// Stand-in for the Google Mobile Ads SDK's ad size: the adaptive banner size for a width, which
// here is always 50 dp high.
package ads;

import android.content.Context;

public final class AdSize {
    public final int heightDp;

    public AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public static AdSize adaptiveBanner(Context context, int widthDp) {
        // The width is ignored.
        return new AdSize(50);
    }
}
