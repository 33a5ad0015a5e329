package com.valrolio.audiocliptune;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import app.audio.AudioEngine;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The device's part for the start and the tests: the lifecycle provider that the manifest declares,
 * and the media framework's player, metadata and extractor told each file's duration and format from
 * the file itself.
 */
public final class Device {
    private Device() {
    }

    public static void setUpApp() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    /** Writes a 16-bit PCM WAV holding a sine tone; returns its file Uri. */
    public static Uri makeWav(File file, int sampleRate, int channels, int durationMs) throws IOException {
        // The product is taken in long so a high rate times a long duration cannot overflow int;
        // 8000 Hz for 2000 ms gives 16000 frames.
        int frames = (int) ((long) sampleRate * durationMs / 1000);
        // The 44-byte header is followed by 2 bytes per sample per channel, so 16000 mono frames
        // make 32044 bytes in all.
        ByteBuffer data = ByteBuffer.allocate(44 + frames * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own first 8 bytes: the 36 remaining header
        // bytes plus the sample data.
        data.put("RIFF".getBytes()).putInt(36 + frames * channels * 2).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) channels).putInt(sampleRate)
                .putInt(sampleRate * channels * 2).putShort((short) (channels * 2)).putShort((short) 16)
                .put("data".getBytes()).putInt(frames * channels * 2);
        for (int i = 0; i < frames; i++) {
            // This is a 440 Hz sine at amplitude 16000, which stays inside the 16-bit range of
            // ±32767.
            short value = (short) (Math.sin(2 * Math.PI * 440 * i / sampleRate) * 16000);
            for (int c = 0; c < channels; c++) {
                data.putShort(value);
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data.array());
        }
        return Uri.fromFile(file);
    }

    /** The duration a WAV's header gives, or -1 where the file is no WAV the device can play. */
    public static long wavDurationMs(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] header = new byte[44];
            // A file shorter than the header, or one not starting with "RIFF", is reported as
            // unplayable rather than read further.
            if (in.read(header) < 44 || !new String(header, 0, 4).equals("RIFF")) {
                return -1;
            }
            ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            // Offset 28 holds the byte rate, so the data bytes after the header divided by bytes
            // per second give the length; 32000 bytes at 16000 B/s is 2000 ms. A byte rate of zero
            // throws ArithmeticException.
            return (in.length() - 44) * 1000L / b.getInt(28);
        }
    }

    /** Tells the media player and metadata shadows what a device would read from this file. */
    public static void register(Context context, Uri uri) throws IOException {
        long durationMs = wavDurationMs(new File(uri.getPath()));
        DataSource source = DataSource.toDataSource(context, uri);
        if (durationMs < 0) {
            // With this exception registered, preparing the player on the file fails, so the app
            // reaches its load-error path.
            ShadowMediaPlayer.addException(source, new IOException("Prepare failed.: status=0x1"));
            return;
        }
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/wav");
        // This only runs once the header check has passed; readFully would throw EOFException on a
        // file under 44 bytes.
        int[] format = wavFormat(new File(uri.getPath()));
        ShadowMediaExtractor.addTrack(source, MediaFormat.createAudioFormat("audio/raw", format[0], format[1]), new byte[0]);
    }

    /** Lets the processor's queued work and the main thread's posts run until both are quiet. */
    public static void settle(AudioEngine processor) throws Exception {
        // Each round waits for the executor and then drains the main looper, so work handed back
        // and forth between the two threads completes one hop per round, up to six hops.
        for (int i = 0; i < 6; i++) {
            processor.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The sample rate, channel count and PCM byte count of a written WAV. */
    public static int[] wavFormat(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] header = new byte[44];
            in.readFully(header);
            ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            // The header offsets are 24 for the sample rate, 22 for the 16-bit channel count and
            // 40 for the data byte count.
            return new int[]{b.getInt(24), b.getShort(22), b.getInt(40)};
        }
    }
}
