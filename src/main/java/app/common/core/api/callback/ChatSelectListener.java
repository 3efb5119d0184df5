package app.common.core.api.callback;

import app.group.callback.ActionListener;

/**
 * Opens the conversation tapped in the conversation list (ConversationsList's row listener).
 */
public interface ChatSelectListener extends ActionListener {
}
