package app.audio;

import android.net.Uri;

/**
 * Reports conversion progress and the resulting Uri with its file size as text.
 */
public interface ConversionCallback {
    void onError(String error);

    void onProgress(int progress);

    void onSuccess(Uri fileUri, String mimeType);
}
