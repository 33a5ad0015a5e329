// Stand-in for the consent SDK's information updater: d is the executor the update runs on,
// storage where its result is kept.
package m1;

import java.util.concurrent.Executor;

import x2.ConsentStorage;

public final class k_2 {
    // The update does no network work, so it runs at once on the calling thread.
    public final Executor d = Runnable::run;
    public final ConsentStorage storage;

    public k_2(ConsentStorage storage) {
        this.storage = storage;
    }
}
