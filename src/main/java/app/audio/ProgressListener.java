package app.audio;

/**
 * Told where the user touched the waveform, so playback can move there.
 */
public interface ProgressListener {
    /**
     * Positions from ViewTouchListener arrive already clamped between zero and the visualizer's
     * duration.
     */
    void seekFromVisualizer(long positionMs);
}
