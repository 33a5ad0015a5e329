// Stand-in for the Google Mobile Ads SDK's ad size: the adaptive banner size for a width, which
// here is always 50 dp high.
package y1;

import android.content.Context;

public final class g_2 {
    public final int heightDp;

    public g_2(int heightDp) {
        this.heightDp = heightDp;
    }

    public static g_2 a(Context context, int widthDp) {
        return new g_2(50);
    }
}
