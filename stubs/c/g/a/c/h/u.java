// Stand-in for the Maps SDK's adapter from the app's OnMapLongClickListener to its binder stub; not the real SDK.
package c.g.a.c.h;

import com.google.android.gms.maps.GoogleMap;

public final class u extends c.g.a.c.h.h.n {
    public final GoogleMap.OnMapLongClickListener a;

    public u(GoogleMap.OnMapLongClickListener listener) {
        a = listener;
    }
}
