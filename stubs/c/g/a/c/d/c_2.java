// Stand-in for the Maps SDK's LifecycleDelegate marker (named as the Maps binder files name it); not the real SDK.
package c.g.a.c.d;

public interface c_2 {
}
