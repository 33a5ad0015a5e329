/*
 * UI-thread task that ends a conversion reported through ConversionProgressListener. Mode 0
 * reports success with the given output text, and any other mode reports failure with the given
 * error text. Both branches first clear MainActivity's trimInProgress, then show a long toast, set
 * the status line and log.
 */
package app.audio;

import android.util.Log;
import android.widget.Toast;

import com.valrolio.audiocliptune.MainActivity;

public final class ConversionStatusRunnable implements Runnable {
    public final int mode;
    public final ConversionProgressListener owner;
    public final String message;

    public ConversionStatusRunnable(ConversionProgressListener conversionProgressListener, String str, int mode) {
        this.mode = mode;
        this.owner = conversionProgressListener;
        this.message = str;
    }

    @Override
    public final void run() {
        int currentMode = this.mode;
        String str = this.message;
        ConversionProgressListener conversionProgressListener = this.owner;
        switch (currentMode) {
            case 0:
                MainActivity mainActivity = conversionProgressListener.activity;
                mainActivity.trimInProgress = false;
                // The toast upper-cases selectedFormat, so a format of "wav" appears as WAV.
                Toast.makeText(mainActivity, "Audio converted successfully to " + mainActivity.selectedFormat.toUpperCase() + "!", 1).show();
                mainActivity.setStatus("Conversion completed: " + str);
                Log.d("MainActivity", "Audio conversion completed successfully: " + str);
                return;
            default:
                MainActivity failedActivity = conversionProgressListener.activity;
                failedActivity.trimInProgress = false;
                Toast.makeText(failedActivity, "Conversion failed: " + str, 1).show();
                failedActivity.setStatus("Conversion failed");
                Log.e("MainActivity", "Audio conversion failed: " + str);
                return;
        }
    }
}
