package app.group.callback;

/**
 * Declares no methods; GroupMemberAdapter casts it to a member click listener on every tap.
 */
public interface SelectionListener {
}
