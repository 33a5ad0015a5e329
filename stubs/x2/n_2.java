// Stand-in for the consent SDK's form web view: a(event, args) tells the page of an event.
package x2;

import android.content.Context;
import android.webkit.WebView;

public final class n_2 extends WebView {
    public n_2(Context context) {
        super(context);
    }

    // The stand-in's form has no page to tell.
    public final void a(String event, String args) {
    }
}
