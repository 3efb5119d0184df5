package app.group.callback;

/**
 * Declares no methods; GroupOrFriendAdapter casts it to a chat user click listener.
 */
public interface LongClickListener {
}
