/*
 * Hands decoded audio samples and their duration to the waveform view, logs simple statistics
 * about them, builds a 64-point loudness curve from them and reports the loaded duration in the
 * status line. Because run sets fields on the view and calls invalidate, it needs to run on the UI
 * thread.
 */
package app.audio;

import android.util.Log;

import com.valrolio.audiocliptune.AudioVisualizerView;
import com.valrolio.audiocliptune.MainActivity;

public final class AudioLoadedTask implements Runnable {
    public final ConversionProgressListener host;
    public final float[] samples;
    public final long durationMs;

    public AudioLoadedTask(ConversionProgressListener host, float[] samples, long durationMs) {
        this.host = host;
        this.samples = samples;
        this.durationMs = durationMs;
    }

    public final void run() {
        float[] waveform = this.samples;
        Log.d("MainActivity", "Audio data extracted: " + waveform.length + " samples");
        AudioVisualizerView visualizer = this.host.activity.visualizerView;
        visualizer.waveformSamples = waveform;
        long duration = this.durationMs;
        visualizer.duration = duration;
        Log.d("AudioVisualizer", "Setting audio data: " + waveform.length + " samples, duration: " + duration + "ms");
        if (waveform.length > 0) {
            // Max starts at -Float.MAX_VALUE rather than Float.MIN_VALUE because MIN_VALUE is the
            // smallest positive float, so an all-negative signal would otherwise report a max near
            // zero.
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;

            float sumAbs = 0.0f;
            for (float s : waveform) {
                min = Math.min(min, s);
                max = Math.max(max, s);
                sumAbs += Math.abs(s);
            }
            float avgAbs = sumAbs / waveform.length;
            Log.d("AudioVisualizer", String.format("Sample statistics - Min: %.4f, Max: %.4f, Avg: %.4f", min, max, avgAbs));
            // Both extremes are tested, so a signal with large negative samples but no positive
            // ones does not get the warning.
            if (max < 0.001f && min > -0.001f) {
                Log.w("AudioVisualizer", "Warning: All samples are very small or zero - this may indicate a decoding issue");
            } else {
                Log.d("AudioVisualizer", "\u2713 Samples look valid for visualization");
            }
        } else {
            Log.w("AudioVisualizer", "Warning: No audio samples provided for visualization");
        }

        visualizer.processWaveformData(waveform);

        // Generate spectrum data
        visualizer.spectrumPoints.clear();
        // With no samples the list stays empty rather than holding 64 zeros.
        if (waveform.length != 0) {
            // Splits the samples into 64 equal bins, for example 6400 samples give bins of 100.
            // Trailing samples past 64 bins are dropped; fewer than 64 samples give one a bin and
            // empty bins after them.
            int binSize = Math.max(1, waveform.length / 64);
            for(int i = 0; i < 64; ++i) {
                int start = i * binSize;
                int end = Math.min(start + binSize, waveform.length);
                float sum = 0.0f;
                for(int j = start; j < end; ++j) {
                    float sample = waveform[j];
                    sum += sample * sample;
                }
                // Each point is the root mean square of its bin: a bin holding 0.5 and -0.5 with
                // binSize 2 gives sqrt((0.25 + 0.25) / 2) = 0.5. The divisor is always binSize,
                // and empty bins have a sum of 0, so they yield 0.
                float rms = (float)Math.sqrt(sum / binSize);
                visualizer.spectrumPoints.add(rms);
            }
        }

        // invalidate schedules a redraw so the new samples and spectrum points appear.
        visualizer.invalidate();
        this.host.activity.setStatus("File loaded successfully - Duration: " + MainActivity.formatTime(duration));
    }
}
