/*
 * Exercises the main screen under Robolectric with a WAV tone that the tests read back as 2000 ms,
 * 8000 Hz and mono, built and registered fresh for each test. Helpers open the screen from an
 * intent and wait on its audio processor, and read back dialog contents either as joined text or
 * as views of a type. With them the tests check permission answers, loading from the picker and
 * from view and share intents, the batch hand-off, playback and markers, waveform gestures, the
 * info and details dialogs and the tap that starts Abb. SaveConvertTest reuses these helpers.
 */
package com.valrolio.audiocliptune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Uri tone;

    @Before
    public void setUp() throws Exception {
        // The 2000 ms length fixes the times asserted below, such as the 00:02 duration and the
        // 2000 ms cap on fine steps.
        tone = Device.makeWav(folder.newFile("tone.wav"), 8000, 1, 2000);
        // Done in setUp, so the uri is registered before any activity in a test reads it.
        Device.register(RuntimeEnvironment.getApplication(), tone);
    }

    static MainActivity open(Intent intent) throws Exception {
        // setup drives the activity through create, start and resume before the processor is
        // settled, so every check after open sees the intent's load finished.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Device.settle(activity.audioProcessor);
        return activity;
    }

    static MainActivity openView(Uri uri) throws Exception {
        // The intent always carries the type audio/wav, whatever file the uri names.
        return open(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "audio/wav"));
    }

    /** Every text a dialog's content holds, depth first. */
    static String texts(View view) {
        // A TextView adds its text and a newline and ends the walk there, so a label followed by
        // its value reads as "Label:\nvalue" in the joined string.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        // A leaf that is neither a TextView nor a ViewGroup adds nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    static java.util.List<android.widget.Spinner> spinners(Dialog dialog) {
        return views(dialog, android.widget.Spinner.class);
    }

    /** The dialog's views of a type, breadth first. */
    static <T extends View> java.util.List<T> views(Dialog dialog, Class<T> type) {
        java.util.List<T> found = new ArrayList<>();
        java.util.ArrayDeque<View> queue = new java.util.ArrayDeque<>();
        // The search starts at the dialog's content frame, so window decor is left out.
        queue.add(dialog.findViewById(android.R.id.content));
        while (!queue.isEmpty()) {
            View view = queue.poll();
            // A match is collected without looking inside it, so views nested in a matching view
            // are never found. The list keeps breadth-first order, which the tests rely on when
            // they take get(0) or get(1).
            if (type.isInstance(view)) {
                found.add(type.cast(view));
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    queue.add(((ViewGroup) view).getChildAt(i));
                }
            }
        }
        return found;
    }

    static String dialogTexts() {
        // Reads whichever dialog opened last, so it must run right after the dialog under test
        // appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return texts(dialog.findViewById(android.R.id.content));
    }

    @Test
    public void permissionIsAskedAndBothAnswersAreShown() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The permission is asked as soon as the screen is set up, under request code 1001.
        assertEquals(1001, request.requestCode);
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, request.requestedPermissions[0]);

        // The same request is answered twice, denied then granted, and the status shows the latest
        // answer.
        activity.onRequestPermissionsResult(1001, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permissions required - Please grant file access permissions", activity.statusView.getText().toString());
        activity.onRequestPermissionsResult(1001, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permissions granted - Ready to use", activity.statusView.getText().toString());
    }

    @Test
    public void opensAudioFromPickerViewAndShare() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.openFileButton.performClick();
        // The open button starts a picker for result under code 1002; receiveResult answers it
        // with the tone, and settle waits for the load.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1002, picker.requestCode);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tone));
        Device.settle(activity.audioProcessor);

        assertEquals("Selected: tone.wav", activity.selectedFileView.getText().toString());
        assertEquals("File loaded successfully - Duration: 00:02", activity.statusView.getText().toString());
        assertEquals("Start: Not set", activity.startPositionView.getText().toString());
        // A load turns on playback and zoom, but trimming stays off until both markers are set.
        assertTrue(activity.playButton.isEnabled() && activity.zoomInButton.isEnabled());
        assertFalse(activity.trimAndSaveButton.isEnabled());
        assertEquals(2000, activity.visualizerView.duration);
        assertTrue(activity.visualizerView.waveformSamples.length > 100);
        assertEquals(64, activity.visualizerView.spectrumPoints.size());
        // The load opens an info dialog by itself, and that dialog is the one dialogTexts reads.
        String info = dialogTexts();
        assertTrue(info, info.contains("File Name:\ntone.wav"));
        // The duration is shown both as mm:ss and as whole seconds.
        assertTrue(info, info.contains("00:02 (2 seconds)"));
        assertTrue(info, info.contains("Sample Rate:\n8000 Hz"));
        assertTrue(info, info.contains("Channels:\nMono (1 channel)"));

        // Each of these builds a new activity, so the view and share paths are each checked from a
        // fresh screen.
        assertEquals("Selected: tone.wav", openView(tone).selectedFileView.getText().toString());
        Intent share = new Intent(Intent.ACTION_SEND).setType("audio/wav").putExtra(Intent.EXTRA_STREAM, tone);
        assertEquals("Selected: tone.wav", open(share).selectedFileView.getText().toString());
    }

    @Test
    public void unreadableFileShowsTheLoadError() throws Exception {
        File broken = folder.newFile("broken.mp3");
        // Three bytes under a .mp3 name give no audio the app can load.
        java.nio.file.Files.write(broken.toPath(), new byte[]{1, 2, 3});
        Uri uri = Uri.fromFile(broken);
        Device.register(RuntimeEnvironment.getApplication(), uri);
        MainActivity activity = openView(uri);
        assertEquals("Error loading file", activity.statusView.getText().toString());
        // A first load that fails leaves playback off.
        assertFalse(activity.playButton.isEnabled());

        // A failed load after a good one leaves the good file loaded and playable.
        activity = openView(tone);
        // Calling handleSelectedFile directly reuses the activity that already holds the tone.
        activity.handleSelectedFile(uri);
        assertEquals("Error loading file", activity.statusView.getText().toString());
        assertEquals(tone, activity.selectedUri);
        assertEquals("Selected: tone.wav", activity.selectedFileView.getText().toString());
        activity.playButton.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
    }

    @Test
    public void sharedFilesOpenTheBatchScreen() throws Exception {
        ArrayList<Uri> files = new ArrayList<>();
        files.add(tone);
        // Several shared streams go to the batch screen instead of being loaded here.
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        MainActivity activity = open(share);
        Intent batch = shadowOf(activity).getNextStartedActivity();
        assertEquals(BatchConversionActivity.class.getName(), batch.getComponent().getClassName());
        // The batch screen is built from the intent the main screen started, so the file list must
        // travel in that intent.
        BatchConversionActivity screen = Robolectric.buildActivity(BatchConversionActivity.class, batch).setup().get();
        assertEquals(1, screen.selectedFiles.size());
        assertEquals("Selected Files: 1", screen.selectedCountView.getText().toString());
    }

    @Test
    public void playPauseMovesThePlayheadAndMarkersGateTheTrimButton() throws Exception {
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The button is forced on so the click reaches the no-file check that a disabled button
        // would never run.
        empty.playButton.setEnabled(true);
        empty.playButton.performClick();
        assertEquals("No audio file loaded", ShadowToast.getTextOfLatestToast());

        MainActivity activity = openView(tone);
        activity.playButton.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertEquals("Playing audio", activity.statusView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        long at = activity.visualizerView.currentPosition;
        // Half a second of idling is checked within 300 to 600 ms, leaving room for the player's
        // own timing.
        assertTrue("playhead " + at, at >= 300 && at <= 600);
        activity.setStartButton.performClick();
        // Set start copies the current playhead into both the activity and the view.
        assertEquals(at, activity.startMarkerMs);
        assertEquals(at, activity.visualizerView.startMarker);
        // A start marker alone keeps trimming off.
        assertFalse(activity.trimAndSaveButton.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        activity.pauseButton.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals("Audio paused", activity.statusView.getText().toString());
        activity.setEndButton.performClick();
        assertTrue(activity.endMarkerMs > activity.startMarkerMs);
        assertTrue(activity.trimAndSaveButton.isEnabled());
        // formatTime must give the same mm:ss text that the end label shows.
        assertEquals("End: " + MainActivity.formatTime(activity.endMarkerMs), activity.endPositionView.getText().toString());

        // A start after the end disables trimming and warns.
        activity.mediaPlayer.seekTo(1900);
        activity.visualizerView.setCurrentPosition(1900);
        activity.setStartButton.performClick();
        assertFalse(activity.trimAndSaveButton.isEnabled());
        // 1900 ms shows as 00:01, so part seconds are dropped rather than rounded; the status
        // after the click holds the start message, and the warning appears once
        // updateTrimButtonState is called directly.
        assertEquals("Start time set at 00:01", activity.statusView.getText().toString());
        activity.updateTrimButtonState();
        assertEquals("Warning: Start time must be before end time", activity.statusView.getText().toString());
    }

    @Test
    public void waveformZoomsStepsSeeksAndScrolls() throws Exception {
        MainActivity activity = openView(tone);
        AudioVisualizerView view = activity.visualizerView;
        activity.zoomInButton.performClick();
        // One step in takes the zoom from 1 to 1.5.
        assertEquals(1.5f, view.zoom, 0.001f);
        for (int i = 0; i < 12; i++) {
            activity.zoomInButton.performClick();
        }
        // After thirteen steps in, the zoom sits above 17 and no higher than 20.
        assertTrue(view.zoom <= 20f && view.zoom > 17f);
        for (int i = 0; i < 12; i++) {
            activity.zoomOutButton.performClick();
        }
        // Twelve steps out bring it back to 1 within 0.01.
        assertEquals(1f, view.zoom, 0.01f);

        activity.fineBackwardButton.performClick();
        // At position 0 a fine step back stays at 0.
        assertEquals(0, view.currentPosition);
        activity.fineForwardButton.performClick();
        // A fine step forward moves 100 ms.
        assertEquals(100, view.currentPosition);
        shadowOf(Looper.getMainLooper()).idle();
        // The looper is idled before the player's position is read, so any posted seek has run.
        assertEquals(100, activity.mediaPlayer.getCurrentPosition());
        // 100 ms shows as 00:00.
        assertEquals("Seeked to 00:00", activity.statusView.getText().toString());
        view.setCurrentPosition(1950);
        activity.fineForwardButton.performClick();
        // From 1950 ms the 100 ms step is capped at the 2000 ms duration.
        assertEquals(2000, view.currentPosition);

        // A tap seeks the player to the time under the finger.
        float x = view.timeToPixel(1000);
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 20, 0));
        // The check uses pixelToTime(x) rather than 1000, because the round trip through pixels
        // need not land exactly on 1000.
        assertEquals(view.pixelToTime(x), view.currentPosition);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(view.currentPosition, activity.mediaPlayer.getCurrentPosition());

        // A drag on a zoomed waveform scrolls it.
        activity.zoomInButton.performClick();
        activity.zoomInButton.performClick();
        // The offset is cleared first, so any positive value comes from the drag.
        view.scrollOffset = 0;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 300, 20, 0));
        // The finger moves left by 200 px in two steps, and the offset must end above 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_MOVE, 200, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 140, MotionEvent.ACTION_MOVE, 100, 20, 0));
        assertTrue("scroll " + view.scrollOffset, view.scrollOffset > 0);

        // A quiet passage is drawn at its own level beside a loud one.
        float[] samples = new float[4000];
        java.util.Arrays.fill(samples, 0, 2000, 0.8f);
        java.util.Arrays.fill(samples, 2000, 4000, 0.01f);
        // The first half of the samples sits at 0.8 and the second half at 0.01.
        view.processWaveformData(samples);
        float quiet = view.waveformPoints.get(view.waveformPoints.size() - 1) / view.waveformPoints.get(0);
        // The last point over the first is (0.01 / 0.8)^0.7 = 0.0125^0.7, about 0.047, where a
        // linear scale would give 0.0125, so the quiet half is drawn nearly four times taller than
        // its raw level.
        assertEquals(Math.pow(0.01 / 0.8, 0.7), quiet, 0.001);
    }

    @Test
    public void detailsDialogListsTheMetadata() throws Exception {
        openView(tone);
        // The info dialog opened by the load is still the latest one, and its negative button
        // leads to the details dialog.
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        info.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String details = dialogTexts();
        assertTrue(details, details.contains("Technical Specifications"));
        assertTrue(details, details.contains("Duration (ms):\n2000"));
        assertTrue(details, details.contains("MIME Type:\naudio/wav"));
    }

    @Test
    public void aboutScreenOpensFromTheMainScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        long now = SystemClock.uptimeMillis();
        // A plain down and up near the top-left corner of the root layout is enough to start Abb,
        // with no file loaded and no permission answered.
        activity.rootLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        activity.rootLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent about = shadowOf(activity).getNextStartedActivity();
        assertNotNull(about);
        assertEquals(Abb.class.getName(), about.getComponent().getClassName());
    }
}
