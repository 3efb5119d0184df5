package c.g.a.c.h.h;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class p extends c.g.a.c.f.h.b_2 implements o {
    public p() {
        super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
    }

    @Override
    public final boolean a(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return false;
        }
        b_2 googleMapDelegate;
        IBinder binder = parcel.readStrongBinder();
        // A null binder reaches a() as a null delegate, so implementations must accept null.
        if (binder == null) {
            googleMapDelegate = null;
        } else {
            // Use the local object if the binder lives in this process, otherwise wrap it in a proxy.
            IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.IGoogleMapDelegate");
            googleMapDelegate = localInterface instanceof b_2 ? (b_2) localInterface : new f0(binder);
        }
        // The delegate is handed over before the reply is marked successful.
        a(googleMapDelegate);
        reply.writeNoException();
        return true;
    }
}
