/*
 * Applies the outcome of a legacy trim to MainActivity's fields and views, using the activity held
 * by a ConversionResultListener. Mode 0 treats message as error text; any other mode treats it as
 * the saved location. Both paths clear trimInProgress and refresh the trim button state. Because
 * it shows toasts and changes views, it has to run on the UI thread.
 */
package app.audio;

import android.util.Log;
import android.widget.Toast;

import com.valrolio.audiocliptune.MainActivity;

// Shows the result of a legacy trim operation: mode 0 reports an error, other modes report success
public final class TrimResultTask implements Runnable {
    private static final String TAG = "MainActivity";

    public final int mode;
    public final ConversionResultListener holder;
    public final String message;

    public TrimResultTask(ConversionResultListener holder, String message, int mode) {
        this.mode = mode;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public void run() {
        switch (mode) {
        case 0: {
            MainActivity activity = holder.activity;
            // Cleared on both paths, so a failed trim does not leave the flag set.
            activity.trimInProgress = false;
            activity.setStatus("Error trimming audio: " + message);
            Toast.makeText(activity, "Error: " + message, Toast.LENGTH_LONG).show();
            activity.updateTrimButtonState();
            Log.e(TAG, "Legacy trim error: " + message);
            return;
        }
            
        default: {
            MainActivity activity = holder.activity;
            activity.trimInProgress = false;
            activity.setStatus("Audio trimmed and saved successfully!");
            Toast.makeText(activity, "Saved to: " + message, Toast.LENGTH_LONG).show();
    
            // Update visualizer
            if (activity.visualizerEnabled && activity.visualizerView != null) {
                // The span is read from the markers before resetTrimPoints runs. For example,
                // markers at 2000 and 7000 ms give 5000.
                activity.visualizerView.setDuration(activity.endMarkerMs - activity.startMarkerMs);
            }
    
            // Reset trim points and update UI
            activity.resetTrimPoints();
            activity.updateTrimButtonState();
            
            Log.d(TAG, "Legacy trim operation completed successfully: " + message);
        }
        }
    }
}
