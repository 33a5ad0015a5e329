// Stand-in for the consent SDK's activity watcher while the form shows: it does nothing.
package consent;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public final class FormActivityWatcher implements Application.ActivityLifecycleCallbacks {
    // The arguments are not used.
    public FormActivityWatcher(ConsentForm consentForm, Activity activity) {
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }
}
