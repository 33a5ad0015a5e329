package app.audio;

public final class ConsentChecker {
    public final ConversionProgressListener host;

    public ConsentChecker(ConversionProgressListener host) {
        this.host = host;
    }

    /**
     * The stored consent status is read but ignored, so the web page always opens.
     */
    public final void checkConsent() {
        ConversionProgressListener stuff = this.host;
        stuff.activity.adManager.storage.prefs.getInt("consent_status", 0);
        stuff.activity.showWebPage();
    }
}
