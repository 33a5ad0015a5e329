/*
 * Finishes one file of a batch run and moves on to the next. Mode 0 records a failure with status
 * 4, and any other mode a success with status 3. Both refresh the file's row, advance the overall
 * progress and currentFileIndex, log the message, and call convertNext on the activity reached
 * through the engine's owner. Because it updates views, it has to run on the main thread.
 */
package app.audio;

import android.util.Log;

import com.valrolio.audiocliptune.BatchConversionActivity;

public final class FileStatusUpdater implements Runnable {
    public final int mode;
    public final AudioEngine processor;
    public final BatchFile file;
    /**
     * An error text in mode 0; in the other mode, text logged with the success.
     */
    public final String message;

    public FileStatusUpdater(AudioEngine audioProcessor, BatchFile batchFile, String str, int i) {
        this.mode = i;
        this.processor = audioProcessor;
        this.file = batchFile;
        this.message = str;
    }

    @Override
    public final void run() {
        int i = this.mode;
        String str = this.message;
        BatchFile batchFile = this.file;
        AudioEngine audioProcessor = this.processor;
        switch (i) {
            case 0: {
                batchFile.status = 4;
                BatchConversionActivity activity = (BatchConversionActivity) audioProcessor.owner;
                // The row refreshed is currentFileIndex, which assumes the finished file is the one at
                // that index.
                activity.fileAdapter.notifyItemChanged(activity.currentFileIndex);
                BatchConversionActivity activity2 = (BatchConversionActivity) audioProcessor.owner;
                // Progress is set to index plus one before the increment, so after the first file
                // it reads 1 of totalFiles.
                activity2.overallProgressBar.setProgress(activity2.currentFileIndex + 1);
                ((BatchConversionActivity) audioProcessor.owner).currentFileIndex++;
                Log.e("BatchConversionActivity", "File conversion failed for " + batchFile.name + ": " + str);
                Log.e("BatchConversionActivity", "File details - URI: " + batchFile.uri + ", Duration: " + batchFile.durationMs + "ms");
                ((BatchConversionActivity) audioProcessor.owner).convertNext();
                return;
            }
            default: {
                batchFile.status = 3;
                BatchConversionActivity activity = (BatchConversionActivity) audioProcessor.owner;
                activity.fileAdapter.notifyItemChanged(activity.currentFileIndex);
                BatchConversionActivity activity2 = (BatchConversionActivity) audioProcessor.owner;
                activity2.overallProgressBar.setProgress(activity2.currentFileIndex + 1);
                ((BatchConversionActivity) audioProcessor.owner).currentFileIndex++;
                Log.d("BatchConversionActivity", "File converted successfully: " + str);
                ((BatchConversionActivity) audioProcessor.owner).convertNext();
                return;
            }
        }
    }
}
