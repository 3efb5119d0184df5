// Stand-in for the Maps SDK's IGoogleMapDelegate proxy (named as the Maps binder files name it); not the real SDK.
package c.g.a.c.h.h;

import android.os.IBinder;

public final class f0 extends c.g.a.c.f.h.a_2 implements b_2 {
    public f0(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IGoogleMapDelegate");
    }
}
