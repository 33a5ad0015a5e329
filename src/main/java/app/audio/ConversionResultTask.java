/*
 * Reports the outcome of an audio conversion to the main activity: mode 0 shows a failure toast,
 * status and error log, and any other mode shows a success toast naming the selected format, along
 * with a status and a debug log.
 */
package app.audio;

import android.util.Log;
import android.widget.Toast;

import com.valrolio.audiocliptune.MainActivity;

public final class ConversionResultTask implements Runnable {
    public final int mode;
    public final ConversionResultListener owner;
    public final String message;

    /**
     * The argument order matters: the message comes before the mode.
     */
    public ConversionResultTask(ConversionResultListener owner, String aMessage, int i) {
        this.mode = i;
        this.owner = owner;
        this.message = aMessage;
    }

    public final void run() {
        int i = this.mode;
        String aMessage = this.message;
        ConversionResultListener legacyActivityHolder = this.owner;
        switch (i) {
            case 0:
                MainActivity mainActivity = legacyActivityHolder.activity;
                // Both branches clear trimInProgress before reporting, so the flag is reset
                // whichever way the conversion ends.
                mainActivity.trimInProgress = false;
                Toast.makeText(mainActivity, "Conversion failed: " + aMessage, 1).show();
                mainActivity.setStatus("Conversion failed");
                Log.e("MainActivity", "Audio conversion failed: " + aMessage);
                return;
            default:
                MainActivity mainActivity2 = legacyActivityHolder.activity;
                mainActivity2.trimInProgress = false;
                // The format is upper-cased for display, so "m4a" shows as "M4A".
                Toast.makeText(mainActivity2, "Audio converted successfully to " + mainActivity2.selectedFormat.toUpperCase() + "!", 1).show();
                mainActivity2.setStatus("Conversion completed: " + aMessage);
                Log.d("MainActivity", "Audio conversion completed successfully: " + aMessage);
                return;
        }
    }
}
