// Stand-in for the Google Mobile Ads SDK's full-screen content callback: N dismissed, O failed to
// show, P shown.
package r2;

public abstract class a_2 {
    // The argument is not used.
    public a_2(int i) {
    }

    public abstract void N();

    public abstract void O(y1.a_2 adError);

    public abstract void P();
}
