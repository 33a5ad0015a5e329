// Stand-in for the Google Mobile Ads SDK's start-of-load check, which has nothing to check here.
package ads;

public final class LoadCheck {
    public static void check() {
    }
}
