package c.g.a.c.h.h;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class w extends c.g.a.c.f.h.b_2 implements v {
    public w() {
        super("com.google.android.gms.maps.internal.IOnStreetViewPanoramaReadyCallback");
    }

    @Override
    public final boolean a(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return false;
        }
        e_2 streetViewPanoramaDelegate;
        IBinder binder = parcel.readStrongBinder();
        // A null binder reaches a() as a null delegate, so implementations must accept null.
        if (binder == null) {
            streetViewPanoramaDelegate = null;
        } else {
            // Use the local object if the binder lives in this process, otherwise wrap it in a proxy.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
            // A binder from another process is wrapped in x, which carries only the descriptor.
            streetViewPanoramaDelegate = localInterface instanceof e_2 ? (e_2) localInterface : new x(binder);
        }
        a(streetViewPanoramaDelegate);
        reply.writeNoException();
        return true;
    }
}
