// Stand-in for the Google Mobile Ads SDK's holder of an app-open ad's full-screen callback.
package ads;

public final class CallbackHolder {
    public FullScreenContentCallback callback;
}
