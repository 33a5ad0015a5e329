// Stand-in for the Google Mobile Ads SDK's flag store: d is the store, c its reader.
package e2;

public final class m_2 {
    public static final m_2 d = new m_2();
    public final FlagReader c = new FlagReader();
}
