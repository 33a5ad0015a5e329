// Stand-in for the consent SDK's storage: the preferences that hold "consent_status".
package consent;

import android.content.Context;
import android.content.SharedPreferences;

public final class ConsentStorage {
    public final SharedPreferences prefs;

    public ConsentStorage(Context context) {
        this.prefs = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
    }
}
