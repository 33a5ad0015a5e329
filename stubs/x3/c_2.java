// Stand-in for the consent SDK's form-loaded listener: e gets the loaded form.
package x3;

public interface c_2 {
    void e(x2.j_2 consentForm);
}
