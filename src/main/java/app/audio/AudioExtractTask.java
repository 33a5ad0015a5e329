/*
 * Runs one of two jobs, picked by mode, and reports the result through an AudioDataListener. Mode
 * 0 asks the AudioEngine for the decoded samples and duration of the URI and passes them on. Any
 * other mode checks the URI. It opens a content-resolver stream and reads the first header bytes
 * to look for a RIFF/WAVE or ftyp signature. A WAV whose 44-byte header parses is accepted at
 * once; otherwise it opens a MediaExtractor, trying up to three times, and looks for an audio
 * track. Validation success is sent through onSamples with a one-element array, not real samples.
 */
package app.audio;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;

// Mode 0 extracts audio samples from a URI; any other mode validates that the URI holds a readable audio file
public final class AudioExtractTask implements Runnable {
    private static final String TAG = "AudioProcessor";

    public final int mode;
    /**
     * Supplies readSamples and getDurationMs for mode 0, and the Context whose content resolver
     * and MediaExtractor source are used for validation.
     */
    public final AudioEngine processor;
    public final Uri uri;
    /**
     * Receives the outcome: onSamples on success, or onError with a readable message on failure.
     */
    public final AudioDataListener callback;

    public AudioExtractTask(AudioEngine processor, Uri uri, AudioDataListener callback, int mode) {
        this.mode = mode;
        this.processor = processor;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (mode) {
        case 0:
            try {
                Log.d(TAG, "Extracting audio data from URI: " + uri);
                // Any exception from decoding or from the duration lookup goes to the catch below
                // and becomes an onError call, so no samples reach the listener in that case.
                float[] audioData = processor.readSamples(uri);
                long durationMs = processor.getDurationMs(uri);
                
                Log.d(TAG, "Extracted " + audioData.length + " samples, duration: " + durationMs + "ms");
                callback.onSamples(audioData, durationMs);
            } catch (Exception e) {
                Log.e(TAG, "Error extracting audio data from URI", e);
                callback.onError("Failed to extract audio data: " + e.getMessage());
            }
            // Returning here keeps mode 0 from running the validation branch.
            return;
            
        default:
            // Declared outside the try so the finally block can release it whichever path leaves
            // the method.
            MediaExtractor extractor = null;
            try {
                // First validate that we can read the file properly
                Log.d(TAG, "Starting file validation for URI: " + uri);
                
                // Check if we can open an input stream from the URI
                try (InputStream inputStream = processor.context.getContentResolver().openInputStream(uri)) {
                    // openInputStream can return null, and validation then stops with an error
                    // before any bytes are read.
                    if (inputStream == null) {
                        callback.onError("Cannot open input stream for file");
                        return;
                    }
                    // Check if we can read the file size
                    // For WAV file validation, first check signature bytes
                    InputStream markableStream = inputStream.markSupported() ? 
                        inputStream : new BufferedInputStream(inputStream);
                    
                    // The 1024-byte read limit covers both the 12-byte signature read and the
                    // later 44-byte WAV header read, so reset() can still rewind to byte 0.
                    markableStream.mark(1024); // Mark for reset
                    
                    // available() is an estimate of bytes readable without blocking, not the file
                    // size, so emptiness is judged by the signature read below.
                    int availableBytes = markableStream.available();
                    Log.d(TAG, "File size available: " + availableBytes + " bytes");
                    
                    // Check file signature to verify it's a valid audio file
                    byte[] header = new byte[12];
                    // One read may return fewer than 12 bytes; -1 means the stream ended before
                    // any byte arrived.
                    int bytesRead = markableStream.read(header);
                    
                    if (bytesRead == -1) {
                        callback.onError("File is empty (0 bytes)");
                        return;
                    }
                    
                    // With fewer than 8 bytes no signature test runs, and validation goes straight
                    // on to MediaExtractor.
                    if (bytesRead >= 8) {
                        String riffSignature = new String(header, 0, 4);
                        // The WAVE tag sits at offset 8, so it is only compared when all 12 bytes
                        // arrived; with fewer, isValidWav is false.
                        String waveSignature = bytesRead >= 12 ? new String(header, 8, 4) : "";
                        // An ftyp box type at offset 4 marks an MP4-family container; bytes 0 to 3
                        // are not examined for this test.
                        String mp4Signature = new String(header, 4, 4);
                        
                        Log.d(TAG, "File signatures - RIFF: " + riffSignature + ", WAVE: " + waveSignature + ", MP4: " + mp4Signature);
                        
                        boolean isValidWav = riffSignature.equals("RIFF") && waveSignature.equals("WAVE");
                        boolean isValidMp4 = mp4Signature.equals("ftyp");
                        
                        // Only a WAV can pass without MediaExtractor; MP4 and unrecognised
                        // signatures only log here and continue to the extractor below.
                        if (isValidWav) {
                            Log.d(TAG, "✓ File has correct WAV signature (RIFF/WAVE)");
                            
                            // For WAV files, we can do basic validation ourselves
                            Log.d(TAG, "WAV file detected - using simplified validation");
                            
                            // Reset and validate WAV header
                            try {
                                // Rewinds to the mark so the 44-byte header read starts again from
                                // byte 0.
                                markableStream.reset();
                                byte[] wavHeader = new byte[44]; // Standard WAV header size
                                int wavHeaderRead = markableStream.read(wavHeader);
                                
                                // A short read or a parse exception does not fail validation; both
                                // fall through to the MediaExtractor path.
                                if (wavHeaderRead >= 44) {
                                    // Basic WAV header validation
                                    int sampleRate = AudioEngine.readSampleRate(wavHeader);
                                    // Offsets 22 and 34 are the channel-count and bits-per-sample
                                    // fields of the canonical 44-byte WAV header.
                                    short channels = AudioEngine.readShort(wavHeader, 22);
                                    short bitsPerSample = AudioEngine.readShort(wavHeader, 34);
                                    
                                    // The parsed values are only logged; success is then sent as a
                                    // one-element array holding 1.0 with duration 0, since no WAV
                                    // duration is computed here.
                                    Log.d(TAG, String.format("WAV file info: %d Hz, %d channels, %d bits", 
                                        sampleRate, channels, bitsPerSample));
                                    
                                    // If we can parse the WAV header, consider validation successful
                                    callback.onSamples(new float[]{1.0f}, 0L);
                                    return;
                                } else {
                                    Log.w(TAG, "WAV header too short, falling back to MediaExtractor");
                                }
                            } catch (Exception e) {
                                Log.w(TAG, "Error parsing WAV header, falling back to MediaExtractor: " + e.getMessage());
                            }
                        } else if (isValidMp4) {
                            Log.d(TAG, "✓ File has correct MP4 signature (ftyp)");
                        } else {
                            Log.w(TAG, "Warning: File doesn't have recognized signature. RIFF: " + riffSignature + ", MP4: " + mp4Signature);
                        }
                    }
                } catch (Exception e) {
                    // The try-with-resources closes the stream before this runs; any I/O failure
                    // in the header check ends validation with onError and skips MediaExtractor.
                    Log.e(TAG, "Error checking file basic properties", e);
                    callback.onError("Cannot read file: " + e.getMessage());
                    return;
                }
                
                // Now try MediaExtractor
                extractor = new MediaExtractor();
                
                // Try MediaExtractor up to three times
                boolean mediaExtractorSuccess = false;
                
                Log.d(TAG, "Creating MediaExtractor for validation");
                // Runs at most three times; the flag and the break both stop it after the first
                // setDataSource that does not throw. Attempts 2 and 3 sleep 200 ms first, so three
                // failures cost about 400 ms of waiting.
                for (int attempt = 0; attempt < 3 && !mediaExtractorSuccess; attempt++) {
                    try {
                        // Add a small delay between attempts
                        if (attempt > 0) {
                            Log.d(TAG, "Retrying MediaExtractor setDataSource, attempt " + (attempt + 1));
                            Thread.sleep(200);
                        }
                        
                        // URI-based data source
                        extractor.setDataSource(processor.context, uri, null);
                        mediaExtractorSuccess = true;
                        Log.d(TAG, "MediaExtractor setDataSource successful on attempt " + (attempt + 1));
                        break;
                        
                    } catch (Exception e) {
                        Log.w(TAG, "MediaExtractor attempt " + (attempt + 1) + " failed: " + e.getMessage());
                        
                        // On the third failure the exception message is matched by substring to
                        // pick a readable detail. For example, a message containing "malformed"
                        // gives "File appears to be corrupted or malformed."; a null message
                        // leaves the detail empty.
                        if (attempt == 2) {
                            Log.e(TAG, "Failed to instantiate extractor after " + 3 + " attempts", e);
                            
                            String errorDetail = "";
                            if (e.getMessage() != null) {
                                if (e.getMessage().contains("No such file")) {
                                    errorDetail = "File not found or inaccessible.";
                                } else if (e.getMessage().contains("malformed")) {
                                    errorDetail = "File appears to be corrupted or malformed.";
                                } else if (e.getMessage().contains("unsupported")) {
                                    errorDetail = "File format is not supported.";
                                } else {
                                    errorDetail = "Unknown error: " + e.getMessage();
                                }
                            }
                            
                            callback.onError("Failed to validate file after " + 3 + " attempts. " + 
                                errorDetail + " The file may need a moment to finalize or may be corrupted.");
                            return;
                        }
                    }
                }
                
                int trackCount = extractor.getTrackCount();
                Log.d(TAG, "Track count: " + trackCount);
                
                // A source with no tracks fails before the track scan.
                if (trackCount == 0) {
                    callback.onError("File has no tracks");
                    extractor.release();
                    return;
                }
                
                // Find audio track
                MediaFormat audioFormat = null;
                // The first track whose MIME type starts with audio/ is chosen. A track whose
                // format cannot be read is logged and skipped rather than failing validation.
                for (int i = 0; i < trackCount; i++) {
                    try {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mime = format.getString(MediaFormat.KEY_MIME);
                        Log.d(TAG, "Track " + i + " MIME: " + mime);
                        Log.d(TAG, "Track " + i + " format: " + format.toString());
                        
                        if (mime != null && mime.startsWith("audio/")) {
                            audioFormat = format;
                            break;
                        }
                    } catch (Exception trackError) {
                        Log.e(TAG, "Error reading track " + i + " format", trackError);
                    }
                }
                
                if (audioFormat != null) {
                    // Audio track found - validation successful
                    int sampleRate = audioFormat.containsKey(MediaFormat.KEY_SAMPLE_RATE) ? audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE) : 0;
                    int channels = audioFormat.containsKey(MediaFormat.KEY_CHANNEL_COUNT) ? audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : 0;
                    long duration = audioFormat.containsKey(MediaFormat.KEY_DURATION) ? audioFormat.getLong(MediaFormat.KEY_DURATION) / 1000 : 0;
                    
                    Log.d(TAG, String.format("File validation successful:\nMIME: %s\nSample Rate: %d Hz\nChannels: %d\nDuration: %d ms", 
                        audioFormat.getString(MediaFormat.KEY_MIME), sampleRate, channels, duration));
                    
                    extractor.release();
                    // Success again uses the one-element array, this time with the track duration
                    // in milliseconds.
                    callback.onSamples(new float[]{1.0f}, duration); // Return success with duration
                    return;
                }
                
                // Reached when tracks exist but none of them has an audio MIME type.
                callback.onError("No valid audio track found in file");
                extractor.release();
                
            } catch (Exception e) {
                // Catches what escapes the inner blocks, such as failures in getTrackCount, and
                // reports the exception's simple class name together with its message.
                Log.e(TAG, "File validation failed with exception", e);
                
                String errorMessage = "File validation failed: " + e.getClass().getSimpleName() + " - " + e.getMessage();
                
                callback.onError(errorMessage);
            } finally {
                // Ensure we release the extractor even if there's an exception
                if (extractor != null) {
                    try {
                        // Release errors are only logged, because the outcome has already been
                        // reported to the callback by this point.
                        extractor.release();
                    } catch (Exception e) {
                        Log.w(TAG, "Error releasing extractor during validation", e);
                    }
                }
            }
        }
    }
}
