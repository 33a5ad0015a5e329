/*
 * Lets a horizontal drag pan a zoomed waveform by moving its scroll offset.
 */
package app.audio;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valrolio.audiocliptune.AudioVisualizerView;

public final class WaveformScrollListener extends GestureDetector.SimpleOnGestureListener {
    public final AudioVisualizerView visualizer;

    public WaveformScrollListener(AudioVisualizerView audioVisualizerView) {
        super();
        this.visualizer = audioVisualizerView;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        AudioVisualizerView audioVisualizerView = this.visualizer;
        // Panning is ignored while looping or seeking, but the event is still consumed because
        // onScroll always returns true.
        if (!audioVisualizerView.loopEnabled && !audioVisualizerView.seeking) {
            audioVisualizerView.scrollOffset += f;
            int i = audioVisualizerView.viewWidth;
            // The offset stays within 0 to width*(zoom-1). At width 1000 and zoom 3 that is 0 to
            // 2000; at zoom 1 the view cannot pan.
            float max = Math.max(0.0f, (i * audioVisualizerView.zoom) - i);
            AudioVisualizerView audioVisualizerView2 = this.visualizer;
            audioVisualizerView2.scrollOffset = Math.max(0.0f, Math.min(audioVisualizerView2.scrollOffset, max));
            this.visualizer.invalidate();
        }
        return true;
    }
}
