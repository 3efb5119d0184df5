// Stand-in for the Maps SDK's copy of IObjectWrapper (named as the Maps binder files name it); not the real SDK.
package c.g.a.c.d;

import android.os.IBinder;
import android.os.IInterface;

public interface b_2 extends IInterface {
    /** IObjectWrapper.Stub: turns a binder back into a wrapper. */
    final class a_2 {
        private a_2() {
        }

        public static b_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return local instanceof b_2 ? (b_2) local : () -> binder;
        }
    }
}
