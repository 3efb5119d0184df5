// Stand-in for the Maps SDK's base binder stub (named as the Maps binder files name it); not the real SDK.
package c.g.a.c.f.h;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class b_2 extends Binder implements IInterface {
    public b_2(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() { return this; }

    /** Handles one call: the renderer calls this with the call's code and arguments. False: code not handled. */
    public boolean a(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }
}
