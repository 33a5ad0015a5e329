package app.audio;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.valrolio.audiocliptune.Abb;
import com.valrolio.audiocliptune.AudioVisualizerView;
import com.valrolio.audiocliptune.MainActivity;

/**
 * Touch listener: mode 2 on MainActivity's root layout opens the About screen on release; the
 * visualizer's own (mode 0) turns a touch into a seek unless it moves into a scroll.
 */
public final class ViewTouchListener implements View.OnTouchListener {
    public final int mode;
    public final Object target;
    /**
     * Where the current visualizer touch went down.
     */
    public float downX;

    /**
     * The visualizer's own listener always uses mode 0.
     */
    public ViewTouchListener(AudioVisualizerView audioVisualizerView) {
        this(0, audioVisualizerView);
    }

    public ViewTouchListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.mode) {
            case 2:
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MainActivity mainActivity = (MainActivity) this.target;
                    mainActivity.startActivity(new Intent(mainActivity, Abb.class));
                }
                // Consuming every event keeps the release coming after the press.
                return true;
            default:
                AudioVisualizerView visualizer = (AudioVisualizerView) this.target;
                // getActionMasked drops the pointer index, so secondary-pointer events match none
                // of these cases.
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A touch starts as a seek; the scroll listener does not pan while seeking.
                        this.downX = motionEvent.getX();
                        visualizer.seeking = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moving past touchThreshold makes it a scroll.
                        if (Math.abs(motionEvent.getX() - this.downX) > visualizer.touchThreshold) {
                            visualizer.seeking = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (visualizer.seeking) {
                            // Clamped to the track: a release left of the start seeks to 0, and
                            // one past the end seeks to duration.
                            long position = Math.max(0, Math.min(visualizer.pixelToTime(motionEvent.getX()), visualizer.duration));
                            visualizer.setCurrentPosition(position);
                            if (visualizer.progressListener != null) {
                                visualizer.progressListener.seekFromVisualizer(position);
                            }
                        }
                        // Cleared on every release, whether or not it seeked.
                        visualizer.seeking = false;
                        break;
                }
                // The gesture detector sees every event, seeks included, so scrolls are still
                // detected.
                visualizer.gestureDetector.onTouchEvent(motionEvent);
                return true;
        }
    }
}
