// Stand-in for the Google Mobile Ads SDK's ad request builder.
package ads;

public final class AdRequestBuilder {
    // The argument is not used.
    public AdRequestBuilder(int i) {
    }
}
