/*
 * Handles clicks on the main audio screen, choosing its behaviour from an integer action code
 * fixed at construction. The actions are: pick an audio file, zoom the waveform view around its
 * centre, start or pause playback, place the trim start or end marker at the current position,
 * open the save or convert dialog, launch batch conversion, or move the playhead 100 ms. The
 * listener keeps only the action code and the host MainActivity, whose public fields it reads and
 * writes directly. The two dialog methods check that activity state first. They then build a
 * scrolling card and hand each button a FormatSelectListener that receives the format array, the
 * spinner and its own action code.
 */
package app.audio;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valrolio.audiocliptune.AudioVisualizerView;
import com.valrolio.audiocliptune.BatchConversionActivity;
import com.valrolio.audiocliptune.MainActivity;

import androidx.appcompat.app.AlertDialog;

import widgets.DialogViewFactory;

import java.util.ArrayList;

/**
 * One instance is built per control, and onClick picks a branch from the action code, which never
 * changes after construction.
 */
public final class MainActivityClickListener implements View.OnClickListener {
    
    /**
     * Branch selector for onClick: 0 file picker, 1 zoom in, 2 zoom out, 3 play, 4 pause, 5 set
     * start, 6 set end, 7 save dialog, 8 convert dialog, 9 batch screen, 10 step back, and any
     * other value steps forward.
     */
    public final int action;
    /**
     * Host whose fields are read and mutated directly; every branch dereferences it, so it must be
     * non-null.
     */
    public final MainActivity activity;
    
    /**
     * The code is not validated, so any value outside 0 to 10, including a negative one, reaches
     * the step-forward default branch.
     */
    public MainActivityClickListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: {
                Log.d("MainActivity", "Opening file selector");
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                try {
                    // The pick comes back through the activity's onActivityResult tagged with
                    // request code 1002, so that handler must test for this same number.
                    activity.startActivityForResult(Intent.createChooser(intent, "Select Audio File"), 1002);
                } catch (Exception e) {
                    // Any exception from the launch is reported by toast, log and status text
                    // instead of escaping the click handler.
                    Toast.makeText(activity, "Error opening file selector: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("MainActivity", "Error opening file selector", e);
                    activity.setStatus("Error opening file selector");
                }
                return;
            }
            case 1: {
                // Zoom in around the center of the view
                AudioVisualizerView visualizer = activity.visualizerView;
                // Zoom is multiplied by 1.5 per click, with a ceiling of 20, and a step that would
                // pass 20 is skipped rather than clamped. Starting from 1, the clicks give 1.5,
                // 2.25, 3.375 and so on up to about 17.09. The next step, about 25.6, is refused,
                // so 17.09 is the highest zoom this button reaches from there.
                float scale = visualizer.zoom;
                if (scale < 20.0F) {
                    float newScale = scale * 1.5F;
                    if (newScale <= 20.0F) {
                        float centerX = visualizer.viewWidth / 2.0F;
                        // The centre instant is read while the old zoom is still in place and
                        // converted back only after zoom is reassigned; that pairing lets the next
                        // assignment re-centre on the same moment.
                        long centerPosition = visualizer.pixelToTime(centerX);
                        visualizer.zoom = newScale;
                        // Moves the offset by the distance between where that instant now maps and
                        // the centre pixel, so the moment under the middle of the view stays there
                        // after zooming.
                        visualizer.scrollOffset = visualizer.timeToPixel(centerPosition) - centerX + visualizer.scrollOffset;
                        float width = visualizer.viewWidth;
                        // Content width is zoom times view width, so scrolling may go up to
                        // that minus one view width. At width 1000 and scale 2, the maximum scroll
                        // is 1000.
                        float maxScroll = Math.max(0.0F, visualizer.zoom * width - width);
                        // Clamped into the range 0 to maxScroll; without this, zooming near either
                        // end of the content would scroll past the waveform's edges.
                        visualizer.scrollOffset = Math.max(0.0F, Math.min(visualizer.scrollOffset, maxScroll));
                        // The fields were written directly rather than through a setter, so
                        // invalidate() is what triggers the redraw.
                        visualizer.invalidate();
                        Log.d("AudioVisualizer", "Zoomed in to scale: " + visualizer.zoom);
                    }
                }
                return;
            }
            case 2: {
                // Zoom out around the center of the view
                AudioVisualizerView visualizer = activity.visualizerView;
                float scale = visualizer.zoom;
                // Zoom is divided by 1.5 per click, with a floor of 1, and a step that would drop
                // below 1 is skipped, not clamped. For example, a zoom of 1.2 stays 1.2 because
                // the result 0.8 is refused.
                if (scale > 1.0F) {
                    float newScale = scale / 1.5F;
                    if (newScale >= 1.0F) {
                        float centerX = visualizer.viewWidth / 2.0F;
                        long centerPosition = visualizer.pixelToTime(centerX);
                        visualizer.zoom = newScale;
                        // Same re-centring as zoom in: the instant read at the centre before the
                        // change is shifted back to the centre pixel.
                        visualizer.scrollOffset = visualizer.timeToPixel(centerPosition) - centerX + visualizer.scrollOffset;
                        float width = visualizer.viewWidth;
                        // At zoom 1 maxScroll becomes 0, so the clamp that follows forces the
                        // offset to 0 and the whole track fits the view.
                        float maxScroll = Math.max(0.0F, visualizer.zoom * width - width);
                        visualizer.scrollOffset = Math.max(0.0F, Math.min(visualizer.scrollOffset, maxScroll));
                        visualizer.invalidate();
                        Log.d("AudioVisualizer", "Zoomed out to scale: " + visualizer.zoom);
                    }
                }
                return;
            }
            case 3: {
                MediaPlayer player = activity.mediaPlayer;
                // A null player means nothing is loaded, so the user is told instead of playback
                // being attempted.
                if (player != null) {
                    try {
                        // Pressing play during playback does nothing, so no second progress
                        // updater is created or posted.
                        if (!player.isPlaying()) {
                            activity.mediaPlayer.start();
                            // A fresh MainActivityTask with code 1 is stored in
                            // activity.progressUpdater and posted once to activity.handler, so it
                            // runs on that handler's thread.
                            MainActivityTask updater = activity.progressUpdater = new MainActivityTask(activity, 1);
                            activity.handler.post(updater);
                            activity.setStatus("Playing audio");
                            Log.d("MainActivity", "Audio playback started");
                        }
                    } catch (Exception e) {
                        // MediaPlayer calls throw IllegalStateException when the player is in an
                        // unsuitable state; that exception and any other is reported rather than
                        // propagated.
                        Toast.makeText(activity, "Error playing audio: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        Log.e("MainActivity", "Error playing audio", e);
                        activity.setStatus("Error playing audio");
                    }
                } else {
                    Toast.makeText(activity, "No audio file loaded", Toast.LENGTH_SHORT).show();
                    activity.setStatus("No audio file to play");
                }
                return;
            }
            case 4:
                // Pausing is delegated entirely to the activity.
                activity.pausePlayback();
                return;
            case 5: {
                Log.d("MainActivity", "btnSetStart clicked");
                Log.d("MainActivity", "setStartTime() called");
                AudioVisualizerView visualizer;
                long currentPosition;
                String positionSource;
                // The position comes from the visualizer when it is enabled and present, and
                // otherwise from the MediaPlayer. The visualizer variable is assigned inside the
                // condition, so it is only read when non-null. With neither source available, the
                // click ends with a toast and the marker is left unchanged.
                if (activity.visualizerEnabled && (visualizer = activity.visualizerView) != null) {
                    currentPosition = visualizer.getCurrentPosition();
                    positionSource = "Got position from visualizer: ";
                } else {
                    MediaPlayer player = activity.mediaPlayer;
                    if (player == null) {
                        Log.w("MainActivity", "No audio source available when trying to set start time");
                        Toast.makeText(activity, "No audio file loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentPosition = player.getCurrentPosition();
                    positionSource = "Got position from MediaPlayer: ";
                }
                Log.d("MainActivity", positionSource + currentPosition + "ms");
                try {
                    // The marker field is written before any UI update, so it keeps the new value
                    // even if a later step throws. Its order against endMarkerMs is not checked
                    // here; showSaveDialog refuses a start at or after the end.
                    activity.startMarkerMs = currentPosition;
                    Log.d("MainActivity", "startTime set to: " + activity.startMarkerMs + "ms");
                    // Labels, visualizer marker, trim button state and status text are then
                    // refreshed from the stored field, in that order.
                    activity.updateTrimLabels();
                    if (activity.visualizerEnabled && activity.visualizerView != null) {
                        Log.d("MainActivity", "Setting start marker in visualizer");
                        activity.visualizerView.setStartMarker(activity.startMarkerMs);
                    }
                    activity.updateTrimButtonState();
                    activity.setStatus("Start time set at " + MainActivity.formatTime(activity.startMarkerMs));
                    activity.logTrimInfo();
                    Log.d("MainActivity", "Start time set to: " + activity.startMarkerMs + "ms");
                } catch (Exception e) {
                    Log.e("MainActivity", "Error setting start time", e);
                    activity.setStatus("Error setting start time");
                }
                return;
            }
            case 6: {
                Log.d("MainActivity", "btnSetEnd clicked");
                Log.d("MainActivity", "setEndTime() called");
                AudioVisualizerView visualizer;
                long currentPosition;
                String positionSource;
                // Mirrors the start-marker branch, with the same source preference and the same
                // early return when there is no visualizer and no player.
                if (activity.visualizerEnabled && (visualizer = activity.visualizerView) != null) {
                    currentPosition = visualizer.getCurrentPosition();
                    positionSource = "Got position from visualizer: ";
                } else {
                    MediaPlayer player = activity.mediaPlayer;
                    if (player == null) {
                        Log.w("MainActivity", "No audio source available when trying to set end time");
                        Toast.makeText(activity, "No audio file loaded", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    currentPosition = player.getCurrentPosition();
                    positionSource = "Got position from MediaPlayer: ";
                }
                Log.d("MainActivity", positionSource + currentPosition + "ms");
                try {
                    // Written first, as with the start marker; an end earlier than the start is
                    // accepted here and only refused when saving.
                    activity.endMarkerMs = currentPosition;
                    Log.d("MainActivity", "endTime set to: " + activity.endMarkerMs + "ms");
                    activity.updateTrimLabels();
                    if (activity.visualizerEnabled && activity.visualizerView != null) {
                        Log.d("MainActivity", "Setting end marker in visualizer");
                        activity.visualizerView.setEndMarker(activity.endMarkerMs);
                    }
                    activity.updateTrimButtonState();
                    activity.setStatus("End time set at " + MainActivity.formatTime(activity.endMarkerMs));
                    activity.logTrimInfo();
                    Log.d("MainActivity", "End time set to: " + activity.endMarkerMs + "ms");
                } catch (Exception e) {
                    Log.e("MainActivity", "Error setting end time", e);
                    activity.setStatus("Error setting end time");
                }
                return;
            }
            case 7:
                // Validation happens inside the dialog method, so an unready state produces a
                // toast instead of a dialog.
                showSaveDialog();
                return;
            case 8:
                showConvertDialog();
                return;
            case 9:
                // Opens the batch screen as a plain activity, with no result awaited.
                Log.d("MainActivity", "Opening batch conversion activity");
                activity.startActivity(new Intent(activity, BatchConversionActivity.class));
                return;
            case 10: {
                // Step back 100 ms
                AudioVisualizerView visualizer = activity.visualizerView;
                // Steps back 100 ms, clamped at 0: from 60 ms the result is 0, not -40.
                long position = Math.max(0L, visualizer.currentPosition - 100L);
                visualizer.setCurrentPosition(position);
                ProgressListener listener = visualizer.progressListener;
                // When a progress listener is registered, it is cast to MainActivity and
                // seekFromVisualizer receives the same position that the visualizer was just
                // given.
                if (listener != null) {
                    ((MainActivity) listener).seekFromVisualizer(position);
                }
                return;
            }
            default: {
                // Step forward 100 ms
                AudioVisualizerView visualizer = activity.visualizerView;
                // Steps forward 100 ms, clamped at visualizer.duration: with a duration of 5000
                // and a position of 4950, the result is 5000.
                long position = Math.min(visualizer.duration, visualizer.currentPosition + 100L);
                visualizer.setCurrentPosition(position);
                ProgressListener listener = visualizer.progressListener;
                if (listener != null) {
                    ((MainActivity) listener).seekFromVisualizer(position);
                }
                return;
            }
        }
    }
    
    /**
     * Checks, in order, that a file is chosen, both markers are set, the start precedes the end, a
     * processor exists and no trim is running. The first failing check shows a toast and returns
     * before any view is built. It then builds a scrolling card with file and trim details plus a
     * format spinner, and wires the three buttons to FormatSelectListener codes 0, 1 and 2.
     */
    private void showSaveDialog() {
        // Either a path or a URI counts as a selected file.
        if (activity.selectedFilePath == null && activity.selectedUri == null) {
            String message = "No audio file selected";
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // A negative marker value means that marker has not been set.
        if (activity.startMarkerMs < 0 || activity.endMarkerMs < 0) {
            String message = "Please set both start and end times";
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Equal markers are refused as well as reversed ones, since they would give a zero-length
        // clip.
        if (activity.startMarkerMs >= activity.endMarkerMs) {
            String message = "Start time must be before end time";
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (activity.audioProcessor == null) {
            String message = "Audio processor not available";
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Prevents a second save from being started while a trim is still running.
        if (activity.trimInProgress) {
            String message = "Processing already in progress";
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Get current format and determine available save options
        String currentFormat = activity.getCurrentFileFormat();
        Log.d("MainActivity", "showSaveDialog: Current format = " + currentFormat);
        Log.d("MainActivity", "getAvailableSaveFormats: Current format = " + currentFormat);
        
        // Offers every output label except the one matching the file's current format. An mp3
        // source yields WAV and M4A, while a null or unrecognised format such as ogg yields all
        // three labels.
        ArrayList<String> formatList = new ArrayList<>();
        if (!"wav".equals(currentFormat)) {
            formatList.add("WAV Format (Uncompressed)");
            Log.d("MainActivity", "getAvailableSaveFormats: Added WAV option");
        }
        if (!"mp3".equals(currentFormat)) {
            formatList.add("MP3 Format (High-Quality AAC)");
            Log.d("MainActivity", "getAvailableSaveFormats: Added MP3 option");
        }
        if (!"m4a".equals(currentFormat)) {
            formatList.add("M4A Format (AAC - Standard)");
            Log.d("MainActivity", "getAvailableSaveFormats: Added M4A option");
        }
        if (formatList.isEmpty()) {
            Log.w("MainActivity", "No formats available, adding all formats as fallback");
            formatList.add("WAV Format (Uncompressed)");
            formatList.add("MP3 Format (High-Quality AAC)");
            formatList.add("M4A Format (AAC - Standard)");
        }
        Log.d("MainActivity", "getAvailableSaveFormats: Total available formats = " + formatList.size());
        
        String[] availableFormats = formatList.toArray(new String[0]);
        
        if (availableFormats.length == 0) {
            availableFormats = new String[] {
                "WAV Format (Uncompressed)",
                "MP3 Format (High-Quality AAC)", 
                "M4A Format (AAC - Standard)"
            };
            Log.w("MainActivity", "Could not detect current format, showing all options");
        }
        
        // Build the dialog content
        ScrollView scrollView = new ScrollView(activity);
        ViewGroup container = DialogViewFactory.createContainer(activity);
        
        // Header
        TextView headerView = new TextView(activity);
        headerView.setText("\u2702\ufe0f Save Trimmed Audio");
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        headerView.setTextColor(0xFF212121);
        headerView.setTypeface(null, Typeface.BOLD);
        headerView.setGravity(Gravity.CENTER);
        // A bottom padding of 20 dp, converted to pixels by DialogViewFactory.dp, separates the
        // header from the first section.
        headerView.setPadding(0, 0, 0, DialogViewFactory.dp(activity, 20));
        container.addView(headerView);
        
        // File info section
        ViewGroup fileInfoSection = DialogViewFactory.createSection(activity);
        
        TextView fileInfoTitle = DialogViewFactory.createSectionTitle(activity, "\ud83d\udcc1 Current File");
        fileInfoSection.addView(fileInfoTitle);
        
        // Format chip
        if (currentFormat != null) {
            LinearLayout chipContainer = new LinearLayout(activity);
            chipContainer.setOrientation(LinearLayout.HORIZONTAL);
            View formatChip = DialogViewFactory.createChip(activity, currentFormat);
            chipContainer.addView(formatChip);
            fileInfoSection.addView(chipContainer);
        }
        
        Uri selectedUri = activity.selectedUri;
        // Shows the name resolved from the URI; a file chosen by path alone, with no URI, is shown
        // as Unknown file.
        TextView fileNameText = DialogViewFactory.createBodyText(activity, 
            "File: " + (selectedUri != null ? 
                activity.getFileName(selectedUri) : "Unknown file"));
        fileInfoSection.addView(fileNameText);
        
        // The duration shown is end minus start, so markers at 1500 and 4000 ms display a 2500 ms
        // clip.
        TextView trimInfoText = DialogViewFactory.createBodyText(activity, 
            String.format("Trim: %s \u2192 %s (Duration: %s)", 
                MainActivity.formatTime(activity.startMarkerMs), 
                MainActivity.formatTime(activity.endMarkerMs), 
                MainActivity.formatTime(activity.endMarkerMs - activity.startMarkerMs)));
        fileInfoSection.addView(trimInfoText);
        
        container.addView(fileInfoSection);
        
        // Format selection section
        ViewGroup formatSection = DialogViewFactory.createSection(activity);
        
        TextView formatTitle = DialogViewFactory.createSectionTitle(activity, "\ud83c\udfb5 Output Format");
        formatSection.addView(formatTitle);
        
        TextView formatDesc = DialogViewFactory.createBodyText(activity, "Choose the format for your trimmed audio file:");
        formatSection.addView(formatDesc);
        
        Spinner formatSpinner = DialogViewFactory.createSpinner(activity);
        // The adapter is built from availableFormats, so spinner positions index straight into
        // that same array, which the button listeners also receive.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, availableFormats);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(spinnerAdapter);
        
        // Default format is the first option
        activity.selectedFormat = activity.formatFromLabel(availableFormats[0]);
        
        formatSection.addView(formatSpinner);
        container.addView(formatSection);
        
        scrollView.addView(container);
        
        // Create the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(scrollView);
        // The three buttons share the same array and spinner and differ only by listener code: 0
        // for choose location, 1 for quick save and 2 for custom settings, matching their
        // captions.
        builder.setPositiveButton("\ud83d\udccd Choose Location & Name", new FormatSelectListener(activity, availableFormats, formatSpinner, 0));
        builder.setNegativeButton("\u26a1 Quick Save", new FormatSelectListener(activity, availableFormats, formatSpinner, 1));
        FormatSelectListener customSettingsCallback = new FormatSelectListener(activity, availableFormats, formatSpinner, 2);
        builder.setNeutralButton("\u2699\ufe0f Custom Settings", customSettingsCallback);
        
        Dialog dialog = builder.create();
        
        // Rounded card background
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(DialogViewFactory.cardBackground());
        }
        
        // Nothing else happens in this method; the follow-up work runs in the FormatSelectListener
        // for whichever button the user taps.
        dialog.show();
    }
    
    /**
     * Builds the same style of card as the save dialog, but for converting the whole file. The
     * marker checks are omitted, the duration comes from activity.durationMs, and the buttons use
     * FormatSelectListener codes 3, 4 and 5. Unlike saving, an empty format list ends with a toast
     * instead of falling back to all labels, and selectedFormat is not preset.
     */
    private void showConvertDialog() {
        if (activity.selectedFilePath == null && activity.selectedUri == null) {
            String message = "No audio file selected";
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (activity.audioProcessor == null) {
            String message = "Audio processor not available";
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        
        if (activity.trimInProgress) {
            String message = "Processing already in progress";
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        
        String currentFormat = activity.getCurrentFileFormat();
        Log.d("MainActivity", "showConvertDialog: Current format = " + currentFormat);
        // getCurrentFileFormat is called a second time: the first result drives the chip, and this
        // one drives the label filtering.
        String sourceFormat = activity.getCurrentFileFormat();
        Log.d("MainActivity", "getAvailableConversionFormats: Current format = " + sourceFormat);
        
        ArrayList<String> formatList = new ArrayList<>();
        new ArrayList<>();
        // Same filtering as the save dialog, so the source's own format is never offered as a
        // target.
        if (!"wav".equals(sourceFormat)) {
            formatList.add("WAV Format (Uncompressed)");
            Log.d("MainActivity", "getAvailableConversionFormats: Added WAV option");
        }
        if (!"mp3".equals(sourceFormat)) {
            formatList.add("MP3 Format (High-Quality AAC)");
            Log.d("MainActivity", "getAvailableConversionFormats: Added MP3 option");
        }
        if (!"m4a".equals(sourceFormat)) {
            formatList.add("M4A Format (AAC - Standard)");
            Log.d("MainActivity", "getAvailableConversionFormats: Added M4A option");
        }
        Log.d("MainActivity", "getAvailableConversionFormats: Total available formats = " + formatList.size());
        
        String[] availableFormats = formatList.toArray(new String[0]);
        
        if (availableFormats.length == 0) {
            String message = "No conversion options available for this file format";
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Build the dialog content
        ScrollView scrollView = new ScrollView(activity);
        ViewGroup container = DialogViewFactory.createContainer(activity);
        
        // Header
        TextView headerView = new TextView(activity);
        headerView.setText("\ud83d\udd04 Convert Audio Format");
        headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        headerView.setTextColor(0xFF212121);
        headerView.setTypeface(null, Typeface.BOLD);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(0, 0, 0, DialogViewFactory.dp(activity, 20));
        container.addView(headerView);
        
        // Source file section
        ViewGroup fileInfoSection = DialogViewFactory.createSection(activity);
        
        TextView fileInfoTitle = DialogViewFactory.createSectionTitle(activity, "\ud83d\udcc1 Source File");
        fileInfoSection.addView(fileInfoTitle);
        
        // Format chip
        if (currentFormat != null) {
            LinearLayout chipContainer = new LinearLayout(activity);
            chipContainer.setOrientation(LinearLayout.HORIZONTAL);
            View formatChip = DialogViewFactory.createChip(activity, currentFormat);
            chipContainer.addView(formatChip);
            fileInfoSection.addView(chipContainer);
        }
        
        Uri selectedUri = activity.selectedUri;
        TextView fileNameText = DialogViewFactory.createBodyText(activity, 
            "File: " + (selectedUri != null ? 
                activity.getFileName(selectedUri) : "Unknown file"));
        fileInfoSection.addView(fileNameText);
        
        TextView durationText = DialogViewFactory.createBodyText(activity, 
            "Duration: " + MainActivity.formatTime(activity.durationMs));
        fileInfoSection.addView(durationText);
        
        TextView noteText = DialogViewFactory.createBodyText(activity, 
            "This will convert the entire audio file to the selected format.");
        fileInfoSection.addView(noteText);
        
        container.addView(fileInfoSection);
        
        // Format selection section
        ViewGroup formatSection = DialogViewFactory.createSection(activity);
        
        TextView formatTitle = DialogViewFactory.createSectionTitle(activity, "\ud83c\udfb5 Target Format");
        formatSection.addView(formatTitle);
        
        TextView formatDesc = DialogViewFactory.createBodyText(activity, "Choose the output format for conversion:");
        formatSection.addView(formatDesc);
        
        Spinner formatSpinner = DialogViewFactory.createSpinner(activity);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, availableFormats);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(spinnerAdapter);
        
        formatSection.addView(formatSpinner);
        container.addView(formatSection);
        
        scrollView.addView(container);
        
        // Create the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(scrollView);
        // Codes 3, 4 and 5 tell FormatSelectListener that these buttons act on a conversion rather
        // than a trimmed save.
        builder.setPositiveButton("\ud83d\udccd Choose Location & Convert", new FormatSelectListener(activity, availableFormats, formatSpinner, 3));
        builder.setNegativeButton("\u26a1 Quick Convert", new FormatSelectListener(activity, availableFormats, formatSpinner, 4));
        FormatSelectListener customSettingsCallback = new FormatSelectListener(activity, availableFormats, formatSpinner, 5);
        builder.setNeutralButton("\u2699\ufe0f Custom Settings", customSettingsCallback);
        
        Dialog dialog = builder.create();
        
        // Rounded card background
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(DialogViewFactory.cardBackground());
        }
        
        dialog.show();
    }
}
