package app.group.callback;

import com.symerex.nanogps.model.UserListModel;

/**
 * Receives the tapped member and its position in the adapter.
 */
public interface MemberSelectListener {
    void onMemberSelected(UserListModel value, int position);
}
