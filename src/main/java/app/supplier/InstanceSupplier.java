package app.supplier;

import app.ValueHolder;

import java.util.Objects;

public final class InstanceSupplier<T> implements Supplier<T>, ValueHolder<T> {

    public final T value;

    static {
        // Constructs an empty instance when the class is loaded.
        new InstanceSupplier<>(null);
    }

    /**
     * Takes any value, null included; get returns exactly what was stored.
     */
    public InstanceSupplier(T value) {
        this.value = value;
    }

    /**
     * Creates a new Supplier that will supply the given instance when {@link #get()} is
     * invoked.
     *
     * @param instance a non-null instance
     * @param <T> the supplied type
     * @return a Supplier instance
     */
    public static <T> Supplier<T> of(T instance) {
        Objects.requireNonNull(instance, "instance cannot be null");
        return new InstanceSupplier<>(instance);
    }

    @Override
    public T get() {
        return value;
    }
}
