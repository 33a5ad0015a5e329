package app.audio;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Builds a share intent: the context, the SEND intent, the chooser title, the email, cc and bcc
 * lists and the streams.
 */
public final class ShareIntentBuilder {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;

    public ShareIntentBuilder(Context context, int id) {
        this.a = context;
        this.b = new Intent("android.intent.action.SEND");
    }

    /**
     * Adds the list in front of any values the intent already holds under key.
     */
    public final void a(String key, ArrayList<String> list) {
        Intent intent = (Intent) this.b;
        String[] existing = intent.getStringArrayExtra(key);
        int existingLength = existing != null ? existing.length : 0;
        String[] merged = new String[list.size() + existingLength];
        list.toArray(merged);
        if (existing != null) {
            System.arraycopy(existing, 0, merged, list.size(), existingLength);
        }
        intent.putExtra(key, merged);
    }
}
