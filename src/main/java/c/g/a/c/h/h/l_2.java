package c.g.a.c.h.h;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public abstract class l_2 extends c.g.a.c.f.h.b_2 implements k_2 {
    @Override
    public final boolean a(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return false;
        }
        ((c.g.a.c.h.t) this).a.onMapClick(c.g.a.c.f.h.c_2.a(parcel, LatLng.CREATOR));
        reply.writeNoException();
        return true;
    }

    public l_2() {
        super("com.google.android.gms.maps.internal.IOnMapClickListener");
    }
}
