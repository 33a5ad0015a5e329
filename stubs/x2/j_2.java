// Stand-in for the consent SDK's consent form, with only the fields its callers use. The form
// loader holds no form, so none is ever made.
package x2;

import android.app.Application;
import android.app.Dialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class j_2 {
    public Application a;
    public o_2 b;
    public l_2 d;
    public Object e;
    public Dialog f;
    public n_2 g;
    public final AtomicBoolean h = new AtomicBoolean();
    public final AtomicReference<i_2> i = new AtomicReference<>();
    public final AtomicReference<Object> j = new AtomicReference<>();
    public final AtomicReference<h_2> k = new AtomicReference<>();
}
