// Stand-in for the Maps SDK's IMapViewDelegate (named as the Maps binder files name it); not the real SDK.
package c.g.a.c.h.h;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public interface d_2 extends IInterface {
    void a() throws RemoteException;
    void a(Bundle bundle) throws RemoteException;
    void a(o callback) throws RemoteException;
    void b() throws RemoteException;
    void b(Bundle bundle) throws RemoteException;
    void c() throws RemoteException;
    void d() throws RemoteException;
    void e() throws RemoteException;
    IObjectWrapper i() throws RemoteException;
    void onLowMemory() throws RemoteException;
}
