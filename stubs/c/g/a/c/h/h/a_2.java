// Stand-in for the Maps SDK's ICameraUpdateFactoryDelegate (named as the Maps binder files name it); not the real SDK.
package c.g.a.c.h.h;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.model.LatLng;

public interface a_2 extends IInterface {
    IObjectWrapper a(LatLng latLng) throws RemoteException;
    IObjectWrapper a(LatLng latLng, float zoom) throws RemoteException;
}
