package app.supplier;

/**
 * Supplies one value.
 */
public interface Supplier<T> {
    T get();
}
