/*
 * Abstract lifecycle-listener base that always hands null to its superclass constructor.
 */
package app.base;

import lifecycle.ActivityLifecycleListener;

public abstract class BaseComponent extends ActivityLifecycleListener {
    
    protected BaseComponent() {
        super(null);
    }
}
