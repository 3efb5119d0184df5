package c.g.a.c.h.h;

import android.os.Parcel;
import android.os.RemoteException;

public abstract class r extends c.g.a.c.f.h.b_2 implements q {
    @Override
    public final boolean a(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return false;
        }
        c.g.a.c.f.h.j_2 marker = c.g.a.c.f.h.k_2.a(parcel.readStrongBinder());
        boolean handled = ((c.g.a.c.h.r) this).a.onMarkerClick(new com.google.android.gms.maps.model.Marker(marker));
        reply.writeNoException();
        c.g.a.c.f.h.c_2.a(reply, handled);
        return true;
    }

    public r() {
        super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
    }
}
