// Stand-in for the Google Mobile Ads SDK's start-up listener: the app's InitCallback implements it
// and nothing calls it.
package ads;

public interface OnInitializationCompleteListener {
}
