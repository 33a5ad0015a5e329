// Stand-in for material's SwipeDismissBehavior, whose served class hides these members behind
// obfuscated names: only the fields and the check that SwipeDismissCallback reads. The dragging
// itself is done by androidx's real ViewDragHelper.
package com.google.android.material.behavior;

import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

public final class SwipeDismissBehavior {
    /**
     * The drag helper; set it up with the parent and the drag callback before a drag.
     */
    public DragHelper dragHelper;
    /**
     * True only while the behavior itself asks the parent to stop intercepting.
     */
    public boolean requestingDisallowInterceptTouchEvent;
    /**
     * Swipe direction: 0 toward the end, 1 toward the start, 2 either way.
     */
    public int swipeDirection = 2;
    /**
     * Share of the width a drag must travel to dismiss.
     */
    public float dragDismissThreshold = 0.5f;
    /**
     * Alpha starts to fall at alphaStartSwipeDistance*width of travel and reaches 0 at
     * alphaEndSwipeDistance*width.
     */
    public float alphaStartSwipeDistance = 0.0f;
    public float alphaEndSwipeDistance = 0.5f;

    /**
     * Any view may be swiped.
     */
    public final boolean canSwipeDismissView(View view) {
        return true;
    }

    /**
     * Holds the real ViewDragHelper that moves the view.
     */
    public static final class DragHelper {
        public final ViewDragHelper helper;

        public DragHelper(ViewGroup parent, ViewDragHelper.Callback callback) {
            this.helper = ViewDragHelper.create(parent, callback);
        }

        /**
         * Settles the released view at left, top; true while it still needs frames. Call only from
         * the callback's onViewReleased, as ViewDragHelper requires.
         */
        public final boolean settleCapturedViewAt(int left, int top) {
            return this.helper.settleCapturedViewAt(left, top);
        }
    }
}
