/*
 * Robolectric tests for BatchConversionActivity, with a fresh screen built before each test. The
 * helpers stand in for the device: wav writes an 8000 Hz mono tone and registers it with the media
 * shadows. pick and chooseFolder click the buttons, check the request codes 2001 and 2002, and
 * return a fake result. row lays out the file list so its rows exist. Conversion tests pump both
 * the processor's executor and the main looper before reading results.
 */
package com.valrolio.audiocliptune;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import androidx.appcompat.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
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
import java.util.ArrayList;
import java.util.Arrays;

import app.audio.BatchFile;

@RunWith(RobolectricTestRunner.class)
public class BatchTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BatchConversionActivity screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(BatchConversionActivity.class).setup().get();
    }

    /**
     * Registration makes the shadows report the duration and format read from the file's own
     * header.
     */
    private Uri wav(String name, int durationMs) throws Exception {
        Uri uri = Device.makeWav(folder.newFile(name), 8000, 1, durationMs);
        Device.register(RuntimeEnvironment.getApplication(), uri);
        return uri;
    }

    private void pick(Uri... uris) {
        screen.selectFilesButton.performClick();
        // This takes the pending picker intent from the shadow; it fails if the button started
        // nothing.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2001, picker.requestCode);
        // The URIs are returned as ClipData, the way a multiple selection arrives: the first as
        // the clip's item, the rest added after it.
        ClipData clip = ClipData.newRawUri("files", uris[0]);
        for (int i = 1; i < uris.length; i++) {
            clip.addItem(new ClipData.Item(uris[i]));
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, result);
    }

    private void chooseFolder(Uri tree) {
        screen.selectOutputButton.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(2002, chooser.requestCode);
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(tree));
    }

    private View row(int position) {
        // Without a measure and layout pass the RecyclerView binds no rows, and findViewByPosition
        // returns null for any row not laid out at 600 by 1200.
        screen.fileList.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        screen.fileList.layout(0, 0, 600, 1200);
        return screen.fileList.getLayoutManager().findViewByPosition(position);
    }

    @Test
    public void pickingKeepsReadableFilesOfOneSecondOrMore() throws Exception {
        Uri good = wav("good.wav", 2000);
        Uri shortOne = wav("short.wav", 500);
        // An empty file that is never registered, so the media shadows know nothing about it.
        File noAudio = folder.newFile("notes.mp3");
        Uri missing = Uri.fromFile(new File(folder.getRoot(), "gone.wav"));
        // Registered while it exists, then deleted, so the shadows know its duration but the file
        // itself cannot be read.
        Device.makeWav(new File(missing.getPath()), 8000, 1, 2000);
        Device.register(screen, missing);
        new File(missing.getPath()).delete();

        pick(good, shortOne, Uri.fromFile(noAudio), missing);
        assertEquals(1, screen.selectedFiles.size());
        assertEquals("good.wav", screen.selectedFiles.get(0).name);
        assertEquals("Selected Files: 1", screen.selectedCountView.getText().toString());
        assertEquals(View.VISIBLE, screen.clearAllButton.getVisibility());
        assertTrue(ShadowToast.showedToast("Skipping file that is too short: short.wav"));
        assertTrue(ShadowToast.showedToast("Skipping file with invalid duration: notes.mp3"));
        assertTrue(ShadowToast.showedToast("Cannot read file: gone.wav"));
        View first = row(0);
        assertEquals("good.wav", ((TextView) first.findViewById(R.id.tvFileName)).getText().toString());
        assertEquals("Pending", ((TextView) first.findViewById(R.id.tvFileStatus)).getText().toString());
        // 2000 ms is shown as whole seconds, "2s".
        assertEquals("2s", ((TextView) first.findViewById(R.id.tvFileDuration)).getText().toString());
    }

    @Test
    public void outputFolderMustBeADocumentTree() {
        // The tree id is primary%3AMusic%2FOut, i.e. "primary:Music/Out"; the screen shows the
        // path without the "primary:" volume.
        chooseFolder(Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AMusic%2FOut"));
        assertEquals("Output: Music/Out", screen.outputFolderView.getText().toString());
        assertEquals("Output folder selected - Ready to convert", screen.statusView.getText().toString());

        // A file URI is not a document tree, so it is rejected and the earlier choice is cleared
        // too.
        chooseFolder(Uri.fromFile(folder.getRoot()));
        assertNull(screen.outputFolderUri);
        assertEquals("Output: Not selected", screen.outputFolderView.getText().toString());
        assertEquals("Invalid folder selection. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startConvertsEveryFileIntoTheFolder() throws Exception {
        screen.startButton.performClick();
        assertEquals("Please select audio files first", ShadowToast.getTextOfLatestToast());

        File out = folder.newFolder("out");
        // Converted files written through this authority's tree end up in out, as the listing
        // below shows.
        FolderProvider.install(out);
        pick(wav("one.wav", 1500), wav("two.wav", 2000));
        chooseFolder(Uri.parse("content://" + FolderProvider.AUTHORITY + "/tree/root"));

        screen.startButton.performClick();
        AlertDialog start = (AlertDialog) ShadowDialog.getLatestDialog();
        String texts = MainScreenTest.dialogTexts();
        assertTrue(texts, texts.contains("Selected Files: 2"));
        start.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling first runs the dialog's click work on the main thread; settle then alternates
        // executor and main thread until the conversions finish.
        shadowOf(Looper.getMainLooper()).idle();
        Device.settle(screen.audioProcessor);

        String[] written = out.list();
        Arrays.sort(written);
        assertEquals(2, written.length);
        // Names are the source base name, "_converted_", an 8-digit and a 6-digit stamp, and the
        // output extension.
        assertTrue(written[0], written[0].matches("one_converted_\\d{8}_\\d{6}\\.wav"));
        assertTrue(written[1], written[1].matches("two_converted_\\d{8}_\\d{6}\\.wav"));
        // Each file is converted up to 100 ms before its end, at the default 44100 Hz stereo.
        int[] format = Device.wavFormat(new File(out, written[1]));
        assertEquals(44100, format[0]);
        assertEquals(2, format[1]);
        // 1900 ms at 44100 Hz is 83790 frames, times 4 bytes for 16-bit stereo gives 335160 bytes,
        // with a tolerance of 50 frames (200 bytes).
        assertEquals(1900 * 44100 / 1000 * 4, format[2], 4 * 50);
        for (BatchFile file : screen.selectedFiles) {
            // Status 3 is completed, the code StatusIndex puts third.
            assertEquals(3, file.status);
        }
        assertEquals("Completed", ((TextView) row(1).findViewById(R.id.tvFileStatus)).getText().toString());
        // Progress counts files, so two finished files give 2.
        assertEquals(2, screen.overallProgressBar.getProgress());
        assertEquals("Batch conversion completed: 2 success, 0 errors", screen.statusView.getText().toString());
        assertTrue(screen.startButton.isEnabled());
    }

    @Test
    public void customSettingsApplyToTheExportFormat() {
        screen.customSettingsButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String texts = MainScreenTest.dialogTexts();
        // With the default WAV output the dialog offers a sample rate but no bitrate.
        assertTrue(texts, texts.contains("Sample Rate:") && !texts.contains("Bitrate:"));
        // Index 0 of the sample rate spinner is 22050 Hz, as asserted below.
        MainScreenTest.spinners(dialog).get(0).setSelection(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22050, screen.exportFormat.sampleRate);
        assertEquals("Custom settings applied", ShadowToast.getTextOfLatestToast());

        // From the start dialog, MP3 brings the bitrate spinner, the section's third child.
        screen.selectedFiles.add(new BatchFile(Uri.EMPTY, "x.wav", 2000));
        screen.outputFolderUri = Uri.parse("content://" + FolderProvider.AUTHORITY + "/tree/root");
        screen.startButton.performClick();
        AlertDialog start = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 1 of the start dialog's format spinner is MP3, which makes the settings dialog add
        // its bitrate spinner.
        MainScreenTest.spinners(start).get(0).setSelection(1);
        start.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(MainScreenTest.dialogTexts().contains("Bitrate:"));
        // Index 3 of the bitrate spinner is 320 kbps.
        MainScreenTest.spinners(settings).get(0).setSelection(3);
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mp3", screen.outputFormat);
        assertEquals(320, screen.exportFormat.bitrate);
    }

    @Test
    public void rowsAreRemovedOneByOneOrAllAtOnce() throws Exception {
        pick(wav("one.wav", 1500), wav("two.wav", 2000), wav("three.wav", 2000));
        // The first row's button removes one.wav, and the list and count update at once.
        row(0).findViewById(R.id.btnRemoveFile).performClick();
        assertEquals(2, screen.selectedFiles.size());
        assertEquals("two.wav", screen.selectedFiles.get(0).name);
        assertEquals("Selected Files: 2", screen.selectedCountView.getText().toString());
        // The row that moved up removes its own file.
        row(0).findViewById(R.id.btnRemoveFile).performClick();
        assertEquals(1, screen.selectedFiles.size());
        assertEquals("three.wav", screen.selectedFiles.get(0).name);

        screen.clearAllButton.performClick();
        assertTrue(screen.selectedFiles.isEmpty());
        // With no files left, the clear button is hidden again.
        assertEquals(View.GONE, screen.clearAllButton.getVisibility());
        assertEquals("All files cleared - Select audio files to convert", screen.statusView.getText().toString());
    }

    @Test
    public void screenShowsItsBanner() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, screen.adContainer.getChildCount());
        // The container holds exactly one view, and that view is the screen's lifecycleHandler
        // itself.
        assertSame(screen.lifecycleHandler, screen.adContainer.getChildAt(0));
    }

    @Test
    public void filesSharedToTheScreenArrive() throws Exception {
        ArrayList<Uri> files = new ArrayList<>(Arrays.asList(wav("one.wav", 1500), wav("two.wav", 2000)));
        // Launching with ACTION_SEND_MULTIPLE and a list of streams adds the files without using
        // the picker.
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("audio/wav").putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        BatchConversionActivity shared = Robolectric.buildActivity(BatchConversionActivity.class, share).setup().get();
        assertEquals(2, shared.selectedFiles.size());
        assertEquals("Received 2 audio files - Select output folder to continue", shared.statusView.getText().toString());
    }
}
