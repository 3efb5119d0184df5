package c.g.a.c.h.h;

import android.os.IBinder;

/**
 * Proxy that adds no calls of its own; it only binds the descriptor.
 */
public final class x extends c.g.a.c.f.h.a_2 implements e_2 {
    public x(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate");
    }
}
