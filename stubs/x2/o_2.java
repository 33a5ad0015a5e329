// Stand-in for the consent SDK's form host: a is the activity the form shows in, d() makes the
// form's web view.
package x2;

import android.app.Activity;

public final class o_2 {
    public Activity a;

    public final n_2 d() {
        return new n_2(this.a);
    }
}
