// Stand-in for the Google Mobile Ads SDK's app-open ad: a blank ad whose show (a) reports to the
// full-screen callback held in b.
package u2;

public final class f_2 {
    public final g_2 b = new g_2();
    public final a_2 a = new a_2(this.b);
}
