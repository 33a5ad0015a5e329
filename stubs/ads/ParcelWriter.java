// Stand-in for the Google Mobile Ads SDK's parcel helper: the stand-in's show reads nothing from
// the parcel, so write puts nothing in it.
package ads;

import android.os.Parcel;

public final class ParcelWriter {
    public static void write(Parcel parcel, Object value) {
    }
}
