// Stand-in for the consent SDK's information updater: the executor the update runs on, and the
// storage where its result is kept.
package consent;

import java.util.concurrent.Executor;

public final class ConsentInfoUpdater {
    // The update does no network work, so it runs at once on the calling thread.
    public final Executor executor = Runnable::run;
    public final ConsentStorage storage;

    public ConsentInfoUpdater(ConsentStorage storage) {
        this.storage = storage;
    }
}
