// Stand-in for the consent SDK's request parameters (the one flag MainActivity sets).
package consent;

public final class ConsentRequestParameters {
    public boolean tagForUnderAgeOfConsent;

    public ConsentRequestParameters() {
    }

    public ConsentRequestParameters(ConsentRequestParameters params) {
        this.tagForUnderAgeOfConsent = params.tagForUnderAgeOfConsent;
    }
}
