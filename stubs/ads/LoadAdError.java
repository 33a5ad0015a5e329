// Stand-in for the Google Mobile Ads SDK's load error, with its message. The stand-in's loads
// never fail, so none is made.
package ads;

public final class LoadAdError {
    public String message;
}
