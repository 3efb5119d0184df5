package c.g.a.c.h.h;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.symerex.nanogps.PlacePickerActivity$LongClickListener;

public abstract class n extends c.g.a.c.f.h.b_2 implements m_2 {
    public n() {
        super("com.google.android.gms.maps.internal.IOnMapLongClickListener");
    }

    @Override
    public final boolean a(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return false;
        }
        LatLng latLng = c.g.a.c.f.h.c_2.a(parcel, LatLng.CREATOR);
        // This only works when this object is a c.g.a.c.h.u whose field is a
        // PlacePickerActivity$LongClickListener. Otherwise the cast throws.
        PlacePickerActivity$LongClickListener listener = (PlacePickerActivity$LongClickListener) ((c.g.a.c.h.u) this).a;
        listener.this$0.latLng = latLng;
        // Clear the map, drop a marker at the picked point and move the camera there.
        listener.this$0.map.a();
        c.g.a.c.h.b_2 map = listener.this$0.map;
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        map.a(markerOptions);
        listener.this$0.map.b(c.g.a.a.j.u.b_2.a(latLng));
        reply.writeNoException();
        return true;
    }
}
