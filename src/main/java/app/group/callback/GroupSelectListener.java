package app.group.callback;

import com.symerex.nanogps.model.Group;

/**
 * Receives the group the user picked.
 */
public interface GroupSelectListener {
    void onGroupSelected(Group value);
}
