// Stand-in for the Maps SDK's IMarkerDelegate (named as the Maps binder files name it); not the real SDK.
package c.g.a.c.f.h;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public interface j_2 extends IInterface {
    /** The marker's position. */
    LatLng o() throws RemoteException;
}
