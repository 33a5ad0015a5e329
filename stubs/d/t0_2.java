// Stand-in for the Google Mobile Ads SDK's ad request builder.
package d;

public final class t0_2 {
    // The argument is not used.
    public t0_2(int i) {
    }
}
