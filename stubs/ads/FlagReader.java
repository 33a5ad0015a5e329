// Stand-in for the Google Mobile Ads SDK's flag reader: read(flag) gives the flag's value.
package ads;

public final class FlagReader {
    public final <T> T read(Flag<T> flag) {
        return flag.get();
    }
}
