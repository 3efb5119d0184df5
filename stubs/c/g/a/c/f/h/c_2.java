// Stand-in for the Maps SDK's Parcel helpers (named as the Maps binder files name them); not the real SDK.
package c.g.a.c.f.h;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class c_2 {
    private c_2() {
    }

    /** Writes a presence flag, then the value. */
    public static void a(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static void a(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static <T> T a(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    public static void a(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }
}
