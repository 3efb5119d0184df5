package c.g.a.c.h.h;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public abstract class n extends c.g.a.c.f.h.b_2 implements m_2 {
    public n() {
        super("com.google.android.gms.maps.internal.IOnMapLongClickListener");
    }

    @Override
    public final boolean a(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return false;
        }
        LatLng latLng = c.g.a.c.f.h.c_2.a(parcel, LatLng.CREATOR);
        ((c.g.a.c.h.u) this).a.onMapLongClick(latLng);
        reply.writeNoException();
        return true;
    }
}
