// Stand-in for the consent SDK's consent information update: no network, the status is always
// 1 (not required), and success is reported on the main thread.
package consent;

import android.app.Activity;

public final class ConsentInfoUpdate implements Runnable {
    public final ConsentInfoUpdater updater;
    public final ConsentInfoUpdateListener onSuccess;

    // The activity, the parameters and the failure listener are not used: the update never fails.
    public ConsentInfoUpdate(ConsentInfoUpdater updater, Activity activity, ConsentRequestParameters params, ConsentInfoUpdateListener onSuccess, FailureListener onFailure) {
        this.updater = updater;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void run() {
        this.updater.storage.prefs.edit().putInt("consent_status", 1).apply();
        MainThread.handler.post(this.onSuccess::onConsentInfoUpdated);
    }
}
