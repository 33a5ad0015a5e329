// Stand-in for the consent SDK's form-loaded listener: it gets the loaded form.
package consent;

public interface FormLoadListener {
    void onFormLoaded(ConsentForm consentForm);
}
