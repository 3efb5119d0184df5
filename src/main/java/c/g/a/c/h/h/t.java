package c.g.a.c.h.h;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.AddRestrictionFragment;
import com.symerex.nanogps.fragment.groupsFragments.ownedGroups.AddRestrictionFragment$MarkerDragListener;

public abstract class t extends c.g.a.c.f.h.b_2 implements s {
    public t() {
        super("com.google.android.gms.maps.internal.IOnMarkerDragListener");
    }

    @Override
    public final boolean a(int code, Parcel parcel, Parcel reply, int flags) throws RemoteException {
        // Codes 1, 2 and 3 each read a marker binder first; any other code returns false. Code 1
        // hides the safety container (8 is View.GONE).
        if (code == 1) {
            c.g.a.c.f.h.j_2 marker = c.g.a.c.f.h.k_2.a(parcel.readStrongBinder());
            c.g.a.c.h.b_2.d_2 listener = ((c.g.a.c.h.s) this).a;
            c.g.a.a.j.u.b_2.a(marker);
            ((AddRestrictionFragment$MarkerDragListener) listener).this$0.safetyContainer.setVisibility(8);
        } else if (code == 2) {
            c.g.a.c.f.h.j_2 marker = c.g.a.c.f.h.k_2.a(parcel.readStrongBinder());
            c.g.a.c.h.b_2.d_2 listener = ((c.g.a.c.h.s) this).a;
            c.g.a.a.j.u.b_2.a(marker);
            AddRestrictionFragment$MarkerDragListener dragListener = (AddRestrictionFragment$MarkerDragListener) listener;
            // throw null raises a NullPointerException when the listener is missing.
            if (dragListener == null) {
                throw null;
            }
            LatLng position;
            try {
                position = marker.o();
            } catch (RemoteException e) {
                // Rethrown unchecked.
                throw new c.g.a.c.h.i.d_2(e);
            }
            // selectedLatLng is static, so every fragment instance shares the last dragged
            // position.
            AddRestrictionFragment.selectedLatLng = position;
        } else if (code != 3) {
            return false;
        } else {
            c.g.a.c.f.h.j_2 marker = c.g.a.c.f.h.k_2.a(parcel.readStrongBinder());
            c.g.a.c.h.b_2.d_2 listener = ((c.g.a.c.h.s) this).a;
            c.g.a.a.j.u.b_2.a(marker);
            AddRestrictionFragment$MarkerDragListener dragListener = (AddRestrictionFragment$MarkerDragListener) listener;
            // 0 is View.VISIBLE, which shows the container again that code 1 hid.
            dragListener.this$0.safetyContainer.setVisibility(0);
            LatLng position;
            try {
                position = marker.o();
            } catch (RemoteException e) {
                // Rethrown unchecked.
                throw new c.g.a.c.h.i.d_2(e);
            }
            AddRestrictionFragment.selectedLatLng = position;
            // The circle is redrawn after selectedLatLng is set, so it uses the final position.
            AddRestrictionFragment.updateRadiusCircle(dragListener.this$0);
        }
        reply.writeNoException();
        return true;
    }
}
