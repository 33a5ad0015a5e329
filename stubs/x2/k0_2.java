// Stand-in for the consent SDK's consent information: b runs the update, storage keeps the status.
package x2;

import android.content.Context;

public final class k0_2 {
    public final ConsentStorage storage;
    public final m1.k_2 b;

    public k0_2(Context context) {
        this.storage = new ConsentStorage(context);
        this.b = new m1.k_2(this.storage);
    }
}
