package c.g.a.c.h.h;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The delegate passed in can be null when the caller sent no binder.
 */
public interface v extends IInterface {
    void a(e_2 delegate) throws RemoteException;
}
