// Stand-in for the Google Mobile Ads SDK's flag reader: a(flag) gives the flag's value.
package e2;

public final class FlagReader {
    public final Object a(u2.k_2 flag) {
        return flag.c();
    }
}
