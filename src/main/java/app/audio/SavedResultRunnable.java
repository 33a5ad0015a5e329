package app.audio;

import android.net.Uri;
import android.util.Log;

import com.valrolio.audiocliptune.MainActivity;

import common.ActionRunnable;

/**
 * UI-thread report of a file saved through SAF, where text is its size: 2 and 4 a conversion, 6 a
 * trim, which is then validated. Mode 4 comes from a ConversionResultListener, the others from a
 * ConversionProgressListener; the conversions are reported by those listeners' own status runnables.
 */
public final class SavedResultRunnable implements Runnable {
    public final Object listener;
    public final String text;
    public final Uri uri;
    public final int mode;

    public SavedResultRunnable(Object listener, String text, Uri uri, int mode) {
        this.listener = listener;
        this.text = text;
        this.uri = uri;
        this.mode = mode;
    }

    @Override
    public final void run() {
        String str = this.text;
        Object owner = this.listener;
        switch (this.mode) {
            case 6:
                MainActivity mainActivity = ((ConversionProgressListener) owner).activity;
                // The trim flag clears as soon as the file is saved, before validation finishes.
                mainActivity.trimInProgress = false;
                mainActivity.setStatus("Audio trimmed and saved (" + str + "), validating...");
                Log.d("MainActivity", "SAF trim saved to " + this.uri + ", validating");
                // Mode 1 validates the new file; ValidationSuccessTask then reports it and resets
                // the markers.
                AudioExtractTask validateTask = new AudioExtractTask(mainActivity.audioProcessor, this.uri, new ActionRunnable(0, owner), 1);
                // Validation runs on the processor's executor, off the UI thread.
                mainActivity.audioProcessor.executor.execute(validateTask);
                return;
            case 4:
                // Called directly because this runnable already runs on the UI thread.
                new ConversionResultTask((ConversionResultListener) owner, str, 1).run();
                return;
            // Any mode other than 4 and 6, not only 2, casts owner to ConversionProgressListener.
            default:
                new ConversionStatusRunnable((ConversionProgressListener) owner, str, 0).run();
                return;
        }
    }
}
