/*
 * Dialog click handler that opens a second dialog listing technical metadata for MainActivity's
 * selected audio. Nothing happens while selectedUri is null, even when selectedFilePath is set;
 * once that check passes, the path is preferred as the data source. MediaMetadataRetriever reads
 * up to six fields, and each non-empty one becomes a label and value pair inside one section,
 * which goes under a title in the dialog root and is shown with a single dismiss button.
 */
package app.audio;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.valrolio.audiocliptune.MainActivity;
import widgets.DialogViewFactory;

public final class AudioProcessor implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public AudioProcessor(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        MainActivity mainActivity = this.activity;
        if (mainActivity.selectedUri != null) {
            ViewGroup root = DialogViewFactory.createContainer(mainActivity);
            TextView textView = new TextView(mainActivity);
            textView.setText("\ud83d\udd0d Detailed Audio Analysis");
            textView.setTextSize(2, 22.0f);
            textView.setTextColor(-14575885);
            textView.setTypeface((Typeface) null, 1);
            textView.setGravity(17);
            textView.setPadding(0, 0, 0, DialogViewFactory.dp(mainActivity, 20));
            root.addView(textView);
            ViewGroup section = DialogViewFactory.createSection(mainActivity);
            section.addView(DialogViewFactory.createSectionTitle(mainActivity, "\u2699\ufe0f Technical Specifications"));
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            // Any exception from setDataSource or extraction adds one error line to the section;
            // pairs already added stay, so the dialog can show a partial list followed by the
            // error.
            try {
                String str = mainActivity.selectedFilePath;
                if (str != null) {
                    mediaMetadataRetriever.setDataSource(str);
                } else {
                    mediaMetadataRetriever.setDataSource(mainActivity, mainActivity.selectedUri);
                }
                // MediaMetadataRetriever keys matching the labels below.
                int[] iArr = {9, 20, 12, 7, 2, 1};
                String[] strArr = {"Duration (ms):", "Bitrate (bps):", "MIME Type:", "Title:", "Artist:", "Album:"};
                // The bound 6 matches the length of both arrays; index i pairs key iArr[i] with
                // label strArr[i], so the two arrays must change together.
                for (int index = 0; index < 6; index++) {
                    String extractMetadata = mediaMetadataRetriever.extractMetadata(iArr[index]);
                    // A null or empty value skips the pair, so a file with no title tag shows no
                    // Title row.
                    if (extractMetadata != null && !extractMetadata.isEmpty()) {
                        section.addView(DialogViewFactory.createLabel(mainActivity, strArr[index]));
                        section.addView(DialogViewFactory.createBodyText(mainActivity, extractMetadata));
                    }
                }
            } catch (Exception e) {
                section.addView(DialogViewFactory.createBodyText(mainActivity, "Could not extract detailed metadata: " + e.getMessage()));
                Log.w("MainActivity", "Error extracting metadata", e);
            } finally {
                try {
                    // release runs on every path, and its own failure is only logged, so the
                    // dialog is still built and shown.
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    Log.w("MainActivity", "Error releasing metadata retriever", e);
                }
            }
            root.addView(section);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mainActivity);
            dialogBuilder.setView(root);
            // A null listener makes the button simply close the dialog.
            dialogBuilder.setPositiveButton("\u2705 Got it", (DialogInterface.OnClickListener) null);
            Dialog dialog = dialogBuilder.create();
            // The card background is applied only when the dialog has a window; otherwise the
            // dialog shows with its default background.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(DialogViewFactory.cardBackground());
            }
            dialog.show();
        }
    }
}
