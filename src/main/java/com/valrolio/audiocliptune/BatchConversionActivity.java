/*
 * Collects audio files from the picker or from a multi-file audio share, keeps only those that are
 * readable and at least one second long, and converts them one at a time into a user-chosen
 * storage folder. selectedFiles is the shared list behind the file adapter, and each change to it
 * is followed by an adapter notification. onActivityResult fills either the list or
 * outputFolderUri. convertNext walks selectedFiles through currentFileIndex: it creates an output
 * document, checks that it can be written, and hands the pair of URIs to AudioEngine.trimToUri.
 * outputFolderUri must be set before convertNext runs, or every file ends with the error status.
 */
package com.valrolio.audiocliptune;

import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import host.BatchHost;

import ads.AdsHelper;

import widgets.DialogViewFactory;

import lifecycle.ActivityLifecycleHandler;

import app.audio.AudioEngine;
import app.audio.AudioExportSettings;
import app.audio.BatchClickListener;
import app.audio.BatchDialogClickListener;
import app.audio.BatchFile;
import app.audio.BatchFileAdapter;
import app.audio.InitCallback;
import app.audio.MainThreadTask;

public class BatchConversionActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    private static final String TAG = "BatchConversionActivity";

    /**
     * Filled in onCreate, then a MainThreadTask is queued on it with post, so that task runs on
     * the UI thread after onCreate returns.
     */
    public FrameLayout adContainer;

    // UI components
    public Button selectFilesButton, startButton, selectOutputButton, customSettingsButton, clearAllButton;
    public TextView selectedCountView, outputFolderView, statusView;
    public ProgressBar overallProgressBar;
    public LinearLayout progressLayout;
    public RecyclerView fileList;

    // Data
    public final ArrayList<BatchFile> selectedFiles = new ArrayList<>();
    public BatchFileAdapter fileAdapter;

    // Audio processing
    public AudioEngine audioProcessor;
    public ActivityLifecycleHandler lifecycleHandler;
    public android.net.Uri outputFolderUri;
    /**
     * Only "mp3" and "m4a" are recognised; convertNext treats any other value as wav. The settings
     * dialog shows the bitrate spinner only for those two values.
     */
    public String outputFormat = "wav";
    /**
     * Derived once in onCreate from the initial outputFormat; later changes to outputFormat do not
     * recompute it here.
     */
    public AudioExportSettings exportFormat;

    // Constants
    private static final int REQUEST_CODE_SELECT_FILES = 2001;
    private static final int REQUEST_CODE_OUTPUT_FOLDER = 2002;

    // State
    public boolean isConverting = false;
    public int currentFileIndex = 0;
    /**
     * Read only in convertNext's status and log text, as the "y" in "x/y".
     */
    public int totalFiles = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_conversion);

        AdsHelper.initialize(this, new InitCallback(1));
        adContainer = findViewById(R.id.ad_view_container);
        adContainer.post(new MainThreadTask(19, this));

        // Computed from the default "wav" before any format choice can be made.
        exportFormat = AudioExportSettings.fromFormat(outputFormat);

        // Initialize UI components
        fileList = findViewById(R.id.recyclerViewFiles);
        selectFilesButton = findViewById(R.id.btnSelectFiles);
        startButton = findViewById(R.id.btnStartConversion);
        selectOutputButton = findViewById(R.id.btnSelectOutputFolder);
        customSettingsButton = findViewById(R.id.btnCustomSettings);
        clearAllButton = findViewById(R.id.btnClearAll);
        selectedCountView = findViewById(R.id.tvSelectedCount);
        outputFolderView = findViewById(R.id.tvOutputFolder);
        statusView = findViewById(R.id.tvStatus);
        overallProgressBar = findViewById(R.id.progressBarOverall);
        progressLayout = findViewById(R.id.layoutProgress);

        // Initialize progress layout
        progressLayout.setVisibility(android.view.View.GONE);

        // Initialize clear all button
        clearAllButton.setVisibility(android.view.View.GONE);

        // Initialize audio processor
        try {
            // If the context constructor throws, the int constructor below is used instead, so
            // audioProcessor is not left null when that fallback succeeds.
            audioProcessor = new AudioEngine(this);
            Log.d(TAG, "AudioProcessor initialized successfully");
        } catch (Exception e) {
            Log.e(TAG, "Error initializing AudioProcessor", e);
            audioProcessor = new AudioEngine(20); // fallback
        }

        // Set up listeners
        selectFilesButton.setOnClickListener(new BatchClickListener(this, 0));
        startButton.setOnClickListener(new BatchClickListener(this, 1));
        selectOutputButton.setOnClickListener(new BatchClickListener(this, 2));
        customSettingsButton.setOnClickListener(new BatchClickListener(this, 3));
        clearAllButton.setOnClickListener(new BatchClickListener(this, 4));

        // Set up adapter
        fileAdapter = new BatchFileAdapter(selectedFiles, new BatchHost(this));
        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileList.setAdapter(fileAdapter);

        // Initial status
        setStatus("Ready - Select audio files to convert");

        Log.d(TAG, "BatchConversionActivity onCreate completed");

        // Runs last, because it can call updateSelectedCount and fileAdapter.notifyDataSetChanged,
        // which need the views and the adapter set up above.
        handleIncomingIntent(getIntent());
    }

    public final void updateSelectedCount() {
        selectedCountView.setText("Selected Files: " + selectedFiles.size());

        // Show/hide clear all button based on file count
        if (clearAllButton != null) {
            // The clear-all button is hidden whenever the list is empty, and shown as soon as it
            // holds at least one file.
            clearAllButton.setVisibility(selectedFiles.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        }
    }

    public final void setStatus(String status) {
        statusView.setText(status);
        Log.d(TAG, "Status: " + status);
    }

    /**
     * Validates in order: duration, then the one-second minimum, then readability. Each failure
     * shows a toast and returns without adding the file. The list is changed but the adapter is
     * not notified here, so callers must call updateSelectedCount and notify the adapter
     * afterwards.
     */
    public final void addFile(Uri uri) {
        try {
            String name = getDisplayName(uri);
            long durationMs = getDurationMs(uri);

            // Validate file duration
            if (durationMs <= 0) {
                Log.w(TAG, "Audio file has invalid duration: " + name + " (duration: " + durationMs + "ms)");
                Toast.makeText(this, "Skipping file with invalid duration: " + name, Toast.LENGTH_SHORT).show();
                return;
            }

            // Check if file is too short (less than 1 second)
            if (durationMs < 1000) {
                Log.w(TAG, "Audio file is too short: " + name + " (duration: " + durationMs + "ms)");
                Toast.makeText(this, "Skipping file that is too short: " + name, Toast.LENGTH_SHORT).show();
                return;
            }

            // Check file accessibility
            try {
                // If openInputStream returns null, close() throws a NullPointerException, which
                // the catch below treats as an unreadable file.
                InputStream testStream = getContentResolver().openInputStream(uri);
                testStream.close();
            } catch (Exception e) {
                Log.e(TAG, "Cannot read audio file: " + name + " - " + e.getMessage());
                Toast.makeText(this, "Cannot read file: " + name, Toast.LENGTH_SHORT).show();
                return;
            }

            BatchFile file = new BatchFile(uri, name, durationMs);
            selectedFiles.add(file);
            Log.d(TAG, "Added file to batch: " + name + " (duration: " + durationMs + "ms)");
        } catch (Exception e) {
            Log.e(TAG, "Error adding file to list: " + e.getMessage(), e);
            Toast.makeText(this, "Error adding file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each successful pick replaces the whole previous selection. Files rejected by addFile
        // are dropped, so the displayed count covers only the files actually added.
        if (requestCode == REQUEST_CODE_SELECT_FILES && resultCode == RESULT_OK && data != null) {
            // Handle selected files
            selectedFiles.clear(); // Clear previous selection

            // A multi-select result carries ClipData; getData is consulted only when there is
            // none.
            if (data.getClipData() != null) {
                // Multiple files selected
                ClipData clipData = data.getClipData();
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    addFile(uri);
                }
            } else if (data.getData() != null) {
                // Single file selected
                addFile(data.getData());
            }

            updateSelectedCount();
            fileAdapter.notifyDataSetChanged();

            Log.d(TAG, "Selected " + selectedFiles.size() + " files for batch conversion");

        } else if (requestCode == REQUEST_CODE_OUTPUT_FOLDER && resultCode == RESULT_OK && data != null) {
            // Handle output folder selection
            outputFolderUri = data.getData();
            if (outputFolderUri != null) {
                Log.d(TAG, "Output folder selected: " + outputFolderUri);

                // Take persistable permission
                try {
                    // Persisting the grant keeps access to the folder beyond the current session.
                    // A SecurityException is only logged, and processing continues with the URI.
                    getContentResolver().takePersistableUriPermission(outputFolderUri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Log.d(TAG, "Successfully obtained persistable permissions for output folder");
                } catch (SecurityException e) {
                    Log.w(TAG, "Could not take persistable permissions (may already exist): " + e.getMessage());
                }

                // Validate the output folder URI format
                String uriString = outputFolderUri.toString();
                // Accepts only content URIs whose text mentions "document" or "tree"; anything
                // else clears outputFolderUri again.
                if (uriString.contains("content://") && (uriString.contains("document") || uriString.contains("tree"))) {
                    // Get the actual folder name for display
                    String folderName = "Selected folder";
                    try {
                        String lastPathSegment = outputFolderUri.getLastPathSegment();
                        if (lastPathSegment != null && lastPathSegment.contains(":")) {
                            // Keeps the text after the last colon; for example, a segment
                            // "primary:Music/Out" is shown as "Music/Out".
                            folderName = lastPathSegment.substring(lastPathSegment.lastIndexOf(":") + 1);
                        } else if (lastPathSegment != null) {
                            folderName = lastPathSegment;
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "Could not get display name from URI", e);
                    }

                    outputFolderView.setText("Output: " + folderName);
                    setStatus("Output folder selected - Ready to convert");
                    Log.d(TAG, "Output folder validation passed: " + uriString);
                } else {
                    Log.e(TAG, "Invalid output folder URI format: " + uriString);
                    Toast.makeText(this, "Invalid folder selection. Please try again.", Toast.LENGTH_LONG).show();
                    outputFolderUri = null;
                    outputFolderView.setText("Output: Not selected");
                }
            } else {
                Log.e(TAG, "Output folder URI is null after selection");
                Toast.makeText(this, "Failed to select output folder", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds the dialog views in code. The positive button's listener receives formatGroup and
     * sampleRateSpinner. The bitrate spinner, when present, is reachable only as a child of
     * formatGroup. Cancel passes a null listener, so it just dismisses the dialog.
     */
    public final void showCustomSettingsDialog() {
        Context context = this;

        // Create scroll view and main layout with consistent styling
        ScrollView scrollView = new ScrollView(context);
        ViewGroup layout = DialogViewFactory.createContainer(context);

        // Create title with consistent styling
        TextView titleView = new TextView(context);
        titleView.setText("⚙️ Custom Export Settings");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleView.setTextColor(0xFF212121);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, DialogViewFactory.dp(context, 20));
        layout.addView(titleView);

        // Create layout section with consistent styling
        ViewGroup formatGroup = DialogViewFactory.createSection(context);
        formatGroup.addView(DialogViewFactory.createSectionTitle(context, "🎚️ Quality Settings"));

        // Show relevant settings based on output format
        if (outputFormat.equals("mp3") || outputFormat.equals("m4a")) {
            // Bitrate options
            formatGroup.addView(DialogViewFactory.createLabel(context, "Bitrate:"));
            String[] bitrateOptions = {"128 kbps", "192 kbps", "256 kbps", "320 kbps"};
            Spinner bitrateSpinner = DialogViewFactory.createSpinner(context);
            ArrayAdapter<String> bitrateAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, bitrateOptions);
            bitrateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            bitrateSpinner.setAdapter(bitrateAdapter);
            // Index 1 of the options array is "192 kbps".
            bitrateSpinner.setSelection(1); // Default to 192 kbps
            formatGroup.addView(bitrateSpinner);
        }

        formatGroup.addView(DialogViewFactory.createLabel(context, "Sample Rate:"));
        String[] sampleRateOptions = {"22050 Hz", "44100 Hz", "48000 Hz"};
        Spinner sampleRateSpinner = DialogViewFactory.createSpinner(context);
        ArrayAdapter<String> sampleRateAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, sampleRateOptions);
        sampleRateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sampleRateSpinner.setAdapter(sampleRateAdapter);
        // Index 1 of the options array is "44100 Hz".
        sampleRateSpinner.setSelection(1); // Default to 44100 Hz
        formatGroup.addView(sampleRateSpinner);

        layout.addView(formatGroup);
        scrollView.addView(layout);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(scrollView);
        builder.setPositiveButton("Apply Settings", new BatchDialogClickListener(this, formatGroup, sampleRateSpinner, 2));
        builder.setNegativeButton("Cancel", null);

        Dialog dialog = builder.create();
        // getWindow can be null, in which case the card background is skipped and the dialog shows
        // with its default window.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(DialogViewFactory.cardBackground());
        }
        dialog.show();
    }

    /**
     * Processes the file at currentFileIndex, or finishes the batch when the index is past the
     * end. Both failure paths mark the file with status 4, advance the index and call this method
     * again, so consecutive failures form a chain of nested calls. With a null output folder, all
     * files fail in one such chain that ends in the completion branch. On success the work is
     * handed to trimToUri, and this method returns without advancing currentFileIndex.
     */
    public final void convertNext() {
        if (currentFileIndex >= selectedFiles.size()) {
            // All files processed
            isConverting = false;
            // The completion path hides the progress layout and re-enables all four buttons.
            progressLayout.setVisibility(android.view.View.GONE);
            selectFilesButton.setEnabled(true);
            startButton.setEnabled(true);
            selectOutputButton.setEnabled(true);
            clearAllButton.setEnabled(true);

            // Count successes (status 3) and errors (status 4)
            int successCount = 0;
            int errorCount = 0;
            for (BatchFile file : selectedFiles) {
                if (file.status == 3) {
                    successCount++;
                } else if (file.status == 4) {
                    errorCount++;
                }
            }

            String completionMessage = "Batch conversion completed!\n" +
                    "Success: " + successCount + " files\n" +
                    "Errors: " + errorCount + " files";

            setStatus("Batch conversion completed: " + successCount + " success, " + errorCount + " errors");

            Toast.makeText(this, completionMessage, Toast.LENGTH_LONG).show();

            Log.d(TAG, "Batch conversion completed: " + successCount + " success, " + errorCount + " errors");
            return;
        }

        BatchFile currentFile = selectedFiles.get(currentFileIndex);
        // Status 2: converting
        currentFile.status = 2;
        fileAdapter.notifyItemChanged(currentFileIndex);

        setStatus("Converting " + (currentFileIndex + 1) + "/" + totalFiles + ": " + currentFile.name);

        Log.d(TAG, "Converting file " + (currentFileIndex + 1) + "/" + totalFiles + ": " + currentFile.name);

        // Generate output filename with proper extension
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String outputExtension = "wav";

        switch (outputFormat) {
            case "mp3":
                outputExtension = "mp3";
                break;
            case "m4a":
                outputExtension = "m4a";
                break;
            default:
                outputExtension = "wav";
                break;
        }

        String baseName = currentFile.name;
        int lastDotIndex = baseName.lastIndexOf('.');
        // Requiring an index above 0 keeps names like ".hidden" whole. "song.flac" becomes "song",
        // and a name with no dot stays unchanged.
        if (lastDotIndex > 0) {
            baseName = baseName.substring(0, lastDotIndex);
        }

        // For example, "song.flac" with format wav yields "song_converted_<timestamp>.wav".
        String outputFileName = baseName + "_converted_" + timestamp + "." + outputExtension;

        // Create output file URI
        android.net.Uri outputFileUri = null;
        try {
            // With no folder selected, outputFileUri stays null and the file takes the error path
            // below.
            if (outputFolderUri == null) {
                Log.e(TAG, "Output folder URI is null");
            } else {
                Log.d(TAG, "Creating output file URI for: " + outputFileName);
                Log.d(TAG, "Output folder URI: " + outputFolderUri);

                // Check if we need to convert tree URI to document URI
                android.net.Uri actualOutputFolderUri = outputFolderUri;
                boolean isTreeUri = false;

                // DocumentsContract.isTreeUri exists only from API 24; older releases fall back to
                // a substring test.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    isTreeUri = DocumentsContract.isTreeUri(outputFolderUri);
                } else {
                    isTreeUri = outputFolderUri.toString().contains("/tree/");
                }

                Log.d(TAG, "Is tree URI: " + isTreeUri);

                // createDocument expects a parent document URI, so a tree URI from the folder
                // picker is turned into the document URI of the tree's root.
                if (isTreeUri) {
                    // Convert tree URI to document URI for DocumentsContract operations
                    try {
                        String docId = DocumentsContract.getTreeDocumentId(outputFolderUri);
                        Log.d(TAG, "Tree document ID: " + docId);
                        actualOutputFolderUri = DocumentsContract.buildDocumentUriUsingTree(outputFolderUri, docId);
                        Log.d(TAG, "Converted tree URI to document URI: " + actualOutputFolderUri);
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to convert tree URI to document URI: " + e.getMessage());
                        actualOutputFolderUri = outputFolderUri;
                        Log.w(TAG, "Using tree URI as fallback: " + actualOutputFolderUri);
                    }
                } else {
                    Log.d(TAG, "Using document URI directly: " + actualOutputFolderUri);
                }

                // The MIME type is taken from the file extension chosen above, with audio/wav as
                // the default.
                String mimeType = "audio/wav";

                // Set MIME type based on output format
                if (outputFileName.endsWith(".mp3")) {
                    mimeType = "audio/mpeg";
                } else if (outputFileName.endsWith(".m4a")) {
                    mimeType = "audio/mp4";
                }

                Log.d(TAG, "Creating document with MIME type: " + mimeType + " for file: " + outputFileName);
                Log.d(TAG, "Parent document URI: " + actualOutputFolderUri);

                outputFileUri = DocumentsContract.createDocument(getContentResolver(),
                        actualOutputFolderUri, mimeType, outputFileName);

                if (outputFileUri != null) {
                    Log.d(TAG, "Successfully created output file URI: " + outputFileUri + " for file: " + outputFileName);
                } else {
                    Log.e(TAG, "DocumentsContract.createDocument returned null for file: " + outputFileName);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error creating output file URI for: " + outputFileName, e);
            Log.e(TAG, "Output folder URI was: " + outputFolderUri);
            outputFileUri = null;
        }

        // Marks the file as failed, moves the progress bar past it and recurses to the next file.
        if (outputFileUri == null) {
            // Status 4: error
            currentFile.status = 4;
            fileAdapter.notifyItemChanged(currentFileIndex);
            overallProgressBar.setProgress(currentFileIndex + 1);
            currentFileIndex++;
            Log.e(TAG, "Failed to create output file URI for: " + outputFileName);
            convertNext();
            return;
        }

        // Validate that we can write to the output file
        try {
            // Opens and closes a stream once to confirm the new document is writable before
            // conversion starts.
            OutputStream testOutputStream = getContentResolver().openOutputStream(outputFileUri);
            if (testOutputStream != null) {
                testOutputStream.close();
                Log.d(TAG, "Successfully verified write access for: " + outputFileName);
            } else {
                throw new Exception("Could not open output stream");
            }
        } catch (Exception e) {
            // Status 4: error
            currentFile.status = 4;
            String errorMessage = e.getMessage();
            fileAdapter.notifyItemChanged(currentFileIndex);
            overallProgressBar.setProgress(currentFileIndex + 1);
            currentFileIndex++;
            Log.e(TAG, "Cannot write to output file: " + outputFileName + " - " + e.getMessage());

            // Clean up the file we just created
            try {
                // Deletes the empty document just created, so a failed file leaves nothing behind
                // in the folder.
                DocumentsContract.deleteDocument(getContentResolver(), outputFileUri);
            } catch (Exception cleanupException) {
                Log.w(TAG, "Could not clean up failed output file", cleanupException);
            }

            convertNext();
            return;
        }

        long actualDuration = currentFile.durationMs;
        // For example, 5000 ms gives an end time of 4900. A 1050 ms file gives max(1000, 950) =
        // 1000. Because addFile rejects anything under 1000 ms, the end time is never below 1000.
        long safeEndTime = Math.max(1000, actualDuration - 100); // Leave a 100ms buffer, but at least 1000ms

        Log.d(TAG, "Converting file with duration: " + actualDuration + "ms, using endTime: " + safeEndTime + "ms");

        // Use the AudioProcessor for processing with safe parameters based on actual duration
        audioProcessor.trimToUri(
                0,
                (int)(safeEndTime),
                currentFile.uri,
                outputFileUri,
                new AudioEngine(this, currentFile, 21)
        );
    }

    /**
     * Returns the duration metadata in milliseconds, or 0 if the retriever fails, the key is
     * missing, or the value does not parse. The retriever is released in every case.
     */
    public final long getDurationMs(Uri uri) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, uri);
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (durationStr != null) {
                duration = Long.parseLong(durationStr);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error getting duration from URI", e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.w(TAG, "Error releasing metadata retriever", e);
            }
        }
        return duration;
    }

    /**
     * Uses the DISPLAY_NAME column of the first cursor row. If the query yields no row, or throws,
     * it falls back to the URI's last path segment, then to "Unknown file".
     */
    public final String getDisplayName(Uri uri) {
        // Try to get the actual filename from the URI
        String[] projection = {OpenableColumns.DISPLAY_NAME};
        try {
            try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME);
                    String fileName = cursor.getString(nameIndex);
                    Log.d(TAG, "File name extracted: " + fileName);
                    return fileName;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "Could not get file name", e);
        }

        // Fallback to last path segment
        String lastSegment = uri.getLastPathSegment();
        return lastSegment != null ? lastSegment : "Unknown file";
    }

    /**
     * Matching is case-sensitive and checks in the order WAV, MP3, M4A. For example, "Export as
     * MP3" gives "mp3", "mp3" in lower case gives "wav", and a name containing both WAV and MP3
     * gives "wav".
     */
    public final String getFormatFromName(String name) {
        if (name.contains("WAV")) return "wav";
        if (name.contains("MP3")) return "mp3";
        if (name.contains("M4A")) return "m4a";
        return "wav";
    }

    /**
     * Shuts the audio engine down after the lifecycle handler, each only if it was set.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (lifecycleHandler != null) lifecycleHandler.onDestroy();
        if (audioProcessor != null) {
            audioProcessor.shutdown();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (lifecycleHandler != null) lifecycleHandler.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (lifecycleHandler != null) lifecycleHandler.onPause();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent instead of the launch
        // intent.
        setIntent(intent);
        handleIncomingIntent(intent);
    }

    /**
     * Reacts only to ACTION_SEND_MULTIPLE with a type starting "audio/"; a single-file ACTION_SEND
     * is ignored. The current selection is replaced only when the stream list is non-null and
     * non-empty.
     */
    public final void handleIncomingIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        String mimeType = intent.getType();
        Log.d(TAG, "Handling intent - Action: " + action + ", Type: " + mimeType);

        if (Intent.ACTION_SEND_MULTIPLE.equals(action) && mimeType != null && mimeType.startsWith("audio/")) {
            // Handle multiple files shared via "Share" option
            ArrayList<Uri> receivedFiles = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (receivedFiles != null && !receivedFiles.isEmpty()) {
                Log.d(TAG, "Multiple audio files received via intent: " + receivedFiles.size() + " files");

                // Clear previous files and add the received ones
                selectedFiles.clear();
                for (Uri fileUri : receivedFiles) {
                    addFile(fileUri);
                }

                updateSelectedCount();
                fileAdapter.notifyDataSetChanged();

                Log.d(TAG, "Added " + selectedFiles.size() + " files from intent");
                setStatus("Received " + selectedFiles.size() + " audio files - Select output folder to continue");
            }
        }
    }
}
