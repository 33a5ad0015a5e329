// Stand-in for androidx core's ViewCompat as SwipeDismissCallback names it: only its static map,
// which the callback reads but does not use.
package compat;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewCompat {
    public static final WeakHashMap<View, Object> a = new WeakHashMap<>();
}
