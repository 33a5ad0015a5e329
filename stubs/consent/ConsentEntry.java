// Stand-in for the consent SDK's per-app entry point: it hands out the consent information and
// the form loader.
package consent;

import android.content.Context;

public final class ConsentEntry {
    private static ConsentEntry instance;

    private final Context app;
    public final Holder<ConsentInformation> consentInformation;
    public final Holder<FormLoader> formLoader;

    private ConsentEntry(Context app) {
        this.app = app;
        this.consentInformation = new Holder<>(new ConsentInformation(app));
        this.formLoader = new Holder<>(new FormLoader());
    }

    // One instance per application, so a new application (as in each test) gets fresh objects.
    public static synchronized ConsentEntry getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.app != app) {
            instance = new ConsentEntry(app);
        }
        return instance;
    }
}
