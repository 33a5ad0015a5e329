// Stand-in for a Google Mobile Ads SDK flag holder: background loading is off, so ConsentManager
// loads through AppOpenAdLoader.
package ads;

public final class LoadFlags {
    public static final Flag<Boolean> backgroundLoadingEnabled = new Flag<>(false);
}
