// Stand-in for the Maps SDK's adapter from the app's OnMapClickListener to its binder stub; not the real SDK.
package c.g.a.c.h;

import com.google.android.gms.maps.GoogleMap;

public final class t extends c.g.a.c.h.h.l_2 {
    public final GoogleMap.OnMapClickListener a;

    public t(GoogleMap.OnMapClickListener listener) {
        a = listener;
    }
}
