package c.g.a.c.h.h;

/**
 * Marker interface with no members of its own.
 */
public interface i_2 extends com.google.android.gms.dynamic.LifecycleDelegate {
}
