package app.audio;

public final class ConsentChecker {
    public final ActivityHolder host;

    public ConsentChecker(ActivityHolder host) {
        this.host = host;
    }

    /**
     * The stored consent status is read but ignored, so the web page always opens.
     */
    public final void checkConsent() {
        ActivityHolder stuff = this.host;
        stuff.activity.adManager.storage.prefs.getInt("consent_status", 0);
        stuff.activity.showWebPage();
    }
}
