package c.g.a.c.h.h;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Marker;

public abstract class t extends c.g.a.c.f.h.b_2 implements s {
    public t() {
        super("com.google.android.gms.maps.internal.IOnMarkerDragListener");
    }

    @Override
    public final boolean a(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // Codes 1, 2 and 3 each read a marker binder first; any other code returns false. Code 1
        // is onMarkerDragStart, 2 onMarkerDrag and 3 onMarkerDragEnd.
        if (code == 1) {
            c.g.a.c.f.h.j_2 marker = c.g.a.c.f.h.k_2.a(parcel.readStrongBinder());
            ((c.g.a.c.h.s) this).a.onMarkerDragStart(new Marker(marker));
        } else if (code == 2) {
            c.g.a.c.f.h.j_2 marker = c.g.a.c.f.h.k_2.a(parcel.readStrongBinder());
            ((c.g.a.c.h.s) this).a.onMarkerDrag(new Marker(marker));
        } else if (code != 3) {
            return false;
        } else {
            c.g.a.c.f.h.j_2 marker = c.g.a.c.f.h.k_2.a(parcel.readStrongBinder());
            ((c.g.a.c.h.s) this).a.onMarkerDragEnd(new Marker(marker));
        }
        reply.writeNoException();
        return true;
    }
}
