// Stand-in for the Maps SDK's IStreetViewPanoramaDelegate (named as the Maps binder files name it); not the real SDK.
package c.g.a.c.h.h;

import android.os.IInterface;

public interface e_2 extends IInterface {
}
