/*
 * Runs one trim of an audio clip between startMs and endMs and reports through a TrimCallback.
 * Mode 0 reads a Uri from input, any other mode a file path. Each mode checks the times, makes one
 * output path, tries the MediaExtractor-based trim, and falls back to a raw trim if that fails.
 * Progress is reported at 10, at 50 when falling back, and at 100 before success. Every failure,
 * including a thrown exception, ends in onError with a message.
 */
package app.audio;

import android.net.Uri;
import android.util.Log;

import java.io.File;

public final class QuickTrimTask implements Runnable {
    public final int mode;
    public final AudioEngine processor;
    public final int startMs;
    public final int endMs;
    /**
     * Holds a Uri in mode 0 and a String path otherwise; it is typed as Comparable so one field
     * can hold either.
     */
    public final Comparable input;
    public final TrimCallback callback;

    public QuickTrimTask(AudioEngine audioProcessor, int i, int i2, Comparable comparable, TrimCallback trimCallback, int i3) {
        this.mode = i3;
        this.processor = audioProcessor;
        this.startMs = i;
        this.endMs = i2;
        this.input = comparable;
        this.callback = trimCallback;
    }

    @Override
    public final void run() {
        int i = this.mode;
        AudioEngine audioProcessor = this.processor;
        TrimCallback trimCallback = this.callback;
        Comparable comparable = this.input;
        switch (i) {
            case 0: {
                int start = this.startMs;
                int end = this.endMs;
                Uri uri = (Uri) comparable;
                try {
                    Log.d("AudioProcessor", "Starting legacy trim operation with URI: " + start + "ms to " + end + "ms");
                    Log.d("AudioProcessor", "Input URI: " + uri);
                    String error;
                    // Times must satisfy 0 <= start < end. For example, start 2000 and end 2000
                    // fails and is reported as invalid parameters before any output path is made.
                    if (start >= 0 && end > start) {
                        String outputPath = audioProcessor.createOutputPath();
                        trimCallback.onProgress(10);
                        // Both attempts write to the same outputPath that was made just above.
                        boolean success = audioProcessor.trimUriWithExtractor(uri, outputPath, start, end, trimCallback);
                        if (!success) {
                            Log.w("AudioProcessor", "MediaExtractor method failed for URI, trying copy to temp file");
                            trimCallback.onProgress(50);
                            // rawTrim takes a path, so the Uri is first copied to a temporary
                            // file. If the copy returns null, success stays false and the error
                            // path follows.
                            String tempPath = audioProcessor.copyToTempFile(uri);
                            if (tempPath != null) {
                                success = AudioEngine.rawTrim(start, end, tempPath, outputPath);
                                // The temporary copy is deleted right after rawTrim, whatever its
                                // result.
                                new File(tempPath).delete();
                            }
                        }
                        if (success) {
                            trimCallback.onProgress(100);
                            trimCallback.onSuccess(outputPath);
                            Log.d("AudioProcessor", "Legacy trim operation completed successfully: " + outputPath);
                            return;
                        }
                        error = "All trimming methods failed for URI";
                    } else {
                        error = "Invalid time parameters: start=" + start + ", end=" + end;
                    }
                    trimCallback.onError(error);
                } catch (Exception e) {
                    Log.e("AudioProcessor", "Error during legacy trim operation with URI", e);
                    trimCallback.onError("Trim failed: " + e.getMessage());
                }
                return;
            }
            default: {
                int start = this.startMs;
                int end = this.endMs;
                String path = (String) comparable;
                try {
                    Log.d("AudioProcessor", "Starting legacy trim operation: " + start + "ms to " + end + "ms");
                    Log.d("AudioProcessor", "Input file: " + path);
                    String error;
                    if (start >= 0 && end > start) {
                        File file = new File(path);
                        // Existence and readability are checked first, so a missing file gets its
                        // own message instead of going through both trim attempts.
                        if (file.exists() && file.canRead()) {
                            String outputPath = audioProcessor.createOutputPath();
                            trimCallback.onProgress(10);
                            boolean success = AudioEngine.trimFileWithExtractor(path, outputPath, start, end, trimCallback);
                            if (!success) {
                                Log.w("AudioProcessor", "MediaExtractor method failed, trying raw copy method");
                                trimCallback.onProgress(50);
                                // Here the fallback reads the original file directly, so no
                                // temporary copy is needed.
                                success = AudioEngine.rawTrim(start, end, path, outputPath);
                            }
                            if (success) {
                                trimCallback.onProgress(100);
                                trimCallback.onSuccess(outputPath);
                                Log.d("AudioProcessor", "Legacy trim operation completed successfully: " + outputPath);
                                return;
                            }
                            error = "All trimming methods failed";
                        } else {
                            error = "Cannot read input file: " + path;
                        }
                    } else {
                        error = "Invalid time parameters: start=" + start + ", end=" + end;
                    }
                    trimCallback.onError(error);
                } catch (Exception e) {
                    Log.e("AudioProcessor", "Error during legacy trim operation", e);
                    trimCallback.onError("Trim failed: " + e.getMessage());
                }
                return;
            }
        }
    }
}
