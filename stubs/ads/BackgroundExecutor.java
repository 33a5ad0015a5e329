// Stand-in for the Google Mobile Ads SDK's background executor: the stand-in's loads do no work,
// so it runs each task at once on the calling thread.
package ads;

import java.util.concurrent.Executor;

public final class BackgroundExecutor {
    public static final Executor executor = Runnable::run;
}
