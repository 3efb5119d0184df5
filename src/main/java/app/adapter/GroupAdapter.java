/*
 * Binds a list of Group objects to RecyclerView rows, each showing the group's name and a
 * Picasso-loaded image, and can slide each row in from the bottom the first time its position is
 * reached. A tap on a row goes to a GroupSelectListener. A long press goes to a
 * GroupActionListener, if one was given. The invite button opens an InviteDialog that shares the
 * group's code, then disables itself for two seconds. The list is stored by reference, not copied,
 * so whoever changes it must also call the adapter's notify methods.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.group.callback.GroupActionListener;
import app.group.callback.GroupSelectListener;
import app.dialog.InviteDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.symerex.nanogps.model.Group;

import java.util.List;

import org.locator.nanogps.R;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {

    public Context context;
    public List<Group> groups;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    public int lastPosition = -1;
    public boolean animateItems = true;
    public GroupActionListener listener;
    public GroupSelectListener selectListener;

    // A tap goes to the select listener; a long press needs the action listener constructor.
    public GroupAdapter(Context context, List<Group> groups, GroupSelectListener listener, boolean animateItems) {
        this.groups = groups;
        this.context = context;
        this.selectListener = listener;
        this.animateItems = animateItems;
    }

    /**
     * Only this constructor stores the listener that the long-click handler calls.
     */
    public GroupAdapter(Context context, List<Group> groups, GroupActionListener listener, boolean animateItems) {
        this.groups = groups;
        this.context = context;
        this.listener = listener;
        // A method reference, so row taps also reach the action listener through its
        // onGroupSelected method, and onClick needs no second code path.
        this.selectListener = listener::onGroupSelected;
        this.animateItems = animateItems;
    }

    @NonNull
    @Override
    public GroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        int itemLayout = R.layout.item_my_group;
        RelativeLayout.LayoutParams relativeLayout;
        View view = LayoutInflater.from(context).inflate(itemLayout, parent, false);

        // For view types 1 and 2 the inner container is given full width and content height,
        // replacing whatever the inflated layout set.
        if (viewType == 1){
            relativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View container = view.findViewById(R.id.container_relativeLayout);
            container.setLayoutParams(relativeLayout);
        }
        else if (viewType == 2){
            relativeLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View container = view.findViewById(R.id.container_relativeLayout);
            container.setLayoutParams(relativeLayout);


        }

        GroupViewHolder viewHolder = new GroupViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull GroupViewHolder holder, int position) {
        holder.nameView.setText(groups.get(position).getName());

            // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha, which halves bitmap
            // memory for these thumbnails; the null callback means load results are not observed.
            RequestCreator result = Picasso.get().load(groups.get(position).getImg());
            result.config(Bitmap.Config.RGB_565);
            result.into(holder.imageView, null);

        if (animateItems){
            // lastPosition only grows, so rows animate only when scrolling reaches new ground:
            // after rows 0 to 5 have shown, scrolling back to 3 does not animate, but reaching 6
            // does.
            if (position > lastPosition) {
                Animation slide = AnimationUtils.loadAnimation(context, R.anim.slide_from_bot);
                holder.itemView.startAnimation(slide);
                lastPosition = position;
            }
        }

    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * Holders are inner, not static, because the listeners read the adapter's groups, context and
     * listener fields.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        public TextView nameView;
        public ImageView imageView;
        public Button inviteButton;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.groupName_textView);
            imageView = itemView.findViewById(R.id.groupImage_imageView);
            inviteButton = itemView.findViewById(R.id.invite_btn);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

            // The group is looked up by its current adapter position at click time, not captured
            // at bind time, so a row reused for another group shares the right code.
            inviteButton.setOnClickListener(view -> {
                InviteDialog inviteDialog = new InviteDialog(context, groups.get(getAdapterPosition()).getCode());
                inviteDialog.shareLink(groups.get(getAdapterPosition()).getCode());
                // Disabling the button and re-enabling it 2000 ms later blocks repeated shares
                // from quick taps; the no-argument Handler posts to the looper of the thread
                // running the click, here the UI thread.
                inviteButton.setEnabled(false);
                new Handler().postDelayed(() -> inviteButton.setEnabled(true), 2000);
            });


        }

        @Override
        public void onClick(View view) {
            selectListener.onGroupSelected(groups.get(getAdapterPosition()));
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long press, so onClick does not also fire for it.
            // Without an action listener it is not consumed, and it ends as a tap.
            if (listener == null) return false;
            listener.onGroupAction(context, groups.get(getAdapterPosition()).getId());
            return true;
        }
    }
}
