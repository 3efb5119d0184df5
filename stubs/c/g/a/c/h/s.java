// Stand-in for the Maps SDK's adapter from the app's OnMarkerDragListener to its binder stub; not the real SDK.
package c.g.a.c.h;

import com.google.android.gms.maps.GoogleMap;

public final class s extends c.g.a.c.h.h.t {
    public final GoogleMap.OnMarkerDragListener a;

    public s(GoogleMap.OnMarkerDragListener listener) {
        a = listener;
    }
}
