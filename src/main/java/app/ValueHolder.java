package app;

/**
 * Holds one value.
 */
public interface ValueHolder<T> {
    T get();
}
