// Stand-in for the Maps SDK's ICameraUpdateFactoryDelegate (named as the Maps binder files name it); not the real SDK.
package c.g.a.c.h.h;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface a_2 extends IInterface {
    c.g.a.c.d.b_2 a(LatLng latLng) throws RemoteException;
    c.g.a.c.d.b_2 a(LatLng latLng, float zoom) throws RemoteException;
}
