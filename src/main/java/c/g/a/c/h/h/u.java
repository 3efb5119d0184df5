package c.g.a.c.h.h;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

/**
 * Each factory call returns the remote object as a wrapper read from the reply binder.
 */
public final class u extends c.g.a.c.f.h.a_2 implements a_2 {
    public u(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate");
    }

    @Override
    public final com.google.android.gms.dynamic.IObjectWrapper a(LatLng latLng) throws RemoteException {
        Parcel data = zza();
        c.g.a.c.f.h.c_2.a(data, latLng);
        Parcel reply = a(8, data);
        com.google.android.gms.dynamic.IObjectWrapper result = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }

    @Override
    public final com.google.android.gms.dynamic.IObjectWrapper a(LatLng latLng, float zoom) throws RemoteException {
        Parcel data = zza();
        c.g.a.c.f.h.c_2.a(data, latLng);
        // The float is written after the LatLng. The remote reads them in that order, so swapping
        // them corrupts both.
        data.writeFloat(zoom);
        Parcel reply = a(9, data);
        com.google.android.gms.dynamic.IObjectWrapper result = com.google.android.gms.dynamic.IObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return result;
    }
}
