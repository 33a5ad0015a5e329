/*
 * OK handler for the custom settings dialog. It copies the dialog's spinner and checkbox choices
 * into MainActivity's audioSettings, logs them and confirms with a toast. It then either reopens
 * the save options dialog or starts the conversion directly, depending on reopenDialog.
 */
package app.audio;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import com.valrolio.audiocliptune.MainActivity;

public final class CustomSettingsListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final Spinner formatSpinner;
    public final Spinner bitrateSpinner;
    public final Spinner channelSpinner;
    public final CheckBox checkBox;
    public final boolean reopenDialog;

    public CustomSettingsListener(MainActivity mainActivity, Spinner formatSpinner, Spinner bitrateSpinner, Spinner channelSpinner, CheckBox checkBox, boolean reopenDialog) {
        this.activity = mainActivity;
        this.formatSpinner = formatSpinner;
        this.bitrateSpinner = bitrateSpinner;
        this.channelSpinner = channelSpinner;
        this.checkBox = checkBox;
        this.reopenDialog = reopenDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        Spinner spinner = this.formatSpinner;
        // The spinner stored as formatSpinner supplies the bitrate; it is skipped when null and
        // ignored for wav, so the existing bitrate value is kept in both cases.
        if (spinner != null) {
            if (!"wav".equals(mainActivity.selectedFormat)) {
                String str = (String) spinner.getSelectedItem();
                // Only the first space-separated word is parsed, so an item such as "192 kbps"
                // sets 192; a first word that is not an integer throws NumberFormatException.
                mainActivity.audioSettings.bitrate = Integer.parseInt(str.split(" ")[0]);
            }
        }
        String selectedRate = (String) this.bitrateSpinner.getSelectedItem();
        mainActivity.audioSettings.sampleRate = Integer.parseInt(selectedRate.split(" ")[0]);
        // Position 0 means one channel; every other position means two.
        mainActivity.audioSettings.channels = this.channelSpinner.getSelectedItemPosition() == 0 ? 1 : 2;
        mainActivity.audioSettings.normalize = this.checkBox.isChecked();
        Log.d("MainActivity", "Applied custom settings: " + mainActivity.audioSettings.toString());
        Toast.makeText(mainActivity, "\u2705 Custom settings applied successfully!", 0).show();
        if (this.reopenDialog) {
            mainActivity.showSaveOptionsDialog();
        } else {
            mainActivity.startConvertDocument();
        }
    }
}
