package app.audio;

import android.util.Log;
import android.widget.Toast;

import com.valrolio.audiocliptune.MainActivity;

/**
 * UI-thread report of a failure: 4 and 6 a SAF conversion, 8 the waveform extraction, 9 a SAF
 * trim, and any other mode (ActionRunnable passes 10) the validation of a saved file. Mode 6 comes
 * from a ConversionResultListener, the others from a ConversionProgressListener; the conversion
 * failures are reported by those listeners' own status runnables.
 */
public final class MessageRunnable implements Runnable {
    public final Object listener;
    public final int mode;
    public final String message;

    public MessageRunnable(Object listener, int mode, String str) {
        this.listener = listener;
        this.mode = mode;
        this.message = str;
    }

    @Override
    public final void run() {
        String str = this.message;
        Object owner = this.listener;
        switch (this.mode) {
            case 4:
                // Run inline because this runnable already executes on the UI thread.
                new ConversionStatusRunnable((ConversionProgressListener) owner, str, 1).run();
                return;
            case 6:
                new ConversionResultTask((ConversionResultListener) owner, str, 0).run();
                return;
        }
        // Modes 8, 9 and the default all cast the listener to ConversionProgressListener, so
        // another type throws ClassCastException.
        MainActivity mainActivity = ((ConversionProgressListener) owner).activity;
        switch (this.mode) {
            case 8:
                // Only the waveform is missing; the file stays loaded and playable.
                mainActivity.setStatus("Could not load waveform: " + str);
                Log.e("MainActivity", "Waveform extraction failed: " + str);
                return;
            case 9:
                // The flag is cleared before updateTrimButtonState so the button state can read it.
                mainActivity.trimInProgress = false;
                mainActivity.setStatus("Error trimming audio: " + str);
                Toast.makeText(mainActivity, "Error: " + str, Toast.LENGTH_LONG).show();
                mainActivity.updateTrimButtonState();
                Log.e("MainActivity", "SAF trim error: " + str);
                return;
            default:
                // The status line and the log carry the same message.
                mainActivity.setStatus("File validation failed: " + str);
                Log.e("MainActivity", "File validation failed: " + str);
                return;
        }
    }
}
