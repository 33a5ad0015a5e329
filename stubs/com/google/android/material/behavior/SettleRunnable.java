// Stand-in for material's swipe-dismiss settle runnable: it keeps the drag helper settling one
// animation frame at a time, then hides the view if it was dismissed.
package com.google.android.material.behavior;

import android.view.View;

public final class SettleRunnable implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;
    public final boolean dismiss;

    public SettleRunnable(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override
    public final void run() {
        if (this.behavior.dragHelper.helper.continueSettling(true)) {
            this.view.postOnAnimation(this);
        } else if (this.dismiss) {
            // Material's SettleRunnable calls its OnDismissListener here instead.
            this.view.setVisibility(View.GONE);
        }
    }
}
