package lifecycle;

import android.app.Application;

/**
 * Base for activity lifecycle callbacks; it only keeps the target it was given, which may be null.
 */
public abstract class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    public final Object target;

    public ActivityLifecycleListener(Object target) {
        // The lifecycle callbacks themselves are left for subclasses to implement.
        this.target = target;
    }
}
