/*
 * Drives horizontal swipe-to-dismiss for a view managed by a SwipeDismissBehavior, acting as its
 * ViewDragHelper callback. Capture records the pointer and the view's starting left edge. Drag
 * moves are then clamped by swipe direction and layout direction, vertical moves are pinned, and
 * alpha fades with distance. On release, a fling or the drag distance decides whether the view
 * settles one full width away or back at its start. A SettleRunnable posted on animation carries
 * on the settle with that outcome.
 */
package swipe;

import android.view.View;
import android.view.ViewParent;

import androidx.customview.widget.ViewDragHelper;

import com.google.android.material.behavior.SettleRunnable;
import com.google.android.material.behavior.SwipeDismissBehavior;

public final class SwipeDismissCallback extends ViewDragHelper.Callback {
    public int initialLeft;
    public final SwipeDismissBehavior behavior;
    /**
     * -1 means no drag is in progress, and any pointer may capture. While a drag is active, only
     * the same pointer is accepted.
     */
    public int activePointer = -1;

    public SwipeDismissCallback(SwipeDismissBehavior swipeDismissBehavior) {
        this.behavior = swipeDismissBehavior;
    }

    @Override
    public final int getViewHorizontalDragRange(View view) {
        return view.getWidth();
    }

    @Override
    public final boolean tryCaptureView(View view, int pointerId) {
        int capturedPointer = this.activePointer;
        return (capturedPointer == -1 || capturedPointer == pointerId) && this.behavior.canSwipeDismissView(view);
    }

    @Override
    public final void onViewCaptured(View view, int pointerId) {
        this.activePointer = pointerId;
        this.initialLeft = view.getLeft();
        ViewParent parent = view.getParent();
        if (parent != null) {
            SwipeDismissBehavior swipeDismissBehavior = this.behavior;
            // The behavior's flag is raised only for the duration of the parent call and lowered
            // right after it.
            swipeDismissBehavior.requestingDisallowInterceptTouchEvent = true;
            parent.requestDisallowInterceptTouchEvent(true);
            swipeDismissBehavior.requestingDisallowInterceptTouchEvent = false;
        }
    }

    @Override
    public final void onViewDragStateChanged(int state) {
        this.behavior.getClass();
    }

    @Override
    public final void onViewPositionChanged(View view, int left, int top, int dx, int dy) {
        // Alpha stays 1 up to alphaStartSwipeDistance*width of travel and reaches 0 at
        // alphaEndSwipeDistance*width; with a 200 px view, 0.1 and 0.6, a 70 px drag gives
        // 1-(70-20)/(120-20) = 0.5.
        float width = ((float) view.getWidth()) * this.behavior.alphaStartSwipeDistance;
        float width2 = ((float) view.getWidth()) * this.behavior.alphaEndSwipeDistance;
        float abs = (float) Math.abs(left - this.initialLeft);
        if (abs <= width) {
            view.setAlpha(1.0f);
        } else if (abs >= width2) {
            view.setAlpha(0.0f);
        } else {
            // The clamp keeps alpha in 0..1 even if the end distance is not above the start one.
            view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((abs - width) / (width2 - width))), 1.0f));
        }
    }

    @Override
    public final void onViewReleased(View view, float xVelocity, float yVelocity) {
        boolean dismiss;
        int targetLeft;
        this.activePointer = -1;
        int width = view.getWidth();
        boolean result = false;
        // A horizontal fling decides the outcome. Direction 2 dismisses on any fling; 0 dismisses
        // rightward flings in LTR and leftward ones in RTL; 1 dismisses the opposite way; any
        // other value keeps the view.
        if (xVelocity != 0.0f) {
            boolean isRtl = view.getLayoutDirection() == 1;
            int swipeDirection = this.behavior.swipeDirection;
            if (swipeDirection == 2) {
                dismiss = true;
            } else if (swipeDirection == 0) {
                if (isRtl) {
                    if (xVelocity < 0.0f) {
                        result = true;
                    }
                } else if (xVelocity > 0.0f) {
                    result = true;
                }
                dismiss = result;
            } else {
                if (swipeDirection != 1) {
                    result = false;
                } else if (isRtl) {
                    if (xVelocity > 0.0f) {
                        result = true;
                    }
                } else if (xVelocity < 0.0f) {
                    result = true;
                }
                dismiss = result;
            }
        } else {
            // With a 200 px view and a threshold of 0.5, a drag of at least 100 px dismisses.
            if (Math.abs(view.getLeft() - this.initialLeft) >= Math.round(((float) view.getWidth()) * this.behavior.dragDismissThreshold)) {
                result = true;
            }
            dismiss = result;
        }
        if (dismiss) {
            // A dismissed view moves one full width toward the side it was flung or dragged to.
            if (xVelocity < 0.0f || view.getLeft() < this.initialLeft) {
                targetLeft = this.initialLeft - width;
            } else {
                targetLeft = this.initialLeft + width;
            }
        } else {
            targetLeft = this.initialLeft;
        }
        // settleCapturedViewAt returns true only while motion remains, so the runnable is posted
        // only when there is still settling to do.
        if (this.behavior.dragHelper.settleCapturedViewAt(targetLeft, view.getTop())) {
            SettleRunnable settleRunnable = new SettleRunnable(this.behavior, view, dismiss);
            view.postOnAnimation(settleRunnable);
        }
    }

    @Override
    public final int clampViewPositionHorizontal(View view, int left, int dx) {
        int maxLeft;
        int minLeft;
        boolean isRtl = view.getLayoutDirection() == 1;
        int swipeDirection = this.behavior.swipeDirection;
        // Limits travel to one width from the start. For example, LTR, direction 0, initialLeft 0
        // and width 200 keep left in 0..200. Direction 1 mirrors this, and other values allow both
        // sides.
        if (swipeDirection == 0) {
            if (isRtl) {
                minLeft = this.initialLeft - view.getWidth();
                maxLeft = this.initialLeft;
            } else {
                minLeft = this.initialLeft;
                maxLeft = view.getWidth() + minLeft;
            }
        } else if (swipeDirection != 1) {
            minLeft = this.initialLeft - view.getWidth();
            maxLeft = view.getWidth() + this.initialLeft;
        } else if (isRtl) {
            minLeft = this.initialLeft;
            maxLeft = view.getWidth() + minLeft;
        } else {
            minLeft = this.initialLeft - view.getWidth();
            maxLeft = this.initialLeft;
        }
        return Math.min(Math.max(minLeft, left), maxLeft);
    }

    @Override
    public final int clampViewPositionVertical(View view, int top, int dy) {
        // Returning the current top blocks any vertical movement during the drag.
        return view.getTop();
    }
}
