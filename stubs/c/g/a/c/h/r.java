// Stand-in for the Maps SDK's adapter from the app's OnMarkerClickListener to its binder stub; not the real SDK.
package c.g.a.c.h;

import com.google.android.gms.maps.GoogleMap;

public final class r extends c.g.a.c.h.h.r {
    public final GoogleMap.OnMarkerClickListener a;

    public r(GoogleMap.OnMarkerClickListener listener) {
        a = listener;
    }
}
