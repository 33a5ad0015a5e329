// Stand-in for the consent SDK's consent information: the updater runs the update, storage keeps
// the status.
package consent;

import android.content.Context;

public final class ConsentInformation {
    public final ConsentStorage storage;
    public final ConsentInfoUpdater updater;

    public ConsentInformation(Context context) {
        this.storage = new ConsentStorage(context);
        this.updater = new ConsentInfoUpdater(this.storage);
    }
}
