/*
 * Handles the buttons of the batch dialogs, choosing behavior by mode. Modes 0 and 1 read the
 * output format from the spinner through the label array in data, store it on the activity and
 * rebuild its export settings. Mode 0 then validates the inputs, probes each file and starts the
 * conversion chain with convertNext; mode 1 opens the custom settings dialog instead. Any other
 * mode reads the custom settings spinners and writes bitrate and sample rate into the current
 * export settings.
 */
package app.audio;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.valrolio.audiocliptune.BatchConversionActivity;

import java.util.ArrayList;

public final class BatchDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final BatchConversionActivity activity;
    /**
     * In modes 0 and 1 this is a String[] of format labels; in the other mode it is a LinearLayout
     * holding the settings spinners. onClick casts it according to mode.
     */
    public final Object data;
    /**
     * The format spinner in modes 0 and 1; in the other mode it is the sample rate spinner.
     */
    public final Spinner spinner;

    public BatchDialogClickListener(BatchConversionActivity batchConversionActivity, Object obj, Spinner spinner, int i) {
        this.mode = i;
        this.activity = batchConversionActivity;
        this.data = obj;
        this.spinner = spinner;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = this.mode;
        AdapterView adapterView = this.spinner;
        BatchConversionActivity batchConversionActivity = this.activity;
        Object obj = this.data;
        switch (i2) {
            case 0:
                String[] strArr = (String[]) obj;
                int i3 = BatchConversionActivity.DEFAULT_VALUE;
                // Format and export settings are stored before the checks below, so the choice is
                // kept even when the start is refused.
                String formatFromName = batchConversionActivity.getFormatFromName(strArr[adapterView.getSelectedItemPosition()]);
                batchConversionActivity.outputFormat = formatFromName;
                batchConversionActivity.exportFormat = AudioExportSettings.fromFormat(formatFromName);
                // The state is checked again at click time because files, folder or a running
                // conversion may have changed while the dialog was open. Unlike the earlier
                // checks, these also update the status line.
                if (batchConversionActivity.selectedFiles.isEmpty()) {
                    Toast.makeText(batchConversionActivity, "Please select files first", 0).show();
                    batchConversionActivity.setStatus("No files selected for conversion");
                    return;
                } else if (batchConversionActivity.outputFolderUri == null) {
                    Toast.makeText(batchConversionActivity, "Please select output folder first", 0).show();
                    batchConversionActivity.setStatus("No output folder selected");
                    return;
                } else if (batchConversionActivity.isConverting) {
                    Toast.makeText(batchConversionActivity, "Conversion already in progress", 0).show();
                    return;
                } else {
                    int i4 = 0;
                    // Each Uri is opened and closed at once only to see that it can still be read.
                    // A failure marks the file with status 4 and leaves it out of the count. For
                    // example, 5 files with 2 unreadable give i4 = 3 and a warning about 2 files.
                    for (BatchFile batchFile : (ArrayList<BatchFile>) batchConversionActivity.selectedFiles) {
                        try {
                            batchConversionActivity.getContentResolver().openInputStream(batchFile.uri).close();
                            i4++;
                        } catch (Exception unused) {
                            Log.w("BatchConversionActivity", "File no longer accessible: " + batchFile.name);
                            batchFile.status = 4;
                        }
                    }
                    // With no readable file the run never starts, and no button is disabled.
                    if (i4 == 0) {
                        Toast.makeText(batchConversionActivity, "No valid files available for conversion", 1).show();
                        batchConversionActivity.setStatus("No valid files available");
                        return;
                    } else if (i4 < batchConversionActivity.selectedFiles.size()) {
                        Toast.makeText(batchConversionActivity, "Warning: " + (batchConversionActivity.selectedFiles.size() - i4) + " files are no longer accessible", 1).show();
                    }
                    // The flag, index and progress are reset before the first convertNext so that
                    // the per-file completion handler steps currentFileIndex up from 0.
                    batchConversionActivity.isConverting = true;
                    batchConversionActivity.currentFileIndex = 0;
                    // totalFiles includes unreadable files, so the progress bar still reaches its
                    // max when the batch finishes.
                    batchConversionActivity.totalFiles = batchConversionActivity.selectedFiles.size();
                    batchConversionActivity.progressLayout.setVisibility(0);
                    ProgressBar progressBar = batchConversionActivity.overallProgressBar;
                    progressBar.setMax(batchConversionActivity.totalFiles);
                    progressBar.setProgress(0);
                    // All list and folder buttons are disabled for the run, so the list and output
                    // folder stay fixed while the chain walks them.
                    batchConversionActivity.selectFilesButton.setEnabled(false);
                    batchConversionActivity.startButton.setEnabled(false);
                    batchConversionActivity.selectOutputButton.setEnabled(false);
                    batchConversionActivity.clearAllButton.setEnabled(false);
                    batchConversionActivity.setStatus("Starting batch conversion of " + i4 + " files...");
                    Log.d("BatchConversionActivity", "Starting batch conversion of " + batchConversionActivity.totalFiles + " files (valid: " + i4 + ")");
                    batchConversionActivity.convertNext();
                    return;
                }
            case 1:
                String[] strArr2 = (String[]) obj;
                int i5 = BatchConversionActivity.DEFAULT_VALUE;
                String formatFromName2 = batchConversionActivity.getFormatFromName(strArr2[adapterView.getSelectedItemPosition()]);
                batchConversionActivity.outputFormat = formatFromName2;
                batchConversionActivity.exportFormat = AudioExportSettings.fromFormat(formatFromName2);
                batchConversionActivity.showCustomSettingsDialog();
                return;
            default:
                LinearLayout linearLayout = (LinearLayout) obj;
                // Bitrate is set only for the two compressed formats. It is read from the third
                // child of the layout with every non-digit stripped, so "192 kbps" becomes 192.
                if (batchConversionActivity.outputFormat.equals("mp3") || batchConversionActivity.outputFormat.equals("m4a")) {
                    batchConversionActivity.exportFormat.bitrate = Integer.parseInt(((String) ((Spinner) linearLayout.getChildAt(2)).getSelectedItem()).replaceAll("[^0-9]", ""));
                }
                // The sample rate label is parsed the same way, so "48000 Hz" becomes 48000.
                batchConversionActivity.exportFormat.sampleRate = Integer.parseInt(((String) adapterView.getSelectedItem()).replaceAll("[^0-9]", ""));
                Toast.makeText(batchConversionActivity, "Custom settings applied", 0).show();
                return;
        }
    }
}
