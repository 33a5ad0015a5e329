package androidx.appcompat.widget;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Two merged roles. (Context, int) builds a share intent: a the context, b the SEND intent, c the
 * chooser title, d e f the email, cc and bcc lists, g the streams. (Object, Object) is the consent
 * form's loader step, whose e hands out the form.
 */
public final class q3_2 {
    public Object a;
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g;

    public q3_2(Context context, int id) {
        this.a = context;
        this.b = new Intent("android.intent.action.SEND");
    }

    public q3_2(Object consent, Object page) {
        // The stand-in's form loader holds no form, so showWebPage never gets here.
        x2.j_2 consentForm = new x2.j_2();
        consentForm.d = (x2.l_2) page;
        this.e = new x2.f0_2(consentForm);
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
