// Stand-in for material's drag callback base behind SwipeDismissBehavior: a ViewDragHelper
// callback that hands the real callbacks on in the shorter forms SwipeDismissCallback overrides.
package widget;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

public abstract class DialogViewFactory extends ViewDragHelper.Callback {
    public abstract int getViewWidth(View view);

    public abstract void onViewPositionChanged(View view, int left, int top);

    public abstract int clampViewPositionHorizontal(View view, int left);

    public abstract int clampViewPositionVertical(View view, int top);

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return getViewWidth(view);
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
        onViewPositionChanged(view, left, top);
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int left, int dx) {
        return clampViewPositionHorizontal(view, left);
    }

    @Override
    public final int clampViewPositionVertical(View view, int top, int dy) {
        return clampViewPositionVertical(view, top);
    }
}
