// Stand-in for the Google Mobile Ads SDK's ad request, built from its builder.
package ads;


public final class AdRequest {
    public final AdRequestBuilder builder;

    public AdRequest(AdRequestBuilder builder) {
        this.builder = builder;
    }
}
