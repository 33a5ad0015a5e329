// Stand-in for the consent SDK's per-app entry point: h hands out the consent information
// (x2.k0_2), e the form loader (x2.k_2).
package x2;

import android.content.Context;

public final class d_2 {
    private static d_2 instance;

    private final Context app;
    public final f0_2 h;
    public final f0_2 e;

    private d_2(Context app) {
        this.app = app;
        this.h = new f0_2(new k0_2(app));
        this.e = new f0_2(new k_2());
    }

    // One instance per application, so a new application (as in each test) gets fresh objects.
    public static synchronized d_2 a(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new d_2(app);
        }
        return instance;
    }
}
