/*
 * Confirms a settings reset. audioSettings is replaced with fromFormat's defaults for the current
 * format, and a toast names that format. The settings dialog then reopens with the openCustom flag
 * this listener was created with.
 */
package app.audio;

import android.content.DialogInterface;
import android.widget.Toast;

import com.valrolio.audiocliptune.MainActivity;

public final class ResetSettingsListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final boolean openCustom;

    public ResetSettingsListener(MainActivity mainActivity, boolean openCustom) {
        this.activity = mainActivity;
        this.openCustom = openCustom;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        mainActivity.audioSettings = AudioExportSettings.fromFormat(mainActivity.selectedFormat);
        Toast.makeText(mainActivity, "Settings reset to defaults for " + mainActivity.selectedFormat.toUpperCase(), 0).show();
        mainActivity.showSettingsDialog(this.openCustom);
    }
}
