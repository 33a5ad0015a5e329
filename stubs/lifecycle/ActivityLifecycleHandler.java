// Stand-in for the Google Mobile Ads SDK's banner lifecycle calls, which the screens forward from
// their own onResume, onPause and onDestroy.
package lifecycle;

public interface ActivityLifecycleHandler {
    void onResume();

    void onPause();

    void onDestroy();
}
