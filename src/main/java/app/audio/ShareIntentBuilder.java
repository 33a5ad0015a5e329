package app.audio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Builds a share intent: the context, the SEND intent, the chooser title, the email, cc and bcc
 * lists and the streams.
 */
public final class ShareIntentBuilder {
    public Context context;
    public Intent intent;
    public CharSequence chooserTitle;
    public ArrayList<String> toAddresses;
    public ArrayList<String> ccAddresses;
    public ArrayList<String> bccAddresses;
    public ArrayList<Uri> streams;

    public ShareIntentBuilder(Context context, int id) {
        this.context = context;
        this.intent = new Intent("android.intent.action.SEND");
    }

    /**
     * Adds the list in front of any values the intent already holds under key.
     */
    public final void combineArrayExtra(String key, ArrayList<String> list) {
        String[] existing = intent.getStringArrayExtra(key);
        int existingLength = existing != null ? existing.length : 0;
        // A null list throws NullPointerException here.
        String[] merged = new String[list.size() + existingLength];
        // The new values fill the front, so list [a, b] with existing [c] gives [a, b, c].
        list.toArray(merged);
        if (existing != null) {
            System.arraycopy(existing, 0, merged, list.size(), existingLength);
        }
        // The merged array replaces the earlier extra under the same key.
        intent.putExtra(key, merged);
    }
}
