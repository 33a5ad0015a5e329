// Stand-in for the Google Mobile Ads SDK's start-of-load check, which has nothing to check here.
package u1;

public final class n_2 {
    public static void f() {
    }
}
