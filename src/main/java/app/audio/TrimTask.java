/*
 * Trims the span from startMs to endMs into an output content URI and reports through a
 * ConversionCallback. It tries an AudioEngine extractor-based trim first and falls back to
 * rawTrimToUri. Progress goes to 10, to 50 only when the fallback is needed, and to 100 before
 * onSuccess. The constructor that is called sets mode: the Uri,Uri overload reads a content URI
 * (mode 0), and the String,Uri overload reads a file path (mode 1). The fields change roles by
 * mode: source is the output Uri in mode 0 and the input path in mode 1, and inputUri is the input
 * in mode 0 but the output in mode 1.
 */
package app.audio;

import android.net.Uri;
import android.util.Log;

import com.valrolio.audiocliptune.MainActivity;

import java.io.File;

// Trims audio into an output URI; mode 0 reads from an input URI, mode 1 from a file path
public final class TrimTask implements Runnable {
    private static final String TAG = "AudioProcessor";

    public final int mode;
    public final AudioEngine processor;
    public final int startMs;
    public final int endMs;
    public final Uri inputUri;
    /**
     * Typed Comparable because it holds either a Uri or a String; run casts it according to mode,
     * so mode and the stored type have to match.
     */
    public final Comparable source;
    public final ConversionCallback callback;

    /**
     * Mode 0: the source parameter is the output URI.
     */
    public TrimTask(AudioEngine processor, int startMs, int endMs, Uri inputUri, Uri source, ConversionCallback callback) {
        this.mode = 0;
        this.processor = processor;
        this.startMs = startMs;
        this.endMs = endMs;
        this.inputUri = inputUri;
        this.source = source;
        this.callback = callback;
    }

    /**
     * Mode 1: the parameter order differs. source is the input file path, and inputUri receives
     * the output URI.
     */
    public TrimTask(AudioEngine processor, int startMs, int endMs, String source, Uri inputUri, ConversionCallback callback) {
        this.mode = 1;
        this.processor = processor;
        this.startMs = startMs;
        this.endMs = endMs;
        this.source = source;
        this.inputUri = inputUri;
        this.callback = callback;
    }

    @Override
    public void run() {
        int mode = this.mode;
        AudioEngine processor = this.processor;
        ConversionCallback callback = this.callback;
        Comparable source = this.source;
        switch (mode) {
        case 0: {
            int start = this.startMs;
            int end = this.endMs;
            Uri input = this.inputUri;
            Uri output = (Uri) source;
    
            try {
                Log.d(TAG, "Starting SAF trim operation with URI input: " + start + "ms to " + end + "ms");
                Log.d(TAG, "Input URI: " + input);
                Log.d(TAG, "Output URI: " + output);
    
                // Validate input parameters
                if (start < 0 || end <= start) {
                    // Zero-length and reversed spans are rejected, as are negative starts; for
                    // example, start=5000 with end=5000, or start=-1.
                    callback.onError("Invalid time parameters: start=" + start + ", end=" + end);
                    return;
                }
    
                // Report initial progress
                callback.onProgress(10);
    
                // Try MediaExtractor SAF method first, then fallback to temporary file approach
                boolean success = processor.trimUriToUriWithExtractor(start, end, input, output, callback);
                
                // When the extractor trim returns false, the input URI is copied to a temporary
                // file so that the path-based rawTrimToUri can be used.
                if (!success) {
                    Log.w(TAG, "MediaExtractor SAF method failed for URI, trying copy to temp file");
                    callback.onProgress(50);
                    
                    // Copy input URI to temporary file first
                    String tempInputPath = processor.copyToTempFile(input);
                    // A null temp path leaves success false, so the combined error below is
                    // reported.
                    if (tempInputPath != null) {
                        // Use existing file-based method
                        success = processor.rawTrimToUri(tempInputPath, output, start, end);
                        
                        // Clean up temporary file
                        new File(tempInputPath).delete();
                    }
                }
    
                if (success) {
                    callback.onProgress(100);
                    // Get file size for the result
                    long fileSize = processor.getFileSize(output);
                    // The size is read back from the output URI and formatted for display before
                    // onSuccess.
                    callback.onSuccess(output, MainActivity.formatFileSize(fileSize));
                    Log.d(TAG, "SAF trim operation completed successfully: " + output);
                } else {
                    callback.onError("All SAF trimming methods failed for URI");
                }
    
            } catch (Exception e) {
                Log.e(TAG, "Error during SAF trim operation with URI", e);
                // An exception from any step, including the engine calls, becomes a single onError
                // carrying its message.
                callback.onError("SAF trim failed: " + e.getMessage());
            }
            // Returning here keeps mode 0 from falling into the file-path branch.
            return;
        }
    
        default: {
            int start = this.startMs;
            int end = this.endMs;
            String inputPath = (String) source;
            // In mode 1 the inputUri field holds the output destination.
            Uri output = this.inputUri;
    
            try {
                Log.d(TAG, "Starting SAF trim operation: " + start + "ms to " + end + "ms");
                Log.d(TAG, "Input file: " + inputPath);
                Log.d(TAG, "Output URI: " + output);
    
                // Validate input parameters
                if (start < 0 || end <= start) {
                    callback.onError("Invalid time parameters: start=" + start + ", end=" + end);
                    return;
                }
    
                // Check if input file exists and is readable
                File inputFile = new File(inputPath);
                // Checked up front so that a missing or unreadable file fails with a clear message
                // before any engine work or progress report.
                if (!inputFile.exists() || !inputFile.canRead()) {
                    callback.onError("Cannot read input file: " + inputPath);
                    return;
                }
    
                // Report initial progress
                callback.onProgress(10);
    
                // Try MediaExtractor SAF method first, then fallback to raw copy method
                boolean success = processor.trimFileToUriWithExtractor(start, end, output, callback, inputPath);
                
                // Unlike mode 0, the raw fallback takes the input path directly, with no temporary
                // copy.
                if (!success) {
                    Log.w(TAG, "MediaExtractor SAF method failed, trying raw copy method");
                    callback.onProgress(50);
                    
                    // Use the existing file-based method as fallback
                    success = processor.rawTrimToUri(inputPath, output, start, end);
                }
    
                if (success) {
                    callback.onProgress(100);
                    // Get file size for the result
                    long fileSize = processor.getFileSize(output);
                    // As in mode 0, the size read back from the output URI is formatted for the
                    // success message.
                    callback.onSuccess(output, MainActivity.formatFileSize(fileSize));
                    Log.d(TAG, "SAF trim operation completed successfully: " + output);
                } else {
                    callback.onError("All SAF trimming methods failed");
                }
    
            } catch (Exception e) {
                Log.e(TAG, "Error during SAF trim operation", e);
                callback.onError("SAF trim failed: " + e.getMessage());
            }
        }
        }
    }
}
