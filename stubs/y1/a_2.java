// Stand-in for the Google Mobile Ads SDK's ad error (b is its message). The stand-in never fails
// to show an ad, so none is made.
package y1;

public final class a_2 {
    public String b;
}
