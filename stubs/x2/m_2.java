// Stand-in for the consent SDK's form web view client.
package x2;

import android.webkit.WebViewClient;

public final class m_2 extends WebViewClient {
    // The argument is not used.
    public m_2(n_2 view) {
    }
}
