/*
 * Handles the buttons of the batch conversion screen. One listener class serves several buttons,
 * and the mode given at construction picks the action. Modes 0 and 2 open the audio file picker
 * and the folder picker; the activity receives their results through request codes 2001 and 2002.
 * Mode 3 opens the custom settings dialog, and any other mode clears the list. Mode 1 checks that
 * files are chosen, a folder is set and no run is active, then builds a format dialog whose
 * buttons hand off to BatchDialogClickListener to start the run or to apply settings.
 */
package app.audio;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.audiocliptune.BatchConversionActivity;

import androidx.appcompat.app.AlertDialog;

import widgets.DialogViewFactory;

public final class BatchClickListener implements View.OnClickListener {
    /**
     * Picks the action onClick takes: 0 selects files, 1 opens the start dialog, 2 selects the
     * folder, 3 opens custom settings, and anything else clears the list.
     */
    public final int mode;
    public final BatchConversionActivity activity;

    public BatchClickListener(BatchConversionActivity batchConversionActivity, int i) {
        this.mode = i;
        this.activity = batchConversionActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Serves two uses. In mode 1 it is the mode (0) passed to the Start button's listener. At
        // the end of the clear branch it is the visibility value for the clear button, where 0
        // means VISIBLE.
        int i = 0;
        switch (this.mode) {
            case 0:
                BatchConversionActivity batchConversionActivity = this.activity;
                int i2 = BatchConversionActivity.DEFAULT_VALUE;
                // GET_CONTENT with ALLOW_MULTIPLE lets the user pick several audio files at once.
                // The OPENABLE category limits results to content that can be opened as a stream,
                // and the start step later opens each Uri as a stream.
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("audio/*");
                intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                intent.addCategory("android.intent.category.OPENABLE");
                try {
                    // A chooser failure is reported by toast, log and status line instead of
                    // crashing the screen.
                    batchConversionActivity.startActivityForResult(Intent.createChooser(intent, "Select Audio Files"), 2001);
                    return;
                } catch (Exception e) {
                    Toast.makeText(batchConversionActivity, "Error opening file selector: " + e.getMessage(), 0).show();
                    Log.e("BatchConversionActivity", "Error opening file selector", e);
                    batchConversionActivity.setStatus("Error opening file selector");
                    return;
                }
            case 1:
                final BatchConversionActivity batchConversionActivity2 = this.activity;
                String str = "Please select audio files first";
                // The three checks run in this order, so only the first unmet condition is
                // reported.
                if (batchConversionActivity2.selectedFiles.isEmpty()) {
                    Toast.makeText(batchConversionActivity2, "Please select audio files first", 0).show();
                    return;
                } else if (batchConversionActivity2.outputFolderUri == null) {
                    Toast.makeText(batchConversionActivity2, "Please select output folder first", 0).show();
                    return;
                } else if (batchConversionActivity2.isConverting) {
                    Toast.makeText(batchConversionActivity2, "Conversion already in progress", 0).show();
                    return;
                } else {
                    // The dialog content is wrapped in a ScrollView so it can scroll when it is
                    // taller than the window.
                    ScrollView scrollView = new ScrollView(batchConversionActivity2);
                    ViewGroup dialogContainer = DialogViewFactory.createContainer(batchConversionActivity2);
                    TextView textView = new TextView(batchConversionActivity2);
                    textView.setText("🔄 Batch Audio Conversion");
                    textView.setTextSize(2, 24.0f);
                    textView.setTextColor(-14606047);
                    textView.setTypeface(null, 1);
                    textView.setGravity(17);
                    textView.setPadding(0, 0, 0, DialogViewFactory.dp(batchConversionActivity2, 20));
                    dialogContainer.addView(textView);
                    ViewGroup createSection = DialogViewFactory.createSection(batchConversionActivity2);
                    createSection.addView(DialogViewFactory.createSectionTitle(batchConversionActivity2, "📁 Files to Convert"));
                    createSection.addView(DialogViewFactory.createBodyText(batchConversionActivity2, "Selected Files: " + batchConversionActivity2.selectedFiles.size()));
                    dialogContainer.addView(createSection);
                    ViewGroup createSection2 = DialogViewFactory.createSection(batchConversionActivity2);
                    createSection2.addView(DialogViewFactory.createSectionTitle(batchConversionActivity2, "🎵 Output Format"));
                    createSection2.addView(DialogViewFactory.createBodyText(batchConversionActivity2, "Choose the output format for all files:"));
                    // The order of these labels matters. Both dialog buttons read the spinner's
                    // selected position back into this same array, and the activity maps the label
                    // to a format name.
                    final String[] strArr = {"WAV Format (Uncompressed)", "MP3 Format (High-Quality AAC)", "M4A Format (AAC - Standard)"};
                    final Spinner createSpinner = DialogViewFactory.createSpinner(batchConversionActivity2);
                    ArrayAdapter arrayAdapter = new ArrayAdapter(batchConversionActivity2, android.R.layout.simple_spinner_item, strArr);
                    arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    createSpinner.setAdapter(arrayAdapter);
                    createSection2.addView(createSpinner);
                    dialogContainer.addView(createSection2);
                    scrollView.addView(dialogContainer);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(batchConversionActivity2);
                    dialogBuilder.setView(scrollView);
                    // i is still 0 here, so Start gets mode 0, which rechecks the state and begins
                    // converting. The neutral button gets mode 1, which stores the chosen format
                    // before opening custom settings.
                    dialogBuilder.setPositiveButton("Start Conversion", new BatchDialogClickListener(batchConversionActivity2, strArr, createSpinner, i));
                    dialogBuilder.setNegativeButton("Cancel", null);
                    BatchDialogClickListener customListener = new BatchDialogClickListener(batchConversionActivity2, strArr, createSpinner, 1);
                    dialogBuilder.setNeutralButton("Custom Settings", customListener);
                    Dialog create = dialogBuilder.create();
                    // The card background is applied only when the dialog has a window.
                    if (create.getWindow() != null) {
                        create.getWindow().setBackgroundDrawable(DialogViewFactory.cardBackground());
                    }
                    create.show();
                    return;
                }
            case 2:
                BatchConversionActivity batchConversionActivity3 = this.activity;
                int i3 = BatchConversionActivity.DEFAULT_VALUE;
                // Flag 3 grants read and write access to the returned tree, and 64 makes that
                // grant persistable, so output can keep being written there.
                Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                intent2.addFlags(3);
                intent2.addFlags(64);
                try {
                    // Request code 2002 marks the result as the output folder. Unlike file
                    // selection, a failure here leaves the status line unchanged.
                    batchConversionActivity3.startActivityForResult(Intent.createChooser(intent2, "Select Output Folder"), 2002);
                    return;
                } catch (Exception e2) {
                    Toast.makeText(batchConversionActivity3, "Error opening folder selector: " + e2.getMessage(), 0).show();
                    Log.e("BatchConversionActivity", "Error opening folder selector", e2);
                    return;
                }
            case 3:
                BatchConversionActivity batchConversionActivity4 = this.activity;
                int i4 = BatchConversionActivity.DEFAULT_VALUE;
                batchConversionActivity4.showCustomSettingsDialog();
                return;
            default:
                BatchConversionActivity batchConversionActivity5 = this.activity;
                // Clearing is refused during a run, because run progress is tracked by index into
                // this list.
                if (batchConversionActivity5.isConverting) {
                    str = "Cannot clear files while conversion is in progress";
                } else if (!batchConversionActivity5.selectedFiles.isEmpty()) {
                    // After clear() the list is empty, so the check below always sets i to 8
                    // (GONE) and hides the clear button. The adapter refresh and the count update
                    // keep the list view and the counter in step.
                    batchConversionActivity5.selectedFiles.clear();
                    batchConversionActivity5.fileAdapter.notifyDataSetChanged();
                    batchConversionActivity5.updateSelectedCount();
                    View view2 = batchConversionActivity5.clearAllButton;
                    if (view2 != null) {
                        if (batchConversionActivity5.selectedFiles.isEmpty()) {
                            i = 8;
                        }
                        view2.setVisibility(i);
                    }
                    batchConversionActivity5.setStatus("All files cleared - Select audio files to convert");
                    Log.d("BatchConversionActivity", "Cleared all files from batch conversion list");
                    return;
                } else {
                    str = "No files to clear";
                }
                // Reached only when clearing was refused or nothing was selected; str holds the
                // matching message.
                Toast.makeText(batchConversionActivity5, str, 0).show();
                return;
        }
    }
}
