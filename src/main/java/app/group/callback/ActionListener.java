package app.group.callback;

/**
 * Declares no methods, so implementers share only this type.
 */
public interface ActionListener {
}
