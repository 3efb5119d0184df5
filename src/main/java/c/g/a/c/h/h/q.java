package c.g.a.c.h.h;

import android.os.IInterface;

/**
 * Type tag for the listener stub in r. It declares no methods.
 */
public interface q extends IInterface {
}
