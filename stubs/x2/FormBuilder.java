// Stand-in for the consent SDK's form builder: d is the consent entry point, e the form page. The
// form loader holds no form, so none is ever built.
package x2;

public final class FormBuilder {
    public d_2 d;
    public l_2 e;
}
