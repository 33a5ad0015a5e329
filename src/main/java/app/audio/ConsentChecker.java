/*
 * Reads the stored consent_status preference, defaulting to 0, and then opens the web page through
 * the host's activity.
 */
package app.audio;

public final class ConsentChecker {
    public final ConversionProgressListener host;

    public ConsentChecker(ConversionProgressListener host) {
        this.host = host;
    }

    public final void checkConsent() {
        ConversionProgressListener listener = this.host;
        listener.activity.consentInformation.storage.prefs.getInt("consent_status", 0);
        listener.activity.showWebPage();
    }
}
