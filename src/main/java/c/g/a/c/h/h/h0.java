package c.g.a.c.h.h;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy that sends each call to the remote object under the IMapViewDelegate descriptor. Each
 * transaction code selects the remote method, so renumbering one calls a different method.
 */
public final class h0 extends c.g.a.c.f.h.a_2 implements d_2 {
    public h0(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IMapViewDelegate");
    }

    @Override
    public final void a() throws RemoteException {
        b(13, zza());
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
        // The reply is recycled only after the bundle has been read from it.
        reply.recycle();
    }

    @Override
    public final void a(o callback) throws RemoteException {
        Parcel data = zza();
        c.g.a.c.f.h.c_2.a(data, callback);
        b(9, data);
    }

    @Override
    public final void b() throws RemoteException {
        b(12, zza());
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
