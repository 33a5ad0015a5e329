package app.audio;

/**
 * Trim results; QuickTrimTask sends exactly one of onSuccess or onError.
 */
public interface TrimCallback {
    void onError(String error);

    void onProgress(int progress);

    void onSuccess(String outputPath);
}
