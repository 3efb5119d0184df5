// Stand-in for the Maps SDK's IStreetViewPanoramaFragmentDelegate (as the Maps binder files name it); not the real SDK.
package c.g.a.c.h.h;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.maps.StreetViewPanoramaOptions;

public interface f_2 extends IInterface {
    IObjectWrapper a(IObjectWrapper first, IObjectWrapper second, Bundle bundle) throws RemoteException;
    void a() throws RemoteException;
    void a(Bundle bundle) throws RemoteException;
    void a(IObjectWrapper wrapper, StreetViewPanoramaOptions options, Bundle bundle) throws RemoteException;
    void a(v callback) throws RemoteException;
    void b() throws RemoteException;
    void b(Bundle bundle) throws RemoteException;
    void c() throws RemoteException;
    void d() throws RemoteException;
    void e() throws RemoteException;
    void h() throws RemoteException;
    void onLowMemory() throws RemoteException;
}
