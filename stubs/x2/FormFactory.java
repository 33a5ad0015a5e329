// Stand-in for the consent SDK's form factory: e hands out a form for the page. The form loader
// holds no form, so none is ever made.
package x2;

public final class FormFactory {
    public final f0_2 e;

    // The consent entry point is not used.
    public FormFactory(d_2 consent, l_2 page) {
        j_2 consentForm = new j_2();
        consentForm.d = page;
        this.e = new f0_2(consentForm);
    }
}
