package app.audio;

import android.net.Uri;

/**
 * Reports conversion progress and the resulting Uri with its MIME type.
 */
public interface ConversionCallback {
    void onError(String error);

    void onProgress(int progress);

    void onSuccess(Uri fileUri, String mimeType);
}
