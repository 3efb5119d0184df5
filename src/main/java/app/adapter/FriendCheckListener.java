package app.adapter;

import android.widget.CompoundButton;

/**
 * Adds or removes the friend's user id in the adapter's selection, using the position captured at
 * bind time.
 */
public class FriendCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final FriendListAdapter adapter;
    public final FriendListAdapter.FriendViewHolder holder;
    public final int position;

    public FriendCheckListener(FriendListAdapter adapter,
                               FriendListAdapter.FriendViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the holder's checkbox instead of isChecked; selection is a list, so adding an id
        // twice stores it twice.
        if (holder.checkBox.isChecked()) {
            adapter.selectedUserIds.add(adapter.friends.get(position).getUserId());
        } else {
            adapter.selectedUserIds.remove(adapter.friends.get(position).getUserId());
        }

    }
}
