// Stand-in for the Google Mobile Ads SDK's background executor: the stand-in's loads do no work,
// so b runs each task at once on the calling thread.
package u2;

import java.util.concurrent.Executor;

public final class z2_2 {
    public static final Executor b = Runnable::run;
}
