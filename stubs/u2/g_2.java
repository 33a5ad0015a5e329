// Stand-in for the Google Mobile Ads SDK's holder of an app-open ad's full-screen callback (a).
package u2;

public final class g_2 {
    public r2.a_2 a;
}
