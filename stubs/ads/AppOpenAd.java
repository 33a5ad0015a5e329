// Stand-in for the Google Mobile Ads SDK's app-open ad: a blank ad whose interface shows it and reports to
// the full-screen callback in the holder.
package ads;

public final class AppOpenAd {
    public final CallbackHolder callbackHolder = new CallbackHolder();
    public final AppOpenAdInterface adInterface = new AppOpenAdInterface(this.callbackHolder);
}
