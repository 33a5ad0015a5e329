// Stand-in for the consent SDK's form web view: sendEvent(event, args) tells the page of an event.
package consent;

import android.content.Context;
import android.webkit.WebView;

public final class FormWebView extends WebView {
    public FormWebView(Context context) {
        super(context);
    }

    // The stand-in's form has no page to tell.
    public final void sendEvent(String event, String args) {
    }
}
