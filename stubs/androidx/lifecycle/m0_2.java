// Stand-in for material's swipe-dismiss settle runnable: it keeps the drag helper settling one
// animation frame at a time, then hides the view if it was dismissed.
package androidx.lifecycle;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class m0_2 implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;
    public final boolean dismiss;

    public m0_2(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override
    public final void run() {
        if (this.behavior.a.helper.continueSettling(true)) {
            this.view.postOnAnimation(this);
        } else if (this.dismiss) {
            this.view.setVisibility(View.GONE);
        }
    }
}
