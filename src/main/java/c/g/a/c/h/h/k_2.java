package c.g.a.c.h.h;

import android.os.IInterface;

/**
 * Type tag for the stub in l_2. It declares no methods.
 */
public interface k_2 extends IInterface {
}
