/*
 * Loads one audio file, plays it with MediaPlayer, lets the user mark a start and end point, and
 * then either trims the marked span or converts the whole file through the AudioEngine into a
 * document the user creates with ACTION_CREATE_DOCUMENT. A file arrives from the picker result, a
 * share intent or a view intent, and every path goes through handleSelectedFile. That method fills
 * the state the other methods read: selectedUri, selectedFilePath, mediaPlayer and durationMs, and
 * it resets the markers. The request codes tie each started activity to its branch in
 * onActivityResult: 1001 for permissions, 1003 for a trim target and 1004 for a conversion target.
 * onCreate also starts ad and consent setup, and showWebPage loads the consent form into a
 * WebView.
 */
package com.valrolio.audiocliptune;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;


import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ads.AdsHelper;

import consent.ConsentEntry;
import consent.ConsentForm;
import consent.ConsentInfoUpdate;
import consent.ConsentInfoUpdater;
import consent.ConsentInformation;
import consent.ConsentRequestParameters;
import consent.FormBuilder;
import consent.FormError;
import consent.FormFactory;
import consent.FormHost;
import consent.FormLoadListeners;
import consent.FormLoader;
import consent.FormPage;
import consent.FormWebView;
import consent.FormWebViewClient;
import consent.MainThread;

import ads.AdView;

import widgets.DialogViewFactory;

import app.audio.AudioEngine;
import app.audio.AudioExportSettings;
import app.audio.AudioExtractTask;
import app.audio.AudioProcessor;
import app.audio.ConversionProgressListener;
import app.audio.ConversionResultListener;
import app.audio.CustomSettingsListener;
import app.audio.InitCallback;
import app.audio.MainActivityClickListener;
import app.audio.MainActivityTask;
import app.audio.MainThreadTask;
import app.audio.ProgressListener;
import app.audio.ResetSettingsListener;
import app.audio.ViewTouchListener;

/**
 * Implements ProgressListener so that onCreate can register this activity as the listener of the
 * audio visualizer view.
 */
public class MainActivity extends AppCompatActivity implements ProgressListener {
    public static final int NO_FLAGS = 0;

    public RelativeLayout rootLayout;
    public Button openFileButton;
    public Button playButton;
    public Button pauseButton;
    public Button setStartButton;
    public Button setEndButton;
    public Button trimAndSaveButton;
    public Button convertAudioButton;
    public Button batchConversionButton;
    public Button zoomInButton;
    public Button zoomOutButton;
    public Button fineBackwardButton;
    public Button fineForwardButton;
    public TextView selectedFileView;
    public TextView startPositionView;
    public TextView endPositionView;
    public TextView statusView;
    public AudioVisualizerView visualizerView;
    /**
     * Created without arguments in onCreate, so it is bound to the main thread's looper.
     * pausePlayback and releasePlayer remove progressUpdater from it, and onDestroy clears every
     * message and callback still queued on it.
     */
    public Handler handler;
    /**
     * Only ever read in this class, and every removal checks it for null first, so the removals
     * are skipped while it is unset.
     */
    public MainActivityTask progressUpdater;

    public MediaPlayer mediaPlayer;
    /**
     * Set only after a new MediaPlayer has prepared successfully, so it always names the file that
     * is currently playable.
     */
    public Uri selectedUri;
    /**
     * Null when the content provider has no DATA column for the URI. Trim, bitrate and visualizer
     * code try this path first and use selectedUri only when it is null.
     */
    public String selectedFilePath;
    /**
     * A value of -1 means no marker is set. updateTrimLabels, logTrimInfo and
     * updateTrimButtonState test for >= 0 before they use it.
     */
    public long startMarkerMs = -1;
    /**
     * Same convention as startMarkerMs: -1 until the user sets an end point. resetTrimPoints puts
     * both markers back to -1 on each new file.
     */
    public long endMarkerMs = -1;
    /**
     * Taken from MediaPlayer.getDuration when a file loads. A full conversion uses it as the end
     * bound, after casting it to int.
     */
    public long durationMs = 0;
    public boolean visualizerEnabled = false;
    /**
     * Set to true when a trim or conversion starts. While it is true, updateTrimButtonState keeps
     * the trim button disabled. Only the no-file conversion branch in this class sets it back to
     * false.
     */
    public boolean trimInProgress = false;
    /**
     * Created in onCreate. onResume and extractVisualizerData give it a new single-thread executor
     * if the old one is null or has been shut down.
     */
    public AudioEngine audioProcessor;

    public String selectedFormat = "wav"; // Default format
    /**
     * Read by showSettingsDialog to preselect its bitrate, sample rate, channel and normalize
     * controls. It starts as the wav settings to match selectedFormat.
     */
    public AudioExportSettings audioSettings = AudioExportSettings.fromFormat("wav");
    public FrameLayout adContainer;
    public AdView lifecycleHelper;
    /**
     * Filled from the ConsentEntry singleton in onCreate. Its updater's executor runs the consent
     * info request.
     */
    public ConsentInformation consentInformation;

    /**
     * Runs setup in this order: ad initialization, the consent request, view lookup, the audio
     * engine, listeners, the permission check, and last the launching intent. handleIntent comes
     * last because loading a file writes to views and uses the engine, and both must exist by
     * then.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ads SDK is initialized before the ad container is looked up. The task posted to the
        // container then runs later, on the main thread, after the view has been attached.
        AdsHelper.initialize(this, new InitCallback(2));

        adContainer = findViewById(R.id.ad_view_container);
        adContainer.post(new MainActivityTask(this, 0));

        ConsentRequestParameters consentParams = new ConsentRequestParameters();
        // The request is built from parameters with tagForUnderAgeOfConsent set to false and then
        // copied into a second parameter object that is passed on.
        consentParams.tagForUnderAgeOfConsent = false;
        ConsentRequestParameters consentRequestParameters = new ConsentRequestParameters(consentParams);

        // The request runs on the updater's own executor instead of the main thread. Success goes
        // to ConversionProgressListener and failure to ConversionResultListener, both bound to
        // this activity.
        ConsentInformation consentInformation = ConsentEntry.getInstance(this).consentInformation.get();
        this.consentInformation = consentInformation;
        ConversionProgressListener successCallback = new ConversionProgressListener(this, 3);
        ConversionResultListener failureListener = new ConversionResultListener(this, 3);
        ConsentInfoUpdater infoUpdater = consentInformation.updater;
        infoUpdater.executor.execute(new ConsentInfoUpdate(infoUpdater, this, consentRequestParameters, successCallback, failureListener));

        Log.d("MainActivity", "Initializing UI components");

        // Initialize UI components
        rootLayout = findViewById(R.id.layabb);
        openFileButton = findViewById(R.id.btnOpenFile);
        playButton = findViewById(R.id.btnPlay);
        pauseButton = findViewById(R.id.btnPause);
        setStartButton = findViewById(R.id.btnSetStart);
        setEndButton = findViewById(R.id.btnSetEnd);
        trimAndSaveButton = findViewById(R.id.btnTrimAndSave);
        convertAudioButton = findViewById(R.id.btnConvertAudio);
        batchConversionButton = findViewById(R.id.btnBatchConversion);
        zoomInButton = findViewById(R.id.btnZoomIn);
        zoomOutButton = findViewById(R.id.btnZoomOut);
        fineBackwardButton = findViewById(R.id.btnFineBackward);
        fineForwardButton = findViewById(R.id.btnFineForward);
        selectedFileView = findViewById(R.id.tvSelectedFile);
        startPositionView = findViewById(R.id.tvStartPosition);
        endPositionView = findViewById(R.id.tvEndPosition);
        statusView = findViewById(R.id.tvStatus);
        visualizerView = findViewById(R.id.audioVisualizer);

        // Check if visualizer view is available
        if (visualizerView != null) {
            // This flag, rather than a null check, is what extractVisualizerData and
            // resetTrimPoints later test before they touch the visualizer.
            visualizerEnabled = true;
            Log.d("MainActivity", "Audio visualizer found and enabled");
        } else {
            visualizerEnabled = false;
            Log.d("MainActivity", "Audio visualizer not found, using traditional seek bar");
        }

        Log.d("MainActivity", "UI components initialized successfully");

        try {
            // If the context constructor throws, the catch builds an engine with the integer
            // constructor instead, so audioProcessor is still set after onCreate.
            audioProcessor = new AudioEngine(this);
            Log.d("MainActivity", "AudioProcessor initialized successfully");
        } catch (Exception e) {
            Log.e("MainActivity", "Error initializing AudioProcessor", e);
            audioProcessor = new AudioEngine(20);
        }

        //Handler for progress control
        handler = new Handler();

        // The touch listener is attached to the root layout of the screen, not to a single
        // control.
        rootLayout.setOnTouchListener(new ViewTouchListener(2, this));


        // Set click listeners
        openFileButton.setOnClickListener(new MainActivityClickListener(this, 0));
        // Each button gets a MainActivityClickListener holding this activity and its own integer.
        // The open-file listener is built the same way with 0, and the zoom buttons get 1 and 2.
        playButton.setOnClickListener(new MainActivityClickListener(this, 3));
        pauseButton.setOnClickListener(new MainActivityClickListener(this, 4));
        setStartButton.setOnClickListener(new MainActivityClickListener(this, 5));
        setEndButton.setOnClickListener(new MainActivityClickListener(this, 6));
        trimAndSaveButton.setOnClickListener(new MainActivityClickListener(this, 7));
        convertAudioButton.setOnClickListener(new MainActivityClickListener(this, 8));
        batchConversionButton.setOnClickListener(new MainActivityClickListener(this, 9));
        fineBackwardButton.setOnClickListener(new MainActivityClickListener(this, 10));
        fineForwardButton.setOnClickListener(new MainActivityClickListener(this, 11));
        zoomInButton.setOnClickListener(new MainActivityClickListener(this, 1));
        zoomOutButton.setOnClickListener(new MainActivityClickListener(this, 2));

        // Set visualizer listener
        if (visualizerView != null) {
            visualizerView.setListener(this);
            Log.d("MainActivity", "Audio visualizer listener set");
        }

        Log.d("MainActivity", "Checking permissions");
        // Check permissions
        if (!hasPermissions()) {
            // Only ungranted permissions cause a request. The outcome arrives in
            // onRequestPermissionsResult under request code 1001.
            Log.d("MainActivity", "Requesting permissions");
            requestPermissions();
        } else {
            Log.d("MainActivity", "All permissions already granted");
        }

        setStatus("Ready - Select an audio file to begin");
        Log.d("MainActivity", "MainActivity onCreate completed");

        handleIntent(getIntent());
    }

    /**
     * Routes the launching intent. A single audio share is loaded here. A multi-file audio share
     * is forwarded unchanged to BatchConversionActivity. A view intent is loaded whenever it has
     * data, whatever its MIME type.
     */
    private void handleIntent(Intent intent) {
        if (intent == null) return;

        String action = intent.getAction();
        String type = intent.getType();

        Log.d("MainActivity", "Handling intent - Action: " + action + ", Type: " + type);

        // The MIME type must start with "audio/". A share with another type, or one with no
        // EXTRA_STREAM, is ignored.
        if (Intent.ACTION_SEND.equals(action) && type != null && type.startsWith("audio/")) {
            Uri audioUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (audioUri != null) {
                Log.d("MainActivity", "Single audio file received via intent: " + audioUri);
                handleSelectedFile(audioUri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null && type.startsWith("audio/")) {
            Log.d("MainActivity", "Multiple audio files received via intent - redirecting to batch conversion");
            // The action, type and EXTRA_STREAM list are copied onto a new intent, so this
            // activity itself loads nothing from a multi-file share.
            Intent batchIntent = new Intent(this, BatchConversionActivity.class);
            batchIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
            batchIntent.setType(type);
            batchIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
            startActivity(batchIntent);
        } else if (Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            Uri audioUri = intent.getData();
            Log.d("MainActivity", "Audio file opened directly: " + audioUri);
            handleSelectedFile(audioUri);
        }
    }

    /**
     * Forwards resume to the ad lifecycle helper when one is set. It then makes sure the audio
     * engine has a live executor, because onDestroy shuts it down and a shut-down ExecutorService
     * rejects new tasks.
     */
    @Override
    public final void onResume() {
        super.onResume();
        lifecycle.ActivityLifecycleHandler lifecycleListener = lifecycleHelper;
        if (lifecycleListener != null) {
            lifecycleListener.onResume();
        }
        // Reinitialize AudioProcessor if needed
        if (audioProcessor != null) {
            // The executor is replaced only when it is null or shut down. A running executor is
            // kept, so tasks already queued on it are not lost.
            ExecutorService exec = audioProcessor.executor;
            boolean isRunning = exec != null && !exec.isShutdown();
            if (!isRunning) {
                exec = audioProcessor.executor;
                if (exec == null || exec.isShutdown()) {
                    audioProcessor.executor = Executors.newSingleThreadExecutor();
                    Log.d("AudioProcessor", "AudioProcessor reinitialized");
                }
            }
        }
    }

    /**
     * Turns on the controls that need a loaded file. The trim button is left out on purpose:
     * resetTrimPoints and updateTrimButtonState manage it.
     */
    public final void enablePlaybackControls() {
        Log.d("MainActivity", "Enabling playback controls: true");

        playButton.setEnabled(true);
        pauseButton.setEnabled(true);
        setStartButton.setEnabled(true);
        setEndButton.setEnabled(true);
        convertAudioButton.setEnabled(true);

        Log.d("MainActivity", "Playback controls enabled");
    }

    /**
     * Starts a background read of the audio data for the visualizer. The result or error comes
     * back through a ConversionProgressListener bound to this activity. It does nothing if the
     * visualizer is disabled or there is no engine.
     */
    public final void extractVisualizerData() {
        if (!visualizerEnabled || audioProcessor == null) return;

        ConversionProgressListener visualizerCallback = new ConversionProgressListener(this, 4);

        // A local path is wrapped as a file URI so the same AudioExtractTask works for both
        // sources. selectedUri is used only when no path is known.
        if (selectedFilePath != null) {
            // Use file path if available
            Log.d("MainActivity", "Extracting audio data using file path");
            ExecutorService executor = audioProcessor.executor;
            // The executor is recreated here too, in case this runs after a shutdown and before
            // onResume has replaced it.
            if (executor == null || executor.isShutdown()) {
                audioProcessor.executor = Executors.newSingleThreadExecutor();
            }
            audioProcessor.executor.execute(new AudioExtractTask(audioProcessor, Uri.fromFile(new File(selectedFilePath)), visualizerCallback, 0));
        } else if (selectedUri != null) {
            Log.d("MainActivity", "Extracting audio data using URI");
            // Reading a content URI needs the engine's context. If the engine was built through
            // the integer fallback and has none, the callback's onError is called at once and no
            // task is queued.
            if (audioProcessor.context == null) {
                visualizerCallback.onError("Context is required for URI operations");
            } else {
                ExecutorService executor = audioProcessor.executor;
                if (executor == null || executor.isShutdown()) {
                    audioProcessor.executor = Executors.newSingleThreadExecutor();
                }
                audioProcessor.executor.execute(new AudioExtractTask(audioProcessor, selectedUri, visualizerCallback, 0));
            }
        }
    }


    /**
     * Called when the visualizer reports a position. The long is cast to int because
     * MediaPlayer.seekTo takes int milliseconds. With no player loaded the call does nothing, and
     * seek errors are only logged.
     */
    public final void seekFromVisualizer(long positionMs) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.seekTo((int) positionMs);
                setStatus("Seeked to " + formatTime(positionMs));
                Log.d("MainActivity", "Position changed to: " + positionMs + "ms");
            } catch (Exception e) {
                Log.e("MainActivity", "Error seeking from visualizer", e);
            }
        }
    }


    /**
     * Builds a settings dialog for selectedFormat, preselecting each control from audioSettings.
     * The positive button hands the common controls to CustomSettingsListener, which also gets
     * isSaveMode and so knows whether to continue with saving or with converting. Reset goes to
     * ResetSettingsListener, and Cancel only closes the dialog.
     */
    public final void showSettingsDialog(boolean isSaveMode) {
        ScrollView scrollView = new ScrollView(this);

        // Main container with improved styling
        ViewGroup container = DialogViewFactory.createContainer(this);

        // Format icon and type display
        LinearLayout formatInfo = new LinearLayout(this);
        formatInfo.setOrientation(LinearLayout.HORIZONTAL);
        formatInfo.setGravity(Gravity.CENTER_VERTICAL);

        // The chip shows the format key exactly as stored, for example "mp3".
        View formatIcon = DialogViewFactory.createChip(this, selectedFormat);
        formatInfo.addView(formatIcon);

        container.addView(formatInfo);

        formatInfo.setPadding(0, 0, 0, DialogViewFactory.dp(this, 20));


        // Enhanced section with icons
        ViewGroup generalLayout = DialogViewFactory.createSection(this, "🎵 Common Audio Settings", "Basic audio parameters that apply to all formats");


        // Bitrate selection - only for compressed formats
        Spinner bitrateSpinner = null;
        // The bitrate row is built only for compressed formats. For wav, bitrateSpinner stays null
        // and is passed on as null.
        if (!"wav".equals(selectedFormat)) {
            View bitrateLabel = DialogViewFactory.createLabel(this, "Bitrate Quality");
            generalLayout.addView(bitrateLabel);

            bitrateSpinner = DialogViewFactory.createSpinner(this);
            String[] bitrateOptions = {
                    "96 kbps - Acceptable",
                    "128 kbps - Good",
                    "160 kbps - Better",
                    "192 kbps - Very Good",
                    "256 kbps - Excellent",
                    "320 kbps - Best"
            };
            ArrayAdapter<String> bitrateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bitrateOptions);
            bitrateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            bitrateSpinner.setAdapter(bitrateAdapter);

            // Set current bitrate selection
            int currentBitrate = audioSettings.bitrate;
            // Options are matched by the text prefix of the current bitrate. For example, 192
            // matches "192 kbps - Very Good" and selects index 3. If nothing matches, the spinner
            // keeps its first entry.
            for (int i = 0; i < bitrateOptions.length; i++) {
                if (bitrateOptions[i].startsWith(String.valueOf(currentBitrate))) {
                    bitrateSpinner.setSelection(i);
                    break;
                }
            }

            generalLayout.addView(bitrateSpinner);
        }

        // Sample rate selection - available for all formats
        View sampleRateLabel = DialogViewFactory.createLabel(this, "Sample Rate");
        generalLayout.addView(sampleRateLabel);

        Spinner sampleRateSpinner = DialogViewFactory.createSpinner(this);
        String[] sampleRateOptions = {
                "22050 Hz - Voice",
                "44100 Hz - CD Quality",
                "48000 Hz - Professional",
                "96000 Hz - High Resolution"
        };
        ArrayAdapter<String> sampleRateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sampleRateOptions);
        sampleRateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sampleRateSpinner.setAdapter(sampleRateAdapter);

        // Set current sample rate selection
        int currentSampleRate = audioSettings.sampleRate;
        // Same prefix match for sample rate. For example, 44100 selects index 1. An unlisted rate
        // leaves "22050 Hz - Voice" selected.
        for (int i = 0; i < sampleRateOptions.length; i++) {
            if (sampleRateOptions[i].startsWith(String.valueOf(currentSampleRate))) {
                sampleRateSpinner.setSelection(i);
                break;
            }
        }

        generalLayout.addView(sampleRateSpinner);

        // Channel selection - available for all formats
        View channelLabel = DialogViewFactory.createLabel(this, "Channel Configuration");
        generalLayout.addView(channelLabel);

        Spinner channelSpinner = DialogViewFactory.createSpinner(this);
        String[] channelOptions = {"Mono - Single Channel", "Stereo - Left & Right Channels"};
        ArrayAdapter<String> channelAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, channelOptions);
        channelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        channelSpinner.setAdapter(channelAdapter);

        // Set current channel selection
        int currentChannels = audioSettings.channels;
        // Only a value of exactly 2 selects Stereo. Any other channel count, including 0 or 6,
        // shows Mono.
        channelSpinner.setSelection(currentChannels == 2 ? 1 : 0);

        generalLayout.addView(channelSpinner);

        // Normalize option - available for all formats
        View normalizeLabel = DialogViewFactory.createLabel(this, "Volume Enhancement");
        generalLayout.addView(normalizeLabel);

        CheckBox normalizeCheckBox = DialogViewFactory.createCheckBox(this, "Enable Volume Normalization (-3 dB)");
        normalizeCheckBox.setChecked(audioSettings.normalize);

        // Info text
        TextView normalizeInfo = DialogViewFactory.createBodyText(this, "Automatically adjusts volume levels for consistent playback");

        generalLayout.addView(normalizeCheckBox);
        generalLayout.addView(normalizeInfo);
        container.addView(generalLayout);

        // Format-specific advanced settings
        if ("mp3".equals(selectedFormat)) {
            // Only mp3 and m4a get an extra section. wav and any unknown key show only the common
            // settings.
            ViewGroup id3Group = DialogViewFactory.createSection(this, "🎧 MP3 Advanced Settings", "MP3-specific encoding options for optimal quality and compatibility");

            // Encoding mode
            View encodingLabel = DialogViewFactory.createLabel(this, "Encoding Mode");
            id3Group.addView(encodingLabel);

            CheckBox vbrCheckBox = DialogViewFactory.createCheckBox(this, "Enable Variable Bitrate (VBR)");
            vbrCheckBox.setChecked(false);

            TextView vbrInfo = DialogViewFactory.createBodyText(this, "VBR adjusts bitrate dynamically for better quality-to-size ratio");

            id3Group.addView(vbrCheckBox);
            id3Group.addView(vbrInfo);

            // Encoder quality
            View qualityLabel = DialogViewFactory.createLabel(this, "Encoder Quality");
            id3Group.addView(qualityLabel);

            Spinner qualitySpinner = DialogViewFactory.createSpinner(this);
            String[] qualityOptions = {"Fast - Quick encoding", "Standard - Balanced", "High Quality - Best output"};
            ArrayAdapter<String> qualityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, qualityOptions);
            qualityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            qualitySpinner.setAdapter(qualityAdapter);

            // Set quality selection based on current settings
            int qualityIndex = audioSettings.id3Options.quality;
            // The stored quality number is used directly as the list position, so it must lie
            // between 0 and 2 for the three options.
            qualitySpinner.setSelection(qualityIndex);

            id3Group.addView(qualitySpinner);

            container.addView(id3Group);

        } else if ("m4a".equals(selectedFormat)) {
            ViewGroup m4aGroup = DialogViewFactory.createSection(this, "🎶 M4A (AAC) Advanced Settings", "AAC codec configuration for professional audio encoding");

            // Codec type
            View codecLabel = DialogViewFactory.createLabel(this, "Codec Type");
            m4aGroup.addView(codecLabel);

            Spinner codecSpinner = DialogViewFactory.createSpinner(this);
            String[] codecOptions = {"AAC - Advanced Audio Codec", "ALAC - Apple Lossless Audio Codec"};
            ArrayAdapter<String> codecAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, codecOptions);
            codecAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            codecSpinner.setAdapter(codecAdapter);
            // The enum ordinal is used as the list position, so the codec and profile option lists
            // must follow the order in which the enums declare their constants.
            codecSpinner.setSelection(audioSettings.codecOptions.codec.ordinal());

            m4aGroup.addView(codecSpinner);

            // AAC Profile settings
            View profileLabel = DialogViewFactory.createLabel(this, "AAC Profile");
            m4aGroup.addView(profileLabel);

            Spinner profileSpinner = DialogViewFactory.createSpinner(this);
            String[] profileOptions = {
                    "LC - Low Complexity (Standard)",
                    "HE-AAC - High Efficiency",
                    "HE-AAC v2 - Very Low Bitrates"
            };
            ArrayAdapter<String> profileAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, profileOptions);
            profileAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            profileSpinner.setAdapter(profileAdapter);

            // Set profile selection
            int profileIndex = audioSettings.codecOptions.aacProfile.ordinal();
            profileSpinner.setSelection(profileIndex);

            m4aGroup.addView(profileSpinner);

            container.addView(m4aGroup);
        }

        scrollView.addView(container);

        // Enhanced dialog with better styling
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(scrollView);

        // Captured in a final local so the listener gets the spinner, or null for wav.
        final Spinner finalBitrateSpinner = bitrateSpinner;
        builder.setPositiveButton(
                "✅ Apply & " + (isSaveMode ? "Save" : "Convert"),
                new CustomSettingsListener(this, finalBitrateSpinner, sampleRateSpinner, channelSpinner, normalizeCheckBox, isSaveMode)
        );

        // Add reset button
        builder.setNegativeButton("🔄 Reset to Default", new ResetSettingsListener(this, isSaveMode));

        // A null listener means the button only dismisses the dialog, and settings stay unchanged.
        builder.setNeutralButton("❌ Cancel", null);

        Dialog dialog = builder.create();

        // Style the dialog window
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(DialogViewFactory.cardBackground());
        }

        dialog.show();
    }

    /**
     * Shows details for the loaded file: its name, detected format, path, size, duration, sample
     * rate, channels and bitrate. Each optional row is added only when its value could be read, so
     * a failed lookup drops that row instead of aborting the dialog.
     */
    public final void showFileInfoDialog() {
        // Nothing is shown until a file has loaded, because every row is read from selectedUri.
        if (selectedUri == null) return;

        // Create scrollable content
        ScrollView scrollView = new ScrollView(this);
        ViewGroup container = DialogViewFactory.createContainer(this);

        // Success icon and title
        TextView titleView = new TextView(this);
        titleView.setText("📁 Audio File Loaded Successfully!");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        titleView.setTextColor(0xFF4CAF50);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(0, 0, 0, DialogViewFactory.dp(this, 20));

        container.addView(titleView);

        // File details section
        ViewGroup fileDetailsLayout = DialogViewFactory.createSection(this);

        View detailsTitle = DialogViewFactory.createSectionTitle(this, "📄 File Information");
        fileDetailsLayout.addView(detailsTitle);

        // getFileName never returns null; it falls back to the last path segment or "Unknown
        // file". The format chip appears only for names ending in a known extension.
        String fileName = getFileName(selectedUri);
        String detectedFormat = getCurrentFileFormat();

        // Format badge
        if (detectedFormat != null) {
            LinearLayout formatInfo = new LinearLayout(this);
            formatInfo.setOrientation(LinearLayout.HORIZONTAL);

            View formatBadge = DialogViewFactory.createChip(this, detectedFormat);
            formatInfo.addView(formatBadge);

            fileDetailsLayout.addView(formatInfo);
        }

        View fileLabel = DialogViewFactory.createLabel(this, "File Name:");
        fileDetailsLayout.addView(fileLabel);

        TextView fileNameView = DialogViewFactory.createBodyText(this, fileName);
        fileDetailsLayout.addView(fileNameView);

        // Add file path
        if (selectedFilePath != null) {
            View pathLabel = DialogViewFactory.createLabel(this, "File Path:");
            fileDetailsLayout.addView(pathLabel);

            TextView pathView = DialogViewFactory.createBodyText(this, selectedFilePath);
            fileDetailsLayout.addView(pathView);
        }

        // Add file size
        try {
            // The size is read from the provider's OpenableColumns.SIZE column. A missing column,
            // an empty cursor or a query exception all simply leave the size row out.
            String sizeText = null;
            ContentResolver resolver = getContentResolver();
            try (Cursor sizeCursor = resolver.query(selectedUri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
                if (sizeCursor != null && sizeCursor.moveToFirst()) {
                    int sizeIndex = sizeCursor.getColumnIndex(OpenableColumns.SIZE);
                    if (sizeIndex >= 0) {
                        long sizeBytes = sizeCursor.getLong(sizeIndex);

                        sizeText = formatFileSize(sizeBytes);
                    }
                }
            }

            if (sizeText != null) {
                View sizeLabel = DialogViewFactory.createLabel(this, "File Size:");
                fileDetailsLayout.addView(sizeLabel);

                TextView sizeView = DialogViewFactory.createBodyText(this, sizeText);
                fileDetailsLayout.addView(sizeView);
            }
        } catch (Exception e) {
            Log.w("MainActivity", "Could not get file size", e);
        }

        container.addView(fileDetailsLayout);

        // Audio details section
        ViewGroup audioDetailsLayout = DialogViewFactory.createSection(this);

        View audioTitle = DialogViewFactory.createSectionTitle(this, "🎵 Audio Properties");
        audioDetailsLayout.addView(audioTitle);

        View durationLabel = DialogViewFactory.createLabel(this, "Duration:");
        audioDetailsLayout.addView(durationLabel);

        TextView duration = DialogViewFactory.createBodyText(this, formatTime(durationMs) + " (" + (durationMs / 1000) + " seconds)");
        audioDetailsLayout.addView(duration);

        // Try to get additional audio properties
        if (mediaPlayer != null) {
            // These properties are read only while a player exists, which after handleSelectedFile
            // means the file has already been prepared once.
            try {
                // Sample rate and channels are read from the file's first track on API 23+
                int sampleRate = -1;
                MediaFormat format = null;
                try {
                    // On older releases the sample rate is left out.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        // Track 0 is taken as the audio track. The extractor is released in the
                        // finally block before the format is read, and the MediaFormat object
                        // stays usable after that release.
                        MediaExtractor extractor = new MediaExtractor();
                        try {
                            extractor.setDataSource(this, selectedUri, null);
                            format = extractor.getTrackFormat(0);
                        } finally {
                            extractor.release();
                        }
                        // If no format was obtained, this line throws and the catch logs it. The
                        // sample rate then stays -1 and its row is skipped.
                        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    }
                } catch (Exception e) {
                    Log.d("MainActivity", "Could not get sample rate: " + e.getMessage());
                }

                if (sampleRate > 0) {
                    View sampleRateLabel = DialogViewFactory.createLabel(this, "Sample Rate:");
                    audioDetailsLayout.addView(sampleRateLabel);

                    TextView sampleRateView = DialogViewFactory.createBodyText(this, sampleRate + " Hz");
                    audioDetailsLayout.addView(sampleRateView);
                }

                // Channels
                int channels = -1;
                try {
                    // The channel count reuses the format from the sample-rate step. Below API 23
                    // the format is still null, so channels stay -1 and this row is skipped too.
                    channels = format != null ? format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) : -1;
                } catch (Exception e) {
                    Log.d("MainActivity", "Could not get channel count: " + e.getMessage());
                }

                if (channels > 0) {
                    View channelsLabel = DialogViewFactory.createLabel(this, "Channels:");
                    audioDetailsLayout.addView(channelsLabel);

                    // A count of 1 is labelled Mono. Any larger count is shown as "Stereo (n
                    // channels)", for example "Stereo (6 channels)".
                    TextView channelsView = DialogViewFactory.createBodyText(this, channels == 1 ? "Mono (1 channel)" : "Stereo (" + channels + " channels)");
                    audioDetailsLayout.addView(channelsView);
                }

                // Bitrate
                int bitrate = getBitrateKbps();
                // getBitrateKbps returns -1 on any failure, so this row appears only for a
                // positive value read from the metadata.
                if (bitrate > 0) {
                    View bitrateLabel = DialogViewFactory.createLabel(this, "Bitrate:");
                    audioDetailsLayout.addView(bitrateLabel);

                    TextView bitrateView = DialogViewFactory.createBodyText(this, bitrate + " kbps");
                    audioDetailsLayout.addView(bitrateView);
                }
            } catch (Exception e) {
                // If we can't get audio properties, that's ok
                Log.d("MainActivity", "Could not extract detailed audio properties: " + e.getMessage());
            }
        }

        container.addView(audioDetailsLayout);
        scrollView.addView(container);

        // Create dialog with styled buttons
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(scrollView);
        dialog.setPositiveButton("🎵 Start Editing", null);
        // View Details is handled by an AudioProcessor built with this activity. Start Editing has
        // no listener and only closes the dialog.
        dialog.setNegativeButton("📊 View Details", new AudioProcessor(this));

        Dialog d = dialog.create();

        // Style the dialog window
        if (d.getWindow() != null) {
            d.getWindow().setBackgroundDrawable(DialogViewFactory.cardBackground());
        }

        d.show();
    }

    /**
     * Picks the largest binary unit below the value and prints one decimal place. For example, 500
     * gives "500 B", 1536 gives "1.5 KB" and 5,242,880 gives "5.0 MB". String.format uses the
     * default locale, so the decimal separator can be a comma.
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        } else if (bytes < 1024 * 1024) {
            return String.format("%.1f KB", bytes / 1024.0);
        } else if (bytes < 1024 * 1024 * 1024) {
            return String.format("%.1f MB", bytes / (1024.0 * 1024.0));
        } else {
            return String.format("%.1f GB", bytes / (1024.0 * 1024.0 * 1024.0));
        }
    }

    /**
     * Prints whole minutes and seconds. Minutes do not roll over into hours, so 125,000 ms gives
     * "02:05" and 3,725,000 ms gives "62:05". Milliseconds are truncated, and -1 gives "00:00"
     * because integer division rounds toward zero.
     */
    public static String formatTime(long ms) {
        int totalSeconds = (int) (ms / 1000);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Reads the container's bitrate metadata for the current file and converts it to kbps. It
     * returns -1 when no file is set, when the tag is missing, or when reading or parsing fails.
     */
    public final int getBitrateKbps() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // This early return still runs the finally block, so the new retriever is released on
            // every path.
            if (selectedFilePath == null && selectedUri == null) {
                return -1;
            }
            if (selectedFilePath != null) {
                // Use file path if available
                retriever.setDataSource(selectedFilePath);
            } else if (selectedUri != null) {
                // Fallback to URI
                retriever.setDataSource(this, selectedUri);
            }
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (bitrate != null) {
                // Integer division truncates. "128000" gives 128, and "127999" gives 127.
                return Integer.parseInt(bitrate) / 1000; // Convert bps to kbps
            }
        } catch (Exception e) {
            Log.d("MainActivity", "Could not get bitrate: " + e.getMessage());
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Log.w("MainActivity", "Error releasing metadata retriever", e);
            }
        }
        return -1;
    }

    public final void handleSelectedFile(Uri uri) {
        try {
            Log.d("MainActivity", "Handling selected file: " + uri);
            setStatus("Loading audio file...");

            // The new player is prepared before the URI is stored and the old player released, so
            // if loading fails the loaded file stays as it was.
            MediaPlayer player = new MediaPlayer();
            // setDataSource or prepare can throw. The new player is released before the exception
            // is rethrown, so a failed load does not leave an unreleased player behind.
            try {
                player.setDataSource(this, uri);
                player.prepare();
            } catch (Exception e) {
                player.release();
                throw e;
            }
            // The URI and path are stored only after preparation has succeeded.
            selectedUri = uri;

            // Get file path
            selectedFilePath = getFilePathFromUri(uri);

            // Prepare new media player
            releasePlayer();
            // The old player is released, and its progress callbacks removed, before the new one
            // takes its place.
            mediaPlayer = player;
            // The duration is read from the prepared player and is used later for labels, the file
            // info dialog and full conversion.
            durationMs = mediaPlayer.getDuration();

            Log.d("MainActivity", "Audio loaded successfully, duration: " + durationMs + "ms");

            // Get file name and update UI
            String fileName = getFileName(uri);
            selectedFileView.setText("Selected: " + fileName);

            // Update labels, enable controls and reset trim points
            updateTrimLabels();
            // After these calls the trim button is disabled and both markers are -1, whatever file
            // was loaded before.
            enablePlaybackControls();
            resetTrimPoints();

            // Update visualizer if available
            if (visualizerEnabled && audioProcessor != null) {
                // Start extracting audio data for the visualizer
                setStatus("Loading audio visualization...");
                // The status text stays at the loading message. The result of the extraction
                // arrives later through the visualizer callback.
                extractVisualizerData();
            } else {
                // Standard update if visualizer is not available
                setStatus("File loaded successfully - Duration: " + formatTime(durationMs));
            }

            // Enable utility buttons
            zoomInButton.setEnabled(true);
            zoomOutButton.setEnabled(true);
            fineBackwardButton.setEnabled(true);
            fineForwardButton.setEnabled(true);

            // Show file info dialog
            showFileInfoDialog();

        } catch (IOException e) {
            // Errors from setDataSource or prepare land here. Other exceptions fall into the
            // second catch. Either way the previously loaded file and player are left as they
            // were.
            String errorMsg = "Error loading audio file: " + e.getMessage();
            Log.e("MainActivity", "Error loading audio file", e);
            Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
            setStatus("Error loading file");
        } catch (Exception e) {
            String errorMsg = "Unexpected error: " + e.getMessage();
            Log.e("MainActivity", "Unexpected error loading audio file", e);
            Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
            setStatus("Unexpected error loading file");
        }
    }

    /**
     * Prefers the provider's DISPLAY_NAME. Any query failure or empty cursor falls back to the
     * URI's last path segment, and then to "Unknown file", so the result is never null.
     */
    public final String getFileName(Uri uri) {
        try {
            String[] projection = {MediaStore.MediaColumns.DISPLAY_NAME};
            try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
                    String fileName = cursor.getString(columnIndex);
                    Log.d("MainActivity", "File name extracted: " + fileName);
                    return fileName;
                }
            }
        } catch (Exception e) {
            Log.w("MainActivity", "Could not get file name", e);
        }

        // Fallback: try to extract filename from URI
        String path = uri.getLastPathSegment();
        // For a file URI the last segment is the file name. For a content URI it is whatever the
        // provider put last, which may not contain an extension.
        return path != null ? path : "Unknown file";
    }

    /**
     * Acts only while the player is playing. Progress updates are removed together with the pause,
     * so the updater does not keep running while paused.
     */
    public final void pausePlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.pause();
                if (progressUpdater != null) {
                    handler.removeCallbacks(progressUpdater);
                }
                setStatus("Audio paused");
                Log.d("MainActivity", "Audio playback paused");
            } catch (Exception e) {
                Log.e("MainActivity", "Error pausing audio", e);
            }
        }
    }

    /**
     * Stops the player if it is playing, releases it and clears the field. The field is cleared
     * even when stop or release throws. Pending progress updates are removed in every case,
     * including when no player exists.
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                Log.d("MainActivity", "MediaPlayer released");
            } catch (Exception e) {
                Log.w("MainActivity", "Error releasing MediaPlayer", e);
            }
            // The field is cleared outside the try, so a failed release still leaves mediaPlayer
            // null and later null checks skip the dead player.
            mediaPlayer = null;
        }
        if (progressUpdater != null) {
            handler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Starts a document creator for the trim output, with a name and MIME type derived from
     * selectedFormat. The chosen URI comes back in onActivityResult under request code 1003, and
     * that branch starts the trim.
     */
    public final void showSaveOptionsDialog() {
        Log.d("MainActivity", "Opening SAF file creator for format: " + selectedFormat);

        // Generate default filename
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The timestamp uses the pattern yyyyMMdd_HHmmss in the default locale, giving names of
        // the form trimmed_audio_<timestamp>.wav.
        String extension;
        String mimeType;

        // Any key other than mp3 or m4a, including an unknown one, is saved as wav with MIME type
        // audio/wav.
        switch (selectedFormat) {
            case "mp3":
                extension = "mp3";
                mimeType = "audio/mpeg";
                break;
            case "m4a":
                extension = "m4a";
                mimeType = "audio/mp4";
                break;
            case "wav":
            default:
                extension = "wav";
                mimeType = "audio/wav";
                break;
        }

        String defaultFileName = "trimmed_audio_" + timestamp + "." + extension;

        // Open SAF file creator
        Intent createFileIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        createFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        createFileIntent.setType(mimeType);
        createFileIntent.putExtra(Intent.EXTRA_TITLE, defaultFileName);

        try {
            startActivityForResult(createFileIntent, 1003);
        } catch (Exception e) {
            // If no activity can handle the creator intent, the error is shown and startTrimming
            // runs instead. That path calls the engine's trim methods that take no output URI.
            String errorMsg = "Error opening file creator: " + e.getMessage();
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            Log.e("MainActivity", "Error opening SAF file creator", e);
            setStatus("Error opening file creator");

            // Fallback to legacy method
            startTrimming();
        }
    }

    /**
     * Trims between the two markers using the engine methods that take no output URI. Results go
     * to a ConversionResultListener bound to this activity. The caller must have set both markers,
     * because they are cast to int and passed as they are.
     */
    public final void startTrimming() {
        Log.d("MainActivity", "Starting legacy trim operation: " + startMarkerMs + "ms to " + endMarkerMs + "ms");

        // The flag is set before updateTrimButtonState runs, so the trim button is already
        // disabled while the trim runs.
        trimInProgress = true;
        setStatus("Processing audio trim...");
        updateTrimButtonState();

        // Pause playback if playing
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Playback is paused through pausePlayback so that progress updates stop as well.
            pausePlayback();
        }

        ConversionResultListener callback = new ConversionResultListener(this, 4);

        // A known file path takes priority. If neither a path nor a URI is set, no trim is
        // started.
        if (selectedFilePath != null) {
            // Use file path if available
            Log.d("MainActivity", "Legacy trimming using file path: " + selectedFilePath);
            audioProcessor.trimFileToMusic((int) startMarkerMs, (int) endMarkerMs, callback, selectedFilePath);
        } else if (selectedUri != null) {
            // Fallback to URI approach
            Log.d("MainActivity", "Legacy trimming using URI: " + selectedUri);
            audioProcessor.trimToMusic((int) startMarkerMs, (int) endMarkerMs, selectedUri, callback);
        }
    }

    /**
     * Shows each marker as mm:ss, or "Not set" while it is -1. The trim button state is not
     * changed here.
     */
    public final void updateTrimLabels() {
        if (startMarkerMs >= 0) {
            startPositionView.setText("Start: " + formatTime(startMarkerMs));
            Log.d("MainActivity", "Start position updated: " + formatTime(startMarkerMs));
        } else {
            startPositionView.setText("Start: Not set");
        }

        if (endMarkerMs >= 0) {
            endPositionView.setText("End: " + formatTime(endMarkerMs));
            Log.d("MainActivity", "End position updated: " + formatTime(endMarkerMs));
        } else {
            endPositionView.setText("End: Not set");
        }
    }

    /**
     * Puts both markers back to -1, mirrors that on the visualizer when it is enabled, and
     * disables the trim button. It is called for each newly loaded file.
     */
    public final void resetTrimPoints() {
        startMarkerMs = -1;
        endMarkerMs = -1;

        if (visualizerEnabled && visualizerView != null) {
            visualizerView.setStartMarker(-1);
            visualizerView.setEndMarker(-1);
        }

        logTrimInfo();
        trimAndSaveButton.setEnabled(false);
        Log.d("MainActivity", "Trim points reset");
    }

    /**
     * Updates the status line and logs the same text. It must run on the main thread because it
     * writes to a view.
     */
    public final void setStatus(String status) {
        statusView.setText(status);
        Log.d("MainActivity", "Status: " + status);
    }

    public final void updateTrimButtonState() {
        // Trimming is enabled only when both markers are set, start is strictly before end, and no
        // job is running. For example, start 5000 with end 3000 stays disabled, and so does start
        // 3000 with end 3000.
        boolean enabled = startMarkerMs >= 0 && endMarkerMs >= 0 && startMarkerMs < endMarkerMs && !trimInProgress;
        trimAndSaveButton.setEnabled(enabled);

        // The warning appears only when both markers are set. An unset marker never triggers it.
        if (startMarkerMs >= endMarkerMs && startMarkerMs >= 0 && endMarkerMs >= 0) {
            setStatus("Warning: Start time must be before end time");
        }
    }

    /**
     * Checks the storage permission set for the running API level: READ_MEDIA_AUDIO from API 33,
     * and read plus write external storage below that. It returns false at the first permission
     * that is not granted.
     */
    private boolean hasPermissions() {
        String[] permissions;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    android.Manifest.permission.READ_MEDIA_AUDIO
            };
        } else {
            permissions = new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        for (String permission : permissions) {
            // A null entry throws instead of being skipped.
            if (permission == null) {
                throw new NullPointerException("permission must be non-null");
            }
            int sdkInt = Build.VERSION.SDK_INT;
            int result;
            // Before API 33 the notification permission is checked through the notification settings
            if (sdkInt < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", permission)) {
                // Below API 33 the notification permission is judged by whether notifications are
                // enabled. API 24+ asks NotificationManagerCompat. Older releases call
                // AppOpsManager.checkOpNoThrow through reflection for this app's uid and package.
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
                boolean notificationsEnabled;
                if (sdkInt >= 24) {
                    notificationsEnabled = notificationManager.areNotificationsEnabled();
                } else {
                    AppOpsManager appOps = (AppOpsManager) getSystemService("appops");
                    ApplicationInfo appInfo = getApplicationInfo();
                    String packageName = getApplicationContext().getPackageName();
                    int uid = appInfo.uid;
                    try {
                        Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                        Method checkOpNoThrow = appOpsClass.getMethod("checkOpNoThrow", int.class, int.class, String.class);
                        int op = (Integer) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class);
                        notificationsEnabled = ((Integer) checkOpNoThrow.invoke(appOps, op, uid, packageName)) == 0;
                    } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                        // Any reflection failure is treated as notifications being enabled, so it
                        // does not count as a denied permission.
                        notificationsEnabled = true;
                    }
                }
                result = notificationsEnabled ? 0 : -1;
            } else {
                // The permission is checked for this process's pid and uid. A result of 0 is
                // PackageManager.PERMISSION_GRANTED.
                result = checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
            }
            if (result != 0) {
                Log.d("MainActivity", "Permission not granted: " + permission);
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the same per-API permission list as hasPermissions and asks for it under request code
     * 1001. Entries for the notification permission below API 33 are collected so that a filtered
     * list can be built from the rest.
     */
    private void requestPermissions() {
        String[] permissions;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    android.Manifest.permission.READ_MEDIA_AUDIO
            };
        } else {
            permissions = new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
        }

        String[] permissionsToRequest = permissions;
        HashSet<Integer> hashSet = new HashSet<>();

        for (int i = 0; i < permissions.length; i++) {
            // Null or empty names throw IllegalArgumentException, with the whole array in the
            // message.
            if (TextUtils.isEmpty(permissions[i])) {
                String arrays = Arrays.toString(permissions);
                throw new IllegalArgumentException("Permission request for permissions " + arrays + " must not contain null or empty values");
            }

            // Only indexes are stored, so the filtered copy below keeps the original order of the
            // remaining names.
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals(permissions[i], "android.permission.POST_NOTIFICATIONS")) {
                hashSet.add(i);
            }
        }

        int i = hashSet.size();
        if (i > 0) {
            // The copy holds every name whose index is not in the set. If every entry was filtered
            // out, the method returns without making any request.
            String[] tempPermissions = new String[permissions.length - i];

            if (i == permissions.length) {
                return;
            }

            int tempIndex = 0;
            for (int permissionIndex = 0; permissionIndex < permissions.length; permissionIndex++) {
                if (!hashSet.contains(permissionIndex)) {
                    tempPermissions[tempIndex] = permissions[permissionIndex];
                    ++tempIndex;
                }
            }

            permissionsToRequest = tempPermissions;
        }

        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 the full list is sent. The filtered list is used only on older releases.
            ActivityCompat.requestPermissions(this, permissions, 1001);
        } else {
            ActivityCompat.requestPermissions(this, permissionsToRequest, 1001);
        }
    }

    /**
     * Handles only request code 1001. Any denied entry shows a toast and a status message.
     * Otherwise the status says access was granted.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {
            boolean allGranted = true;
            // The loop stops at the first denial. An empty grantResults array never enters it, so
            // allGranted stays true.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }

            if (!allGranted) {
                Toast.makeText(this, "Permissions required for file access", Toast.LENGTH_LONG).show();
                setStatus("Permissions required - Please grant file access permissions");
                Log.w("MainActivity", "Permissions denied by user");
            } else {
                setStatus("Permissions granted - Ready to use");
                Log.d("MainActivity", "All permissions granted by user");
            }
        }
    }

    /**
     * Dispatches by request code, and only for RESULT_OK with data. 1002 loads the picked file.
     * 1003 trims the marked span into the created document. 1004 converts the whole file into it.
     * Cancelled results fall through with no status change.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("MainActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode=" + resultCode);

        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            Uri selectedFileUri = data.getData();
            if (selectedFileUri != null) {
                Log.d("MainActivity", "File selected: " + selectedFileUri);
                handleSelectedFile(selectedFileUri);
            } else {
                Log.w("MainActivity", "Selected file URI is null");
                setStatus("Error: No file selected");
            }
        } else if (requestCode == 1003 && resultCode == RESULT_OK && data != null) {
            // This is the output chosen after showSaveOptionsDialog. The trim reads from the
            // loaded file and writes into this document URI.
            Uri outputUri = data.getData();
            if (outputUri != null) {
                Log.d("MainActivity", "Output location selected: " + outputUri);
                Log.d("MainActivity", "Starting SAF trim operation: " + startMarkerMs + "ms to " + endMarkerMs + "ms");
                Log.d("MainActivity", "Output URI: " + outputUri);

                // The same steps as startTrimming: mark the job as running, update the status,
                // disable the trim button, then pause playback.
                trimInProgress = true;
                setStatus("Processing audio trim...");
                updateTrimButtonState();

                // Pause playback if playing
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pausePlayback();
                }

                ConversionProgressListener callback = new ConversionProgressListener(this, 5);

                if (selectedFilePath != null) {
                    // Use SAF for output but file path for input
                    Log.d("MainActivity", "SAF trimming using file path: " + selectedFilePath);
                    // A known file path is used as input first. Output always goes to the document
                    // URI, with progress reported through a ConversionProgressListener.
                    audioProcessor.trimFileToUri((int) startMarkerMs, (int) endMarkerMs, outputUri, callback, selectedFilePath);
                } else if (selectedUri != null) {
                    // Fallback to full URI approach
                    Log.d("MainActivity", "SAF trimming using URI: " + selectedUri);
                    audioProcessor.trimToUri((int) startMarkerMs, (int) endMarkerMs, selectedUri, outputUri, callback);
                }
            } else {
                Log.w("MainActivity", "Output URI is null");
                Toast.makeText(this, "No save location selected", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1004 && resultCode == RESULT_OK && data != null) {
            // This is the output chosen after startConvertDocument. Conversion reuses the trim
            // calls, with a span covering the whole file.
            Uri outputUri = data.getData();
            if (outputUri != null) {
                Log.d("MainActivity", "Output location selected for conversion: " + outputUri);
                Log.d("MainActivity", "Starting audio conversion to format: " + selectedFormat);

                setStatus("Converting audio to " + selectedFormat.toUpperCase() + " format...");
                trimInProgress = true;

                // For conversion, we use the entire audio file (no trimming)
                int startMs = 0;
                // The span runs from 0 to the full duration. For example, a file of 185,000 ms is
                // passed as 0 to 185000.
                int endMs = (int) durationMs;

                Log.d("MainActivity", "Converting full audio file: " + startMs + "ms to " + endMs + "ms");

                // Perform conversion using the existing trim methods (they handle full file too)
                if (selectedUri != null) {
                    // Unlike the trim branch, the URI is preferred here and the file path is used
                    // only without one. Each source gets its own callback type.
                    ConversionProgressListener callback = new ConversionProgressListener(this, 0);
                    audioProcessor.trimToUri(startMs, endMs, selectedUri, outputUri, callback);
                } else if (selectedFilePath != null) {
                    ConversionResultListener callback = new ConversionResultListener(this, 0);
                    audioProcessor.trimFileToUri(startMs, endMs, outputUri, callback, selectedFilePath);
                } else {
                    // No source is available, so the running flag is cleared again here and no
                    // engine call is made.
                    trimInProgress = false;
                    Toast.makeText(this, "No audio file available for conversion", Toast.LENGTH_SHORT).show();
                    setStatus("Conversion failed - no file available");
                }
            } else {
                Log.w("MainActivity", "Output URI is null for conversion");
                Toast.makeText(this, "No save location selected for conversion", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes the marker values and their mm:ss form to the log only. No view is changed.
     */
    public final void logTrimInfo() {
        String startTime = startMarkerMs >= 0 ? formatTime(startMarkerMs) : "Not set";
        String endTime = endMarkerMs >= 0 ? formatTime(endMarkerMs) : "Not set";
        String info = "Start: " + startTime + " | End: " + endTime;
        Log.d("MainActivity", "updateTrimInfo() - startTime: " + startMarkerMs + "ms, endTime: " + endMarkerMs + "ms");
        Log.d("MainActivity", "updateTrimInfo() - displaying: " + info);
    }

    /**
     * Starts a document creator for a full-file conversion and suggests a name built from the
     * source name. The chosen URI comes back under request code 1004. A file must already be
     * loaded, because the name is read from selectedUri.
     */
    public final void startConvertDocument() {
        Log.d("MainActivity", "Opening SAF file creator for conversion to format: " + selectedFormat);

        // Generate appropriate filename based on original file
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String extension;
        String mimeType;

        switch (selectedFormat) {
            case "mp3":
                extension = "mp3";
                mimeType = "audio/mpeg";
                break;
            case "m4a":
                extension = "m4a";
                mimeType = "audio/mp4";
                break;
            case "wav":
            default:
                extension = "wav";
                mimeType = "audio/wav";
                break;
        }

        // Try to keep original filename but change extension
        String originalFileName = getFileName(selectedUri);
        String baseName;
        // Only the text after the last dot is removed. For example, "song.live.mp3" converted to
        // m4a is suggested as song.live_converted_<timestamp>.m4a. A name with no dot is kept
        // whole.
        if (originalFileName.contains(".")) {
            baseName = originalFileName.substring(0, originalFileName.lastIndexOf("."));
        } else {
            baseName = originalFileName;
        }

        String defaultFileName = baseName + "_converted_" + timestamp + "." + extension;

        // Open SAF file creator
        Intent createFileIntent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        createFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
        createFileIntent.setType(mimeType);
        createFileIntent.putExtra(Intent.EXTRA_TITLE, defaultFileName);

        try {
            // Unlike the trim flow, a failure here has no fallback; it only reports the error.
            startActivityForResult(createFileIntent, 1004);
        } catch (Exception e) {
            String errorMsg = "Error opening file creator: " + e.getMessage();
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
            Log.e("MainActivity", "Error opening SAF file creator for conversion", e);
            setStatus("Error opening file creator");
        }
    }

    /**
     * Asks the provider for the DATA column. Providers without that column make
     * getColumnIndexOrThrow throw, which is caught, so the result is null and callers use the URI
     * instead.
     */
    public final String getFilePathFromUri(Uri uri) {
        String[] projection = {MediaStore.Audio.Media.DATA};
        try (Cursor cursor = getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                String filePath = cursor.getString(columnIndex);
                Log.d("MainActivity", "File path extracted: " + filePath);
                return filePath;
            }
        } catch (Exception e) {
            Log.w("MainActivity", "Could not get file path from URI", e);
        }
        return null;
    }

    /**
     * Derives the format from the display name's extension, ignoring case. It returns null for
     * unknown extensions and when no file is selected.
     */
    public final String getCurrentFileFormat() {
        if (selectedUri == null) {
            Log.d("MainActivity", "getCurrentFileFormat: No file selected");
            return null;
        }

        String fileName = getFileName(selectedUri);

        if (fileName == null) {
            Log.d("MainActivity", "getCurrentFileFormat: Could not get file name");
            return null;
        }

        Log.d("MainActivity", "getCurrentFileFormat: File name = " + fileName);

        String fileNameLower = fileName.toLowerCase();
        if (fileNameLower.endsWith(".wav")) {
            Log.d("MainActivity", "getCurrentFileFormat: Detected format = wav");
            return "wav";
        }
        if (fileNameLower.endsWith(".mp3")) {
            Log.d("MainActivity", "getCurrentFileFormat: Detected format = mp3");
            return "mp3";
        }
        // Files ending in .aac are grouped under the m4a key as well.
        if (fileNameLower.endsWith(".m4a") || fileNameLower.endsWith(".aac")) {
            Log.d("MainActivity", "getCurrentFileFormat: Detected format = m4a");
            return "m4a";
        }

        Log.d("MainActivity", "getCurrentFileFormat: Detected format = null");
        return null;
    }

    /**
     * Maps a label to a format key by substring, checking WAV, then MP3, then M4A. The first match
     * wins, and a label with none of them gives "wav".
     */
    public final String formatFromLabel(String label) {
        if (label.contains("WAV")) {
            return "wav";
        }
        if (label.contains("MP3")) {
            return "mp3";
        }
        if (label.contains("M4A")) {
            return "m4a";
        }
        return "wav";
    }

    /**
     * Loads the consent form page into a WebView. Load success and failure go to the two listeners
     * bound to this activity. A task is scheduled on the consent main-thread handler to run on the
     * form after 10 seconds.
     */
    public final void showWebPage() {
        ConversionProgressListener callback = new ConversionProgressListener(this, 2);
        ConversionResultListener error = new ConversionResultListener(this, 2);
        FormLoader form = ConsentEntry.getInstance(this).formLoader.get();
        // The form has to be built on the main thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The loader is fetched first, but the thread check comes before any page or view
            // work. Calling from another thread throws.
            throw new IllegalStateException("Method must be call on main thread.");
        }
        FormPage value = form.page.get();
        // With no page available, the error is logged and nothing is built or shown.
        if (value == null) {
            new FormError("No available form can be built.", 3).log();
        } else {
            FormBuilder builder = form.builder.get();
            builder.page = value;
            FormFactory next = new FormFactory(builder.entry, value);
            ConsentForm holder = next.form.get();
            FormHost formHost = holder.webViewHost;
            FormWebView initial = formHost.createWebView();
            holder.webView = initial;
            // Color 0 makes the WebView background transparent.
            initial.setBackgroundColor(0);
            WebSettings settings = initial.getSettings();
            // JavaScript is turned on before the page is loaded, because the settings must be in
            // place when the HTML runs.
            settings.setJavaScriptEnabled(true);
            initial.setWebViewClient(new FormWebViewClient(initial));
            // The listeners are attached before loading starts, so the WebView client can report
            // on the very first load.
            holder.loadListeners.set(new FormLoadListeners(callback, error));
            WebView webView = holder.webView;
            FormPage rootPage = holder.page;
            // The page HTML is loaded inline with its own base URL, so relative links in it
            // resolve against that URL.
            webView.loadDataWithBaseURL(rootPage.baseUrl, rootPage.html, "text/html", "UTF-8", null);
            MainThread.handler.postDelayed(new MainThreadTask(14, holder), 10000L);
        }
    }

    /**
     * Forwards the pause to the ad lifecycle helper, then pauses playback so audio does not
     * continue while the activity is in the background.
     */
    @Override
    public final void onPause() {
        super.onPause();
        lifecycle.ActivityLifecycleHandler lifecycleListener = lifecycleHelper;
        if (lifecycleListener != null) {
            lifecycleListener.onPause();
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            pausePlayback();
        }
    }

    /**
     * Forwards the destroy to the ad lifecycle helper, releases the player, drops every pending
     * handler message and shuts down the engine.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        lifecycle.ActivityLifecycleHandler lifecycleListener = lifecycleHelper;
        if (lifecycleListener != null) {
            lifecycleListener.onDestroy();
        }
        releasePlayer();
        if (handler != null) {
            // Passing null removes every callback and message on this handler, not only
            // progressUpdater.
            handler.removeCallbacksAndMessages(null);
        }
        if (audioProcessor != null) {
            // After shutdown the engine has no running executor. onResume or extractVisualizerData
            // would have to create a new one before any further task could run.
            audioProcessor.shutdown();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
}
