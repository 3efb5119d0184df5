package app.group.callback;

import android.content.Context;

import com.symerex.nanogps.model.Group;

/**
 * Pairs group selection with an action that receives a context and the group's id.
 */
public interface GroupActionListener {
    void onGroupSelected(Group value);

    void onGroupAction(Context context, String groupId);
}
