// Stand-in for the consent SDK's form builder: the consent entry point and the form page. The
// form loader holds no form, so none is ever built.
package consent;

public final class FormBuilder {
    public ConsentEntry entry;
    public FormPage page;
}
