// Stand-in for the consent SDK's form host: the activity the form shows in, and the maker of the
// form's web view.
package consent;

import android.app.Activity;

public final class FormHost {
    public Activity activity;

    public final FormWebView createWebView() {
        return new FormWebView(this.activity);
    }
}
