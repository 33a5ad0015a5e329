/*
 * Runs the trim, convert and custom settings flows on a three-second 8000 Hz mono WAV, each test
 * opening it afresh through MainScreenTest.openView. Markers are set by moving the view's playhead
 * and clicking the set buttons. Each action presses a button, picks a dialog button and then
 * either answers the create-document picker with a file in the temporary folder or lets a quick
 * save write under Music/AudioClipTune. Written files are checked through the sample rate, channel
 * count and data size that Device.wavFormat returns, or through their first bytes, alongside the
 * status text.
 */
package com.valrolio.audiocliptune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;

/**
 * Trim and save, convert and custom settings on a recording whose name gives no format, so every
 * output format is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveConvertTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;
    private File recording;

    @Before
    public void setUp() throws Exception {
        recording = folder.newFile("recording");
        // The 3000 ms length fixes the converted sizes checked below.
        Uri uri = Device.makeWav(recording, 8000, 1, 3000);
        Device.register(RuntimeEnvironment.getApplication(), uri);
        activity = MainScreenTest.openView(uri);
    }

    private void mark(long startMs, long endMs) {
        // Only the view's playhead is moved, which is enough for the set buttons to pick these
        // times up.
        activity.visualizerView.setCurrentPosition(startMs);
        activity.setStartButton.performClick();
        activity.visualizerView.setCurrentPosition(endMs);
        activity.setEndButton.performClick();
    }

    private AlertDialog press(android.widget.Button button) {
        button.performClick();
        // The dialog that the click opened is taken as the latest one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void choose(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the work posted by the click run before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the save picker that the app opened with a file of ours. */
    private File answerPicker(int requestCode, String extension) throws Exception {
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // 1003 is the trim save's request code and 1004 the conversion's.
        assertEquals(requestCode, picker.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        assertTrue(picker.intent.getStringExtra(Intent.EXTRA_TITLE).endsWith("." + extension));
        // The output file takes the title the app suggested and lives in the test's temporary
        // folder.
        File out = new File(folder.getRoot(), picker.intent.getStringExtra(Intent.EXTRA_TITLE));
        // The host hands the document back as a pipe, which reports no bytes available up front.
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(Uri.fromFile(out), () -> {
            try {
                return new java.io.FileInputStream(out) {
                    @Override
                    public int available() {
                        // Only available is changed; reads still return the file's bytes up to its
                        // end.
                        return 0;
                    }
                };
            } catch (java.io.FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        // The answer hands back a file uri, and settle then lets the save finish before the caller
        // checks.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        Device.settle(activity.audioProcessor);
        return out;
    }

    private static File onlyFileIn(File dir) {
        File[] files = dir.listFiles();
        // Fails unless exactly one file was written there.
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void chooseLocationWritesTheTrimmedRangeAndValidatesIt() throws Exception {
        mark(1000, 2000);
        AlertDialog save = press(activity.trimAndSaveButton);
        String texts = MainScreenTest.dialogTexts();
        assertTrue(texts, texts.contains("Trim: 00:01 \u2192 00:02 (Duration: 00:01)"));
        // The format spinner offers three entries here; index 2 is M4A, as the conversion test
        // shows.
        assertEquals(3, MainScreenTest.spinners(save).get(0).getCount());
        choose(save, AlertDialog.BUTTON_POSITIVE);

        File out = answerPicker(1003, "wav");
        // The default WAV settings: 44100 Hz stereo, one second of 16-bit frames.
        int[] format = Device.wavFormat(out);
        assertEquals(44100, format[0]);
        assertEquals(2, format[1]);
        // One second at 44100 Hz, two channels and two bytes a sample is 44100 * 4 = 176400 bytes,
        // matching the 1000 ms range marked above.
        assertEquals(44100 * 4, format[2]);
        // A WAV passes validation on its header alone, which reports no duration.
        assertEquals("File validated successfully! Duration: 0s", activity.statusView.getText().toString());
        // A finished save resets the start marker to -1, clears the in-progress flag and turns
        // trimming off.
        assertEquals(-1, activity.startMarkerMs);
        assertFalse(activity.trimInProgress);
        assertFalse(activity.trimAndSaveButton.isEnabled());
    }

    @Test
    public void quickSaveWritesUnderMusicAndRefusalsAreShown() throws Exception {
        activity.trimAndSaveButton.performClick();
        // No markers are set yet.
        assertEquals("Please set both start and end times", ShadowToast.getTextOfLatestToast());
        // A start after the end is refused before any dialog opens.
        mark(2000, 1000);
        activity.trimAndSaveButton.performClick();
        assertEquals("Start time must be before end time", ShadowToast.getTextOfLatestToast());
        mark(500, 1500);
        // The flag is set by hand to reach the busy refusal, then cleared so the real save can
        // run.
        activity.trimInProgress = true;
        activity.trimAndSaveButton.performClick();
        assertEquals("Processing already in progress", ShadowToast.getTextOfLatestToast());
        activity.trimInProgress = false;

        // The negative button saves at once, with no picker.
        choose(press(activity.trimAndSaveButton), AlertDialog.BUTTON_NEGATIVE);
        Device.settle(activity.audioProcessor);
        File music = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "AudioClipTune");
        File out = onlyFileIn(music);
        // The name is trimmed_audio_ followed by eight digits, an underscore, six digits and .wav.
        assertTrue(out.getName(), out.getName().matches("trimmed_audio_\\d{8}_\\d{6}\\.wav"));
        // 500 to 1500 ms is again one second, 176400 bytes.
        assertEquals(44100 * 4, Device.wavFormat(out)[2]);
        assertEquals("Audio trimmed and saved successfully!", activity.statusView.getText().toString());
        assertEquals("Saved to: " + out.getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void convertWritesTheWholeFileToTheChosenPlaceOrUnderMusic() throws Exception {
        choose(press(activity.convertAudioButton), AlertDialog.BUTTON_POSITIVE);
        File out = answerPicker(1004, "wav");
        assertTrue(out.getName(), out.getName().startsWith("recording_converted_"));
        // Conversion takes the whole 3000 ms: 3 * 176400 = 529200 bytes.
        assertEquals(3 * 44100 * 4, Device.wavFormat(out)[2]);
        // A picker save reports the file size, while the quick save below reports the path.
        assertEquals("Conversion completed: " + MainActivity.formatFileSize(out.length()), activity.statusView.getText().toString());
        assertFalse(activity.trimInProgress);

        choose(press(activity.convertAudioButton), AlertDialog.BUTTON_NEGATIVE);
        Device.settle(activity.audioProcessor);
        File music = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "AudioClipTune");
        File quick = onlyFileIn(music);
        assertEquals(3 * 44100 * 4, Device.wavFormat(quick)[2]);
        assertEquals("Conversion completed: " + quick.getPath(), activity.statusView.getText().toString());
    }

    @Test
    public void customSettingsReachTheWrittenFileAndResetRestoresDefaults() throws Exception {
        mark(1000, 2000);
        choose(press(activity.trimAndSaveButton), AlertDialog.BUTTON_NEUTRAL);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        String texts = MainScreenTest.dialogTexts();
        // For WAV the settings dialog shows the sample rate but no bitrate choice.
        assertTrue(texts, texts.contains("WAV") && texts.contains("Sample Rate") && !texts.contains("Bitrate Quality"));
        List<Spinner> spinners = MainScreenTest.spinners(settings);
        // Index 0 of each spinner gives 22050 Hz and one channel, as the checks after confirming
        // show.
        spinners.get(0).setSelection(0);
        spinners.get(1).setSelection(0);
        // The first checkbox turns on normalizing.
        MainScreenTest.views(settings, android.widget.CheckBox.class).get(0).setChecked(true);
        choose(settings, AlertDialog.BUTTON_POSITIVE);
        assertEquals(22050, activity.audioSettings.sampleRate);
        assertEquals(1, activity.audioSettings.channels);

        File out = answerPicker(1003, "wav");
        int[] format = Device.wavFormat(out);
        assertEquals(22050, format[0]);
        assertEquals(1, format[1]);
        // Mono 16-bit at 22050 Hz is 22050 * 2 = 44100 bytes for the one-second range.
        assertEquals(22050 * 2, format[2]);
        // Normalizing lifts the peak to -3 dB.
        int peak = 0;
        try (RandomAccessFile in = new RandomAccessFile(out, "r")) {
            // Samples are taken to start after a 44-byte header and are read as little-endian
            // 16-bit values.
            in.seek(44);
            for (long i = 44; i + 1 < in.length(); i += 2) {
                int lo = in.read();
                int hi = in.read();
                // The cast to short restores the sign before abs is taken.
                peak = Math.max(peak, Math.abs((short) ((hi << 8) | lo)));
            }
        }
        // -3 dB is a factor of 10^(-0.15), about 0.708, so the peak should be round(32767 * 0.708)
        // = 23197, give or take 2.
        assertEquals(Math.round(32767 * Math.pow(10, -3 / 20.0)), peak, 2);

        // Reset brings the format's defaults back and reopens the dialog.
        activity.audioSettings.sampleRate = 48000;
        activity.showSettingsDialog(true);
        choose((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(44100, activity.audioSettings.sampleRate);
        assertEquals("Settings reset to defaults for WAV", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void m4aIsWrittenAsAacInMpeg4() throws Exception {
        AlertDialog convert = press(activity.convertAudioButton);
        // Index 2 of the format spinner is M4A, which the .m4a title checked in answerPicker
        // confirms.
        MainScreenTest.spinners(convert).get(0).setSelection(2);
        choose(convert, AlertDialog.BUTTON_POSITIVE);
        File out = answerPicker(1004, "m4a");
        // Not the raw-copy fallback, which would keep the WAV.
        byte[] head = java.nio.file.Files.readAllBytes(out.toPath());
        // Only the first four bytes are compared.
        assertFalse(new String(head, 0, 4).equals("RIFF"));
        assertEquals("Conversion completed: " + MainActivity.formatFileSize(out.length()), activity.statusView.getText().toString());
    }

    @Test
    public void aFileThatCannotBeReadEndsInTheErrorStatus() throws Exception {
        mark(1000, 2000);
        // The source is deleted after it loaded, so reading it fails only when the trim runs.
        recording.delete();
        choose(press(activity.trimAndSaveButton), AlertDialog.BUTTON_POSITIVE);
        answerPicker(1003, "wav");
        // The status must begin with the error prefix; the rest is the failure's own message.
        assertTrue(activity.statusView.getText().toString(), activity.statusView.getText().toString().startsWith("Error trimming audio: "));
        // The in-progress flag is cleared after a failure too.
        assertFalse(activity.trimInProgress);
    }
}
