// Stand-in for the Google Mobile Ads SDK's app-open ad interface: W() opens a call's parcel and
// Y(parcel, 4) shows the ad, which the stand-in reports shown, then dismissed.
package u2;

import android.os.Parcel;
import android.os.RemoteException;

public final class a_2 {
    public final g_2 callbacks;

    public a_2(g_2 callbacks) {
        this.callbacks = callbacks;
    }

    public final Parcel W() {
        return Parcel.obtain();
    }

    // The only call is the show (4), so the code is not checked.
    public final void Y(Parcel parcel, int code) throws RemoteException {
        parcel.recycle();
        r2.a_2 callback = this.callbacks.a;
        callback.P();
        callback.N();
    }
}
