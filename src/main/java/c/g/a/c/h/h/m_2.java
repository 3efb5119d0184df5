package c.g.a.c.h.h;

import android.os.IInterface;

/**
 * Type tag for the stub in n. It declares no methods.
 */
public interface m_2 extends IInterface {
}
