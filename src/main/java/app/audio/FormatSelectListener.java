/*
 * OK handler shared by the format dialogs, where mode decides the step that follows the format
 * choice. Every mode maps the spinner position through formats to a label, turns that into
 * selectedFormat with formatFromLabel, and resets audioSettings to that format's defaults,
 * discarding earlier custom values. Then mode 0 opens the save options dialog, 1 starts trimming,
 * 2 and any unlisted mode open the settings dialog with true and false respectively, 3 starts the
 * document conversion and 4 converts the whole selected file.
 */
package app.audio;

import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.valrolio.audiocliptune.MainActivity;

public final class FormatSelectListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final MainActivity activity;
    public final String[] formats;
    public final Spinner spinner;

    public FormatSelectListener(MainActivity mainActivity, String[] strArr, Spinner spinner, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.formats = strArr;
        this.spinner = spinner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int currentMode = this.mode;
        String[] strArr = this.formats;
        AdapterView adapterView = this.spinner;
        MainActivity mainActivity = this.activity;
        switch (currentMode) {
            case 0:
                // The spinner position indexes formats directly, so the spinner items must follow
                // the array's order; a position past its end throws
                // ArrayIndexOutOfBoundsException.
                mainActivity.selectedFormat = mainActivity.formatFromLabel(strArr[adapterView.getSelectedItemPosition()]);
                Log.d("MainActivity", "Save dialog: Selected format = " + mainActivity.selectedFormat);
                // fromFormat receives the format just chosen, so these defaults match it rather
                // than the previous format.
                mainActivity.audioSettings = AudioExportSettings.fromFormat(mainActivity.selectedFormat);
                mainActivity.showSaveOptionsDialog();
                return;
            case 1:
                mainActivity.selectedFormat = mainActivity.formatFromLabel(strArr[adapterView.getSelectedItemPosition()]);
                Log.d("MainActivity", "Save dialog: Selected format = " + mainActivity.selectedFormat);
                mainActivity.audioSettings = AudioExportSettings.fromFormat(mainActivity.selectedFormat);
                mainActivity.startTrimming();
                return;
            case 2:
                mainActivity.selectedFormat = mainActivity.formatFromLabel(strArr[adapterView.getSelectedItemPosition()]);
                Log.d("MainActivity", "Save dialog: Opening custom settings for format = " + mainActivity.selectedFormat);
                mainActivity.audioSettings = AudioExportSettings.fromFormat(mainActivity.selectedFormat);
                mainActivity.showSettingsDialog(true);
                return;
            case 3:
                mainActivity.selectedFormat = mainActivity.formatFromLabel(strArr[adapterView.getSelectedItemPosition()]);
                mainActivity.audioSettings = AudioExportSettings.fromFormat(mainActivity.selectedFormat);
                mainActivity.startConvertDocument();
                return;
            case 4:
                mainActivity.selectedFormat = mainActivity.formatFromLabel(strArr[adapterView.getSelectedItemPosition()]);
                mainActivity.audioSettings = AudioExportSettings.fromFormat(mainActivity.selectedFormat);
                Log.d("MainActivity", "Starting legacy conversion to format: " + mainActivity.selectedFormat);
                // A file path takes priority; the URI is used only when no path is set.
                String str = mainActivity.selectedFilePath;
                if (str != null) {
                    Log.d("MainActivity", "Converting entire audio file from path: " + str);
                    mainActivity.setStatus("Converting audio to " + mainActivity.selectedFormat.toUpperCase() + " format...");
                    // trimInProgress is set before the job starts; ConversionProgressListener mode
                    // 1 routes both success and error to ConversionStatusRunnable, which clears
                    // the flag.
                    mainActivity.trimInProgress = true;
                    // The range runs from 0 to the full duration, so the whole file is processed;
                    // durationMs is narrowed to int.
                    mainActivity.audioProcessor.trimFileToMusic(0, (int) mainActivity.durationMs, new ConversionProgressListener(mainActivity, 1), str);
                    return;
                }
                Uri uri = mainActivity.selectedUri;
                if (uri != null) {
                    Log.d("MainActivity", "Converting entire audio file from URI: " + uri);
                    mainActivity.setStatus("Converting audio to " + mainActivity.selectedFormat.toUpperCase() + " format...");
                    mainActivity.trimInProgress = true;
                    // The URI path reports through ConversionResultListener mode 1, whose error
                    // and success events post ConversionResultTask.
                    mainActivity.audioProcessor.trimToMusic(0, (int) mainActivity.durationMs, uri, new ConversionResultListener(mainActivity, 1));
                    return;
                }
                // With neither a path nor a URI, only a toast is shown; the status line and
                // trimInProgress stay untouched.
                Toast.makeText(mainActivity, "No audio file selected", 0).show();
                return;
            default:
                mainActivity.selectedFormat = mainActivity.formatFromLabel(strArr[adapterView.getSelectedItemPosition()]);
                Log.d("MainActivity", "Convert dialog: Opening custom settings for format = " + mainActivity.selectedFormat);
                mainActivity.audioSettings = AudioExportSettings.fromFormat(mainActivity.selectedFormat);
                mainActivity.showSettingsDialog(false);
                return;
        }
    }
}
