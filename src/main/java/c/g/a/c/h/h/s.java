package c.g.a.c.h.h;

import android.os.IInterface;

/**
 * Type tag for the stub in t. It declares no methods.
 */
public interface s extends IInterface {
}
