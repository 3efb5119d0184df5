package c.g.a.c.h.h;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Each call carries a single flag across the binder.
 */
public interface h_2 extends IInterface {
    void a(boolean value) throws RemoteException;

    void d(boolean value) throws RemoteException;

    void e(boolean value) throws RemoteException;
}
