// Stand-in for the Google Mobile Ads SDK's app-open load callback: k on failure, l with the
// loaded ad.
package d;

public abstract class b_2 {
    public abstract void k(y1.k_2 loadError);

    public abstract void l(Object ad);
}
