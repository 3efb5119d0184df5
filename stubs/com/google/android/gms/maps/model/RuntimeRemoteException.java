// Stand-in for Google Maps' RuntimeRemoteException (a RemoteException rethrown unchecked); not the real SDK.
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(RemoteException e) {
        super(e);
    }
}
