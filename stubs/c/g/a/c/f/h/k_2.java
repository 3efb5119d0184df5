// Stand-in for the Maps SDK's IMarkerDelegate stub (as the Maps binder files name it): the renderer's marker; not the real SDK.
package c.g.a.c.f.h;

import android.os.IBinder;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class k_2 extends b_2 implements j_2 {
    private static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IMarkerDelegate";
    public final MarkerOptions options;
    private final List<k_2> shown;

    /** Copies the options and shows the marker in the map's list. */
    public k_2(MarkerOptions o, List<k_2> shown) {
        super(DESCRIPTOR);
        options = new MarkerOptions().position(o.getPosition()).title(o.getTitle()).icon(o.getIcon())
                .draggable(o.isDraggable()).visible(o.isVisible());
        this.shown = shown;
        shown.add(this);
    }

    /** asInterface: the marker behind a binder of this process. */
    public static j_2 a(IBinder binder) {
        return binder == null ? null : (j_2) binder.queryLocalInterface(DESCRIPTOR);
    }

    @Override
    public LatLng o() { return options.getPosition(); }

    public void remove() { shown.remove(this); }
}
