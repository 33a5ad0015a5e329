// Stand-in for the Google Mobile Ads SDK's app-open ad interface: obtainParcel() opens a call's
// parcel and transact(parcel, 4) shows the ad, which the stand-in reports shown, then dismissed.
package ads;

import android.os.Parcel;
import android.os.RemoteException;

public final class AppOpenAdInterface {
    public final CallbackHolder callbacks;

    public AppOpenAdInterface(CallbackHolder callbacks) {
        this.callbacks = callbacks;
    }

    public final Parcel obtainParcel() {
        return Parcel.obtain();
    }

    // The only call is the show (4), so the code is not checked.
    public final void transact(Parcel parcel, int code) throws RemoteException {
        parcel.recycle();
        FullScreenContentCallback callback = this.callbacks.callback;
        callback.onAdShowedFullScreenContent();
        callback.onAdDismissedFullScreenContent();
    }
}
