package app.audio;

import android.widget.Toast;

import com.valrolio.audiocliptune.MainActivity;

import common.ActionRunnable;

// Reports a successful file validation to the main activity
public final class ValidationSuccessTask implements Runnable {
    public final ActionRunnable holder;
    public final long durationMs;

    public ValidationSuccessTask(ActionRunnable holder, long durationMs) {
        this.holder = holder;
        this.durationMs = durationMs;
    }

    @Override
    public void run() {
        // holder.target must be a ConversionProgressListener or this cast throws ClassCastException.
        final MainActivity activity = ((ConversionProgressListener) holder.target).activity;
        // Integer division truncates: 2999 ms shows as 2s.
        activity.setStatus("File validated successfully! Duration: " + (durationMs / 1000) + "s");
        Toast.makeText(activity, "File created and validated successfully!", Toast.LENGTH_SHORT).show();
        
        // Update visualizer with new audio
        if (activity.visualizerEnabled && activity.visualizerView != null) {
            // This uses the markers before resetTrimPoints runs, so the duration reflects the old
            // selection.
            activity.visualizerView.setDuration(activity.endMarkerMs - activity.startMarkerMs);
        }
        
        // Reset trim points and update UI
        activity.resetTrimPoints();
        activity.updateTrimButtonState();
    }
}
