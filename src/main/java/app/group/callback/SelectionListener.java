package app.group.callback;

import com.symerex.nanogps.model.GroupMember;

/**
 * Receives the group member the user tapped in GroupMemberAdapter.
 */
public interface SelectionListener {
    void onSelected(GroupMember member);
}
