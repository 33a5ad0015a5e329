// Stand-in for the consent SDK's consent form, with only the fields its callers use. The form
// loader holds no form, so none is ever made.
package consent;

import android.app.Application;
import android.app.Dialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class ConsentForm {
    public Application application;
    public FormHost host;
    public FormPage page;
    public FormHost webViewHost;
    public Dialog dialog;
    public FormWebView webView;
    public final AtomicBoolean shown = new AtomicBoolean();
    public final AtomicReference<FormLoadListeners> loadListeners = new AtomicReference<>();
    public final AtomicReference<Object> dismissListener = new AtomicReference<>();
    public final AtomicReference<FormActivityWatcher> activityWatcher = new AtomicReference<>();
}
