// Stand-in for the consent SDK's form factory: it hands out a form for the page. The form loader
// holds no form, so none is ever made.
package consent;

public final class FormFactory {
    public final Holder<ConsentForm> form;

    // The consent entry point is not used.
    public FormFactory(ConsentEntry consent, FormPage page) {
        ConsentForm consentForm = new ConsentForm();
        consentForm.page = page;
        this.form = new Holder<>(consentForm);
    }
}
