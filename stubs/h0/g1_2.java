// Stand-in for the consent SDK's consent information update: no network, the status is always
// 1 (not required), and success is reported on the main thread.
package h0;

import android.app.Activity;

public final class g1_2 implements Runnable {
    public final m1.k_2 updater;
    public final x3.d_2 onSuccess;

    // The activity, the parameters and the failure listener are not used: the update never fails.
    public g1_2(m1.k_2 updater, Activity activity, x3.a_2 params, x3.d_2 onSuccess, x3.b_2 onFailure) {
        this.updater = updater;
        this.onSuccess = onSuccess;
    }

    @Override
    public final void run() {
        this.updater.storage.prefs.edit().putInt("consent_status", 1).apply();
        x2.z_2.a.post(this.onSuccess::onConsentInfoUpdated);
    }
}
