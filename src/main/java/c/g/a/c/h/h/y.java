package c.g.a.c.h.h;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.StreetViewPanoramaOptions;

/**
 * Proxy for IStreetViewPanoramaFragmentDelegate. Transaction codes must match the remote
 * numbering; for example, 4 returns a view wrapper and 2 takes options.
 */
public final class y extends c.g.a.c.f.h.a_2 implements f_2 {
    public y(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IStreetViewPanoramaFragmentDelegate");
    }

    @Override
    public final com.google.android.gms.dynamic.IObjectWrapper a(com.google.android.gms.dynamic.IObjectWrapper firstWrapper, com.google.android.gms.dynamic.IObjectWrapper secondWrapper, Bundle bundle) throws RemoteException {
        // Arguments are written in order: two wrappers, then the bundle. The remote reads them in
        // the same order.
        Parcel data = zza();
        c.g.a.c.f.h.c_2.a(data, firstWrapper);
        c.g.a.c.f.h.c_2.a(data, secondWrapper);
        c.g.a.c.f.h.c_2.a(data, bundle);
        Parcel reply = a(4, data);
        com.google.android.gms.dynamic.IObjectWrapper result = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final void a() throws RemoteException {
        b(14, zza());
    }

    @Override
    public final void a(Bundle bundle) throws RemoteException {
        // The bundle must be non-null, because the service may write its state back into it.
        Parcel data = zza();
        c.g.a.c.f.h.c_2.a(data, bundle);
        Parcel reply = a(10, data);
        // A non-zero flag means the service wrote the bundle back.
        if (reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }
        reply.recycle();
    }

    @Override
    public final void a(com.google.android.gms.dynamic.IObjectWrapper wrapper, StreetViewPanoramaOptions streetViewPanoramaOptions, Bundle bundle) throws RemoteException {
        // The wrapper, the options and the bundle go in this order, matching the remote's read
        // order.
        Parcel data = zza();
        c.g.a.c.f.h.c_2.a(data, wrapper);
        c.g.a.c.f.h.c_2.a(data, streetViewPanoramaOptions);
        c.g.a.c.f.h.c_2.a(data, bundle);
        b(2, data);
    }

    @Override
    public final void a(v callback) throws RemoteException {
        Parcel data = zza();
        // The callback is sent as a binder, and the service reports readiness through it later.
        c.g.a.c.f.h.c_2.a(data, callback);
        b(12, data);
    }

    @Override
    public final void b() throws RemoteException {
        b(13, zza());
    }

    @Override
    public final void b(Bundle bundle) throws RemoteException {
        Parcel data = zza();
        c.g.a.c.f.h.c_2.a(data, bundle);
        b(3, data);
    }

    @Override
    public final void c() throws RemoteException {
        b(8, zza());
    }

    @Override
    public final void d() throws RemoteException {
        b(5, zza());
    }

    @Override
    public final void e() throws RemoteException {
        b(6, zza());
    }

    @Override
    public final void h() throws RemoteException {
        b(7, zza());
    }

    @Override
    public final void onLowMemory() throws RemoteException {
        b(9, zza());
    }
}
