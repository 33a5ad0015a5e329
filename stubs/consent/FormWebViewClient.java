// Stand-in for the consent SDK's form web view client.
package consent;

import android.webkit.WebViewClient;

public final class FormWebViewClient extends WebViewClient {
    // The argument is not used.
    public FormWebViewClient(FormWebView view) {
    }
}
