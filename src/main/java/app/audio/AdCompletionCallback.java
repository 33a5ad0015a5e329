/*
 * Single-method callback that the app-open ad flow calls when it ends, whether or not an ad was
 * shown.
 */
package app.audio;

public interface AdCompletionCallback {
    void onComplete();
}
