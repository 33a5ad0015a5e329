// Stand-in for the Google Mobile Ads SDK's load error (b is its message). The stand-in's loads
// never fail, so none is made.
package y1;

public final class k_2 {
    public String b;
}
