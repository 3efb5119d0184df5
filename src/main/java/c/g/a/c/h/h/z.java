package c.g.a.c.h.h;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for IStreetViewPanoramaViewDelegate. Its codes differ from those in y, so methods are not
 * interchangeable between the two classes.
 */
public final class z extends c.g.a.c.f.h.a_2 implements g_2 {
    public z(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IStreetViewPanoramaViewDelegate");
    }

    @Override
    public final void a() throws RemoteException {
        b(11, zza());
    }

    @Override
    public final void a(Bundle bundle) throws RemoteException {
        // The bundle must be non-null, because the service may write its state back into it.
        Parcel data = zza();
        c.g.a.c.f.h.c_2.a(data, bundle);
        Parcel reply = a(7, data);
        // A non-zero flag means the service wrote the bundle back.
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void a(v callback) throws RemoteException {
        Parcel data = zza();
        c.g.a.c.f.h.c_2.a(data, callback);
        b(9, data);
    }

    @Override
    public final void b() throws RemoteException {
        b(10, zza());
    }

    @Override
    public final void b(Bundle bundle) throws RemoteException {
        Parcel data = zza();
        c.g.a.c.f.h.c_2.a(data, bundle);
        b(2, data);
    }

    @Override
    public final void c() throws RemoteException {
        b(5, zza());
    }

    @Override
    public final void d() throws RemoteException {
        b(3, zza());
    }

    @Override
    public final void e() throws RemoteException {
        b(4, zza());
    }

    @Override
    public final com.google.android.gms.dynamic.IObjectWrapper i() throws RemoteException {
        // Read the binder before recycling the reply. A null binder is handed to the converter as
        // it stands.
        Parcel reply = a(8, zza());
        com.google.android.gms.dynamic.IObjectWrapper result = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        b(6, zza());
    }
}
