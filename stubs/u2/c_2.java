// Stand-in for the Google Mobile Ads SDK's parcel helper: the stand-in's show reads nothing from
// the parcel, so e writes nothing.
package u2;

import android.os.Parcel;

public final class c_2 {
    public static void e(Parcel parcel, Object value) {
    }
}
