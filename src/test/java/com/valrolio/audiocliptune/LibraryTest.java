/*
 * Checks a swipe-to-dismiss behaviour by feeding synthetic touches straight into its drag helper
 * over a 200 by 100 card, and checks that a provider factory gives a fresh object each call. drag
 * presses at x 50, moves by toX and holds still; release then lifts the finger and idles so the
 * card can settle, so the two must be called in that order.
 */
package com.valrolio.audiocliptune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import factory.ProviderFactory;
import swipe.SwipeDismissCallback;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private View card;
    private SwipeDismissBehavior behavior;

    private void drag(int toX) {
        long t = SystemClock.uptimeMillis();
        // The press at x 50 falls inside the card's 0 to 200 span, so the helper can take hold of
        // it.
        behavior.dragHelper.helper.processTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        behavior.dragHelper.helper.processTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50 + toX, 50, 0));
        // A pause before lifting leaves no fling, so the distance decides.
        behavior.dragHelper.helper.processTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50 + toX, 50, 0));
    }

    private void release() {
        long t = SystemClock.uptimeMillis();
        // Lifting at the card's current left plus 50 keeps the finger over the dragged card.
        behavior.dragHelper.helper.processTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, card.getLeft() + 50, 50, 0));
        // Two seconds lets the card slide back or fly off before the checks read its state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void swipeClampsFadesAndDismissesPastTheThreshold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        card = new View(activity);
        parent.addView(card, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(parent);
        shadowOf(Looper.getMainLooper()).idle();
        behavior = new SwipeDismissBehavior();
        behavior.swipeDirection = 0;
        // The behaviour is wired by hand, with the card's parent as the drag container and a
        // callback that reports back to behavior.
        behavior.dragHelper = new SwipeDismissBehavior.DragHelper(parent, new SwipeDismissCallback(behavior));

        // Only a swipe toward the end moves the card; alpha falls from 1 to 0 over 100 px.
        drag(-60);
        // The move to x -10 is held at the card's starting position.
        assertEquals(0, card.getLeft());
        drag(70);
        assertEquals(70, card.getLeft());
        // At 70 px alpha is 1 - 70 / 100 = 0.3.
        assertEquals(0.3f, card.getAlpha(), 0.01f);
        release();
        // Released at 70 px the card springs back and stays visible, while at 120 px below it
        // flies out to its width, 200, and is hidden, so the dismiss distance lies between the
        // two.
        assertEquals(0, card.getLeft());
        assertEquals(View.VISIBLE, card.getVisibility());

        drag(120);
        // Past 100 px alpha stops at 0 instead of going negative.
        assertEquals(0f, card.getAlpha(), 0.01f);
        release();
        assertEquals(200, card.getLeft());
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void providerFactoryHandsANewProviderEachCall() {
        ProviderFactory factory = new ProviderFactory();
        assertNotNull(factory.create());
        // Two calls in one expression must give distinct objects.
        assertNotSame(factory.create(), factory.create());
    }
}
