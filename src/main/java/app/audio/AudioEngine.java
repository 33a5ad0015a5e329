/*
 * Turns audio from a content Uri or a file path into 16-bit PCM, optionally resamples, remixes and
 * normalizes it, and writes the result as WAV or as AAC in MPEG-4 to a Uri or a path. Public trim
 * methods either queue task objects on the single-thread executor or run the private static
 * pipeline directly on the caller's thread: decode, then convert, then write. Progress runs from
 * 10 to 60 while decoding and from 60 to 95 while encoding AAC. Raw byte-slice copies, waveform
 * samples, durations and sizes are also offered. Built with an owner and a BatchFile, an instance
 * instead acts as a ConversionCallback that posts one file's status to the batch screen's UI
 * thread.
 */
package app.audio;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.util.Log;

import com.valrolio.audiocliptune.BatchConversionActivity;
import com.valrolio.audiocliptune.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The audio engine: trims and converts on its executor with the activity as context. The
 * batch screen also makes one per file as the callback (owner, file) that reports back to it.
 */
public final class AudioEngine implements ConversionCallback {
    private static final String TAG = "AudioProcessor";
    /**
     * Passed to every dequeueInputBuffer and dequeueOutputBuffer call in microseconds, so each
     * loop pass waits at most 10 ms for a buffer before trying the other side again.
     */
    private static final long TIMEOUT_US = 10000;
    // AAC bitrate in kbps when no export settings apply
    private static final int DEFAULT_BITRATE = 192;
    // Normalized peak: -3 dB of full scale
    private static final float NORMALIZED_PEAK = (float) (32767 * Math.pow(10, -3 / 20.0));

    /** The ExecutorService the tasks run on. */
    public ExecutorService executor;
    /** The Context (MainActivity or BatchConversionActivity); null in the fallback instance. */
    public Context context;
    /**
     * Set only by the batch constructor and null otherwise; the callback methods cast it to
     * BatchConversionActivity, so it must be one when they run.
     */
    public final Object owner;
    /**
     * The batch row this callback updates; onProgress writes its progress field and looks up its
     * position in the owner's selectedFiles.
     */
    public final BatchFile file;

    /**
     * Each instance gets its own single-thread executor, so queued trims run one at a time in the
     * order they were submitted.
     */
    public AudioEngine(Context context) {
        this.executor = Executors.newSingleThreadExecutor();
        this.context = context;
        this.owner = null;
        this.file = null;
    }

    /**
     * The fallback instance: it has an executor but no context, so Uri work fails.
     */
    public AudioEngine(int id) {
        this((Context) null);
    }

    /**
     * The batch callback for one file; owner is the BatchConversionActivity.
     */
    public AudioEngine(Object owner, BatchFile file, int id) {
        // Only the callback fields are set here; the instance is meant to receive onError,
        // onProgress and onSuccess, not to run trims with a context.
        this.context = null;
        this.owner = owner;
        this.file = file;
    }

    /**
     * Returns at once; the TrimTask runs later on the executor, after any task queued before it.
     */
    public final void trimToUri(int startMs, int endMs, Uri inputUri, Uri outputUri, ConversionCallback callback) {
        executor.execute(new TrimTask(this, startMs, endMs, inputUri, outputUri, callback));
    }

    public final void trimFileToUri(int startMs, int endMs, Uri outputUri, ConversionCallback callback, String inputPath) {
        executor.execute(new TrimTask(this, startMs, endMs, inputPath, outputUri, callback));
    }

    public final void trimFileToMusic(int startMs, int endMs, TrimCallback callback, String inputPath) {
        // The last argument marks the source as a path (1), while trimToMusic passes 0 for a Uri
        // source.
        executor.execute(new QuickTrimTask(this, startMs, endMs, inputPath, callback, 1));
    }

    public final void trimToMusic(int startMs, int endMs, Uri inputUri, TrimCallback callback) {
        executor.execute(new QuickTrimTask(this, startMs, endMs, inputUri, callback, 0));
    }

    public final void shutdown() {
        // Tasks already queued still run, but later calls to the trim methods are rejected by the
        // executor.
        executor.shutdown();
    }

    /**
     * Mono samples in [-1, 1] of the whole file, for the waveform.
     */
    public final float[] readSamples(Uri uri) throws IOException {
        // The range 0 to Integer.MAX_VALUE ms covers the whole file, and the null callback means
        // no progress is reported.
        Pcm pcm = decode(context, uri, 0, Integer.MAX_VALUE, null);
        if (pcm == null) {
            throw new IOException("No audio track in " + uri);
        }
        ShortBuffer samples = pcm.samples();
        // One value per frame: for example 88200 interleaved stereo shorts give 44100 mono
        // samples.
        float[] mono = new float[samples.limit() / pcm.channels];
        for (int frame = 0; frame < mono.length; frame++) {
            // With one output channel, mix averages all input channels; dividing by 32768 maps
            // -32768..32767 into [-1, 1).
            mono[frame] = mix(samples, pcm.channels, frame, 0, 1) / 32768f;
        }
        return mono;
    }

    /**
     * Duration in ms, 0 when unknown.
     */
    public final long getDurationMs(Uri uri) {
        return duration(context, uri);
    }

    /**
     * The sample rate of a WAV header.
     */
    public static int readSampleRate(byte[] header) {
        // In a canonical header the rate sits after RIFF (12 bytes), the fmt chunk id and size (8)
        // and the format tag and channel count (2 + 2), which gives offset 24.
        return le32(header, 24);
    }

    public static short readShort(byte[] bytes, int offset) {
        // The low byte is masked while the high byte stays sign-extended, so the result keeps its
        // sign: bytes 0xFE, 0xFF give -2.
        return (short) ((bytes[offset] & 0xFF) | (bytes[offset + 1] << 8));
    }

    /**
     * Size in bytes, 0 when the provider doesn't say.
     */
    public final long getFileSize(Uri uri) {
        // A file Uri is measured on disk; any other scheme asks its provider for the SIZE column.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath()).length();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            // A null cursor or an empty result both give 0.
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /**
     * Copies the Uri into the cache dir; returns the copy's path, or null when it can't be read.
     */
    public final String copyToTempFile(Uri uri) {
        // The copy is created in the cache dir and not deleted here; the caller owns the returned
        // path.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            File temp = File.createTempFile("input_", ".tmp", context.getCacheDir());
            try (OutputStream out = new FileOutputStream(temp)) {
                copy(in, out, Long.MAX_VALUE);
            }
            return temp.getPath();
        } catch (IOException ex) {
            Log.e(TAG, "Cannot copy " + uri + " to a temp file", ex);
            return null;
        }
    }

    public final boolean trimUriToUriWithExtractor(int startMs, int endMs, Uri inputUri, Uri outputUri, ConversionCallback callback) {
        // Runs on the calling thread, with the export settings of the activity this instance was
        // built with.
        return trim(context, inputUri, outputUri, startMs, endMs, settings(), callback);
    }

    public final boolean trimFileToUriWithExtractor(int startMs, int endMs, Uri outputUri, ConversionCallback callback, String inputPath) {
        return trim(context, inputPath, outputUri, startMs, endMs, settings(), callback);
    }

    public final boolean trimUriWithExtractor(Uri inputUri, String outputPath, int startMs, int endMs, TrimCallback callback) {
        return trim(context, inputUri, outputPath, startMs, endMs, settings(), callback);
    }

    /**
     * Keeps the source's sample rate and channels.
     */
    public static boolean trimFileWithExtractor(String inputPath, String outputPath, int startMs, int endMs, TrimCallback callback) {
        // With null settings there is no conversion, and an AAC output gets DEFAULT_BITRATE; a
        // path-to-path trim needs no context.
        return trim(null, inputPath, outputPath, startMs, endMs, null, callback);
    }

    public final boolean rawTrimToUri(String inputPath, Uri outputUri, int startMs, int endMs) {
        // Needs the context only to open the output Uri and to read the duration of a non-WAV
        // input.
        return rawCopy(context, inputPath, outputUri, startMs, endMs);
    }

    public static boolean rawTrim(int startMs, int endMs, String inputPath, String outputPath) {
        return rawCopy(null, inputPath, outputPath, startMs, endMs);
    }

    /**
     * Music/AudioClipTune/trimmed_audio_<time>.<ext>, the extension being MainActivity's format.
     */
    public final String createOutputPath() {
        // The extension follows MainActivity's selectedFormat, and falls back to wav for any other
        // context.
        String format = context instanceof MainActivity ? ((MainActivity) context).selectedFormat : "wav";
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "AudioClipTune");
        // Creates the folder when it is missing; if it already exists, nothing changes.
        dir.mkdirs();
        // The name has one-second resolution, so two calls within the same second produce the same
        // path.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        return new File(dir, "trimmed_audio_" + timestamp + "." + format).getPath();
    }

    // Batch role: the results go to the owning BatchConversionActivity
    @Override
    public final void onError(String error) {
        ((BatchConversionActivity) owner).runOnUiThread(new FileStatusUpdater(this, file, error, 0));
    }

    @Override
    public final void onProgress(int progress) {
        BatchConversionActivity activity = (BatchConversionActivity) owner;
        file.progress = progress;
        // The row index is looked up when the runnable runs on the UI thread, not when progress
        // arrives.
        activity.runOnUiThread(() -> activity.fileAdapter.notifyItemChanged(activity.selectedFiles.indexOf(file)));
    }

    @Override
    public final void onSuccess(Uri fileUri, String sizeText) {
        ((BatchConversionActivity) owner).runOnUiThread(new FileStatusUpdater(this, file, sizeText, 1));
    }

    /**
     * The export settings of the activity this processor works for, null if none.
     */
    private AudioExportSettings settings() {
        // The main screen's audioSettings and the batch screen's exportFormat both feed convert
        // and the AAC bitrate.
        if (context instanceof MainActivity) {
            return ((MainActivity) context).audioSettings;
        }
        return context instanceof BatchConversionActivity ? ((BatchConversionActivity) context).exportFormat : null;
    }

    /**
     * Decodes [start, end) of source (a Uri or a path), applies the settings if any and writes
     * target (a Uri or a path) as AAC in MPEG-4 or as WAV, by its type or name. False when the
     * source can't be decoded or the output can't be written.
     */
    private static boolean trim(Context context, Object source, Object target, int startMs, int endMs, AudioExportSettings settings, Object callback) {
        try {
            Pcm pcm = decode(context, source, startMs, endMs, callback);
            // Null means there was no audio track or the range held no samples.
            if (pcm == null) {
                return false;
            }
            // Marks the end of decoding, whose own progress tops out at 60.
            progress(callback, 60, -1);
            if (settings != null) {
                pcm = convert(pcm, settings);
            }
            // A path target is judged by its own name, so "/x/out.m4a" becomes AAC; a Uri target
            // is judged by its MIME type or display name.
            String typeOrName = target instanceof Uri ? typeOrName(context, (Uri) target) : (String) target;
            try (OutputStream out = openOutput(context, target)) {
                write(pcm, isAac(typeOrName), settings != null ? settings.bitrate : DEFAULT_BITRATE, out, callback);
            }
            return true;
        } catch (Exception ex) {
            Log.w(TAG, "Decode and encode of " + source + " failed", ex);
            return false;
        }
    }

    /**
     * Copies [start, end) without decoding: a PCM WAV keeps its exact slice under a new header,
     * anything else the byte range proportional to start and end.
     */
    private static boolean rawCopy(Context context, String inputPath, Object target, int startMs, int endMs) {
        // The output is opened before the input is examined, so the target exists even when the
        // copy fails later.
        try (OutputStream out = openOutput(context, target)) {
            Pcm pcm;
            try (InputStream in = new FileInputStream(inputPath)) {
                // readWav accepts any PCM bit depth, and write copies pcm.bits into the new
                // header, so the samples are not re-encoded.
                pcm = readWav(in, startMs, endMs);
            }
            if (pcm != null) {
                // The bitrate is ignored for WAV, and no progress is reported.
                write(pcm, false, 0, out, null);
                return true;
            }
            long length = new File(inputPath).length();
            long durationMs = duration(context, inputPath);
            // Example: a 1,000,000-byte file of 10000 ms trimmed from 2000 to 5000 ms copies bytes
            // 200,000 to 500,000; the slice begins wherever that offset falls.
            long from = durationMs > 0 ? Math.min(length, length * startMs / durationMs) : 0;
            // When the duration is unknown (0), the whole file is copied.
            long to = durationMs > 0 ? Math.min(length, length * endMs / durationMs) : length;
            try (InputStream in = new FileInputStream(inputPath)) {
                skip(in, from);
                copy(in, out, to - from);
            }
            return true;
        } catch (IOException ex) {
            Log.e(TAG, "Raw copy of " + inputPath + " failed", ex);
            return false;
        }
    }

    /**
     * 16-bit PCM of [start, end): a 16-bit PCM WAV is read directly, anything else through
     * MediaExtractor and MediaCodec. Null when there is no audio.
     */
    private static Pcm decode(Context context, Object source, int startMs, int endMs, Object callback) throws IOException {
        Pcm pcm;
        // The WAV reader is tried first; a stream that is not RIFF/WAVE gives null and falls
        // through to the extractor.
        try (InputStream in = openInput(context, source)) {
            pcm = readWav(in, startMs, endMs);
        }
        // WAVs of other sample sizes are decoded by MediaCodec as well, so every Pcm returned here
        // has 16-bit samples.
        if (pcm == null || pcm.bits != 16) {
            MediaExtractor extractor = new MediaExtractor();
            MediaCodec codec = null;
            try {
                if (source instanceof Uri) {
                    extractor.setDataSource(context, (Uri) source, null);
                } else {
                    extractor.setDataSource((String) source);
                }
                MediaFormat format = null;
                // The first track whose MIME type starts with audio/ is selected, and the loop
                // stops as soon as format is set.
                for (int track = 0; format == null && track < extractor.getTrackCount(); track++) {
                    MediaFormat candidate = extractor.getTrackFormat(track);
                    if (candidate.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                        extractor.selectTrack(track);
                        format = candidate;
                    }
                }
                if (format == null) {
                    return null;
                }
                // The 1000L makes the product a long, so Integer.MAX_VALUE ms from readSamples
                // cannot overflow.
                long startUs = startMs * 1000L;
                long endUs = endMs * 1000L;
                extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                codec.configure(format, null, null, 0);
                codec.start();
                // These values come from the container and are replaced when the decoder reports
                // its real output format.
                int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                ByteArrayOutputStream decoded = new ByteArrayOutputStream();
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                long firstUs = -1;
                boolean inputDone = false;
                int percent = -1;
                // Ends once the decoder hands back a buffer carrying the end-of-stream flag, which
                // it does after the empty end-of-stream input.
                while ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                    if (!inputDone) {
                        int index = codec.dequeueInputBuffer(TIMEOUT_US);
                        if (index >= 0) {
                            int size = extractor.readSampleData(codec.getInputBuffer(index), 0);
                            long timeUs = extractor.getSampleTime();
                            // The input ends with the file or at the end of the range
                            inputDone = size < 0 || timeUs >= endUs;
                            // Example: with endMs 5000, the first sample at or after 5,000,000 µs
                            // is not queued; an empty end-of-stream buffer goes in its place.
                            codec.queueInputBuffer(index, 0, inputDone ? 0 : size, inputDone ? 0 : timeUs, inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                            extractor.advance();
                        }
                    }
                    int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        rate = codec.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                        channels = codec.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    } else if (index >= 0) {
                        if (info.size > 0) {
                            // The timestamp of the first decoded output is the base used below to
                            // cut out the range.
                            if (firstUs < 0) {
                                firstUs = info.presentationTimeUs;
                            }
                            byte[] chunk = new byte[info.size];
                            ByteBuffer buffer = codec.getOutputBuffer(index);
                            buffer.position(info.offset);
                            buffer.get(chunk);
                            decoded.write(chunk);
                            // Maps the position within the range onto 10..60: with a range of
                            // 2,000,000 to 6,000,000 µs, a buffer at 4,000,000 µs reports 35. The
                            // clamp covers frames decoded before the start.
                            percent = progress(callback, (int) (10 + 50 * Math.max(0, Math.min(1, (info.presentationTimeUs - startUs) / (double) (endUs - startUs)))), percent);
                        }
                        // Returning the buffer lets the decoder reuse it; without this, output
                        // would stall.
                        codec.releaseOutputBuffer(index, false);
                    }
                }
                // Decoding starts at the sync sample before start: cut the range out by time
                byte[] data = decoded.toByteArray();
                int frameSize = channels * 2;
                // Example: first output at 1,800,000 µs, start at 2,000,000 µs, 44100 Hz stereo:
                // 200,000 µs is 8820 frames, times 4 bytes is 35280. Math.max(0, firstUs) covers
                // the case where nothing was decoded (-1).
                long from = Math.min(data.length, Math.max(0, startUs - Math.max(0, firstUs)) * rate / 1000000 * frameSize);
                // Both bounds are clamped to the decoded length, so a short file just yields less.
                long to = Math.min(data.length, from + (endUs - startUs) * rate / 1000000 * frameSize);
                pcm = new Pcm(rate, channels, 16, Arrays.copyOfRange(data, (int) from, (int) to));
            } finally {
                // Codec and extractor are released in finally, so they are freed on errors and on
                // the early null return too.
                if (codec != null) {
                    codec.release();
                }
                extractor.release();
            }
        }
        // An empty slice, for example a start past the end, is reported as no audio.
        return pcm.data.length > 0 ? pcm : null;
    }

    /**
     * The PCM of [start, end) of a RIFF/WAVE stream, any sample size; null when the stream is not
     * PCM WAV. Chunks are found by scanning, so headers of any length are read.
     */
    private static Pcm readWav(InputStream stream, int startMs, int endMs) throws IOException {
        DataInputStream in = new DataInputStream(stream);
        byte[] chunk = new byte[12];
        // readFully throws EOFException on a stream shorter than 12 bytes; callers see that as an
        // IOException.
        in.readFully(chunk);
        if (!"RIFF".equals(new String(chunk, 0, 4, StandardCharsets.US_ASCII)) || !"WAVE".equals(new String(chunk, 8, 4, StandardCharsets.US_ASCII))) {
            return null;
        }
        byte[] fmt = null;
        long size;
        // Runs until the data chunk header is read; a stream without one ends in EOFException.
        while (true) {
            // Each chunk: a 4-byte id, a little-endian size, the body padded to an even length
            in.readFully(chunk, 0, 8);
            String id = new String(chunk, 0, 4, StandardCharsets.US_ASCII);
            // The size is read as unsigned, so values above 2^31 stay positive.
            size = le32(chunk, 4) & 0xFFFFFFFFL;
            if (id.equals("data")) {
                break;
            }
            // The fmt body is kept only when it reaches the bits-per-sample field at offset 14.
            if (id.equals("fmt ") && size >= 16) {
                fmt = new byte[(int) size];
                in.readFully(fmt);
                skip(in, size & 1);
            } else {
                // Other chunks are skipped with their pad byte: a size of 5 skips 6 bytes.
                skip(in, size + (size & 1));
            }
        }
        // Format tag 1 is PCM, 0xFFFE the extensible form used for PCM too
        int tag = fmt == null ? 0 : readShort(fmt, 0) & 0xFFFF;
        if (tag != 1 && tag != 0xFFFE) {
            return null;
        }
        // Offsets inside the fmt body: channels at 2, rate at 4, block align at 12, bits at 14.
        int channels = readShort(fmt, 2);
        int rate = le32(fmt, 4);
        int blockAlign = readShort(fmt, 12);
        int bits = readShort(fmt, 14);
        // Frames are floored before being scaled to bytes, so the offset stays on a frame
        // boundary: 1500 ms at 44100 Hz with blockAlign 4 is 66150 frames, which is 264600 bytes.
        long from = Math.min(size, (long) startMs * rate / 1000 * blockAlign);
        long to = Math.min(size, (long) endMs * rate / 1000 * blockAlign);
        skip(in, from);
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // Copies less if the stream ends before to.
        copy(in, data, to - from);
        return new Pcm(rate, channels, bits, data.toByteArray());
    }

    /**
     * Resamples (linear), mixes to the channel count and normalizes as the settings ask.
     */
    private static Pcm convert(Pcm pcm, AudioExportSettings settings) {
        ShortBuffer in = pcm.samples();
        int inFrames = in.limit() / pcm.channels;
        int channels = settings.channels;
        // Example: 44100 input frames at 44100 Hz become 48000 frames at 48000 Hz.
        int frames = (int) ((long) inFrames * settings.sampleRate / pcm.rate);
        ByteBuffer bytes = ByteBuffer.allocate(frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        ShortBuffer out = bytes.asShortBuffer();
        // Starting at 1 keeps the gain below finite for all-silent audio.
        int peak = 1;
        for (int frame = 0; frame < frames; frame++) {
            // The output frame's position in input frames; for example 10.25 interpolates 25% of
            // the way from frame 10 to frame 11.
            double position = (double) frame * pcm.rate / settings.sampleRate;
            int before = (int) position;
            // The last frame is paired with itself, so the interpolation never reads past the end.
            int after = Math.min(before + 1, inFrames - 1);
            float fraction = (float) (position - before);
            for (int channel = 0; channel < channels; channel++) {
                float a = mix(in, pcm.channels, before, channel, channels);
                float b = mix(in, pcm.channels, after, channel, channels);
                // Linear interpolation: a = 100 and b = 200 at fraction 0.25 give 125.
                int value = Math.round(a + (b - a) * fraction);
                out.put(frame * channels + channel, (short) value);
                // The peak is measured after mixing and resampling, on the values actually
                // written.
                peak = Math.max(peak, Math.abs(value));
            }
        }
        if (settings.normalize) {
            // Scales the loudest sample to NORMALIZED_PEAK, which raises quiet audio and lowers
            // loud audio; no scaled value can exceed that peak, so the short cast cannot wrap.
            float gain = NORMALIZED_PEAK / peak;
            for (int index = 0; index < out.limit(); index++) {
                out.put(index, (short) Math.round(out.get(index) * gain));
            }
        }
        return new Pcm(settings.sampleRate, channels, 16, bytes.array());
    }

    /**
     * One output channel's sample of a frame: the average of all channels for mono, otherwise the
     * same channel (the last one if the input has fewer).
     */
    private static float mix(ShortBuffer samples, int inChannels, int frame, int channel, int outChannels) {
        if (outChannels == 1) {
            float sum = 0;
            for (int index = 0; index < inChannels; index++) {
                sum += samples.get(frame * inChannels + index);
            }
            // Example: stereo samples 1000 and -200 give 400 for mono output.
            return sum / inChannels;
        }
        // Mono input to stereo output clamps both channels to channel 0, which duplicates it.
        return samples.get(frame * inChannels + Math.min(channel, inChannels - 1));
    }

    /**
     * Writes the PCM as WAV (canonical 44-byte header) or encodes it to AAC in MPEG-4 through a
     * temp file, which MediaMuxer needs.
     */
    private static void write(Pcm pcm, boolean aac, int bitrateKbps, OutputStream out, Object callback) throws IOException {
        if (!aac) {
            // Bytes per frame: stereo 16-bit gives 4.
            int blockAlign = pcm.channels * pcm.bits / 8;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // The RIFF size counts everything after its own 8 bytes: the 36 header bytes that
            // remain plus the data.
            header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.data.length)
                    .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                    .putShort((short) 1).putShort((short) pcm.channels).putInt(pcm.rate)
                    .putInt(pcm.rate * blockAlign).putShort((short) blockAlign).putShort((short) pcm.bits)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.data.length);
            out.write(header.array());
            out.write(pcm.data);
            return;
        }
        // MediaMuxer writes only to a path, so the encoded result is assembled in a temp file and
        // then streamed to out.
        File temp = File.createTempFile("encode_", ".m4a");
        MediaCodec codec = null;
        MediaMuxer muxer = null;
        try {
            codec = MediaCodec.createEncoderByType("audio/mp4a-latm");
            muxer = new MediaMuxer(temp.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", pcm.rate, pcm.channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // Converts kbps to bps: 192 becomes 192000.
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrateKbps * 1000);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            int frameSize = pcm.channels * 2;
            int offset = 0;
            int track = -1;
            boolean inputDone = false;
            int percent = -1;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) == 0) {
                if (!inputDone) {
                    int index = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (index >= 0) {
                        ByteBuffer buffer = codec.getInputBuffer(index);
                        // Rounded down to whole frames: with 4095 bytes free and stereo 16-bit,
                        // 4092 bytes are queued.
                        int size = Math.min(buffer.remaining(), pcm.data.length - offset) / frameSize * frameSize;
                        buffer.put(pcm.data, offset, size);
                        // The timestamp comes from the frames already queued: an offset of 176400
                        // bytes in 44100 Hz stereo is 44100 frames, which is 1,000,000 µs.
                        long timeUs = (long) (offset / frameSize) * 1000000 / pcm.rate;
                        offset += size;
                        // The end-of-stream flag travels with the buffer that carries the last
                        // bytes.
                        inputDone = offset >= pcm.data.length;
                        codec.queueInputBuffer(index, 0, size, timeUs, inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        // Encoding progress fills 60..95 in proportion to the bytes queued.
                        percent = progress(callback, (int) (60 + 35L * offset / pcm.data.length), percent);
                    }
                }
                int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The track is added and the muxer started on the format change, which arrives
                    // before any encoded data; writeSampleData needs a started muxer.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (index >= 0) {
                    // The codec config is already in the track format
                    if (info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        muxer.writeSampleData(track, codec.getOutputBuffer(index), info);
                    }
                    codec.releaseOutputBuffer(index, false);
                }
            }
            // Stopping finalizes the MPEG-4 file, which must happen before it is copied out.
            muxer.stop();
            try (InputStream in = new FileInputStream(temp)) {
                copy(in, out, Long.MAX_VALUE);
            }
        } finally {
            if (codec != null) {
                codec.release();
            }
            if (muxer != null) {
                muxer.release();
            }
            // The temp file is deleted in finally, whether encoding succeeded or not.
            temp.delete();
        }
    }

    /**
     * The output's MIME type, else its display name, else its last path segment.
     */
    private static String typeOrName(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        // A MIME type from the provider, such as audio/mpeg, takes precedence over any name.
        String type = resolver.getType(uri);
        if (type != null) {
            return type;
        }
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * M4A and MP3 outputs are written as AAC in MPEG-4; anything else as WAV.
     */
    private static boolean isAac(String typeOrName) {
        // String.valueOf turns null into "null", so an unknown type or name gives WAV.
        String value = String.valueOf(typeOrName).toLowerCase(Locale.ROOT);
        return value.endsWith(".m4a") || value.endsWith(".mp3") || value.equals("audio/mp4") || value.equals("audio/mpeg");
    }

    private static InputStream openInput(Context context, Object source) throws IOException {
        // Uri sources need a context; path sources are opened directly.
        return source instanceof Uri ? context.getContentResolver().openInputStream((Uri) source) : new FileInputStream((String) source);
    }

    private static OutputStream openOutput(Context context, Object target) throws IOException {
        return target instanceof Uri ? context.getContentResolver().openOutputStream((Uri) target) : new FileOutputStream((String) target);
    }

    /**
     * Returns the container's duration metadata in ms, or 0 when it is absent or unreadable.
     */
    private static long duration(Context context, Object source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (source instanceof Uri) {
                retriever.setDataSource(context, (Uri) source);
            } else {
                retriever.setDataSource((String) source);
            }
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value != null ? Long.parseLong(value) : 0;
        } catch (RuntimeException ex) {
            Log.w(TAG, "No duration for " + source, ex);
            return 0;
        } finally {
            try {
                // A failing release is logged on its own, so it cannot change the returned
                // duration.
                retriever.release();
            } catch (Exception ex) {
                Log.w(TAG, "Error releasing metadata retriever", ex);
            }
        }
    }

    /**
     * Reports the percent to a ConversionCallback or a TrimCallback when it changed; returns it.
     */
    private static int progress(Object callback, int percent, int last) {
        // Repeated values are suppressed; callers keep the returned value as the next last.
        if (percent != last) {
            if (callback instanceof ConversionCallback) {
                ((ConversionCallback) callback).onProgress(percent);
            } else if (callback instanceof TrimCallback) {
                ((TrimCallback) callback).onProgress(percent);
            }
        }
        return percent;
    }

    private static int le32(byte[] bytes, int offset) {
        // Little-endian: bytes 0x44, 0xAC, 0, 0 give 44100. The top byte needs no mask because it
        // is shifted into the sign bit.
        return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8 | (bytes[offset + 2] & 0xFF) << 16 | bytes[offset + 3] << 24;
    }

    /**
     * Copies up to count bytes, fewer if the input ends first.
     */
    private static void copy(InputStream in, OutputStream out, long count) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        // Long.MAX_VALUE means copy until the input ends; each read is capped at both the buffer
        // size and what remains.
        while (count > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, count))) > 0) {
            out.write(buffer, 0, read);
            count -= read;
        }
    }

    /**
     * Skips count bytes, fewer if the input ends first.
     */
    private static void skip(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            // skip may return 0 without reaching the end, so one byte is read to tell a stall from
            // end of stream.
            if (skipped <= 0) {
                if (in.read() < 0) {
                    return;
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    /**
     * Interleaved little-endian PCM.
     */
    private static final class Pcm {
        /**
         * Samples per second of one channel.
         */
        final int rate;
        final int channels;
        /**
         * Bits per sample; only 16 is read as shorts by samples().
         */
        final int bits;
        /**
         * Interleaved frames in little-endian byte order.
         */
        final byte[] data;

        Pcm(int rate, int channels, int bits, byte[] data) {
            this.rate = rate;
            this.channels = channels;
            this.bits = bits;
            this.data = data;
        }

        /** The 16-bit samples, read in place. */
        ShortBuffer samples() {
            // The view shares the array rather than copying it, and an odd trailing byte is left
            // out of its limit.
            return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        }
    }
}
