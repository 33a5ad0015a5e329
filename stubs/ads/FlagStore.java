// Stand-in for the Google Mobile Ads SDK's flag store and its reader.
package ads;

public final class FlagStore {
    public static final FlagStore instance = new FlagStore();
    public final FlagReader reader = new FlagReader();
}
