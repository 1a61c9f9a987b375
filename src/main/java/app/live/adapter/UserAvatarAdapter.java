/*
 * Keeps a row of avatars for users, leaving out the local user and holding at most the 30 newest.
 * addUser appends a new user, evicts the oldest past the cap, notifies the exact changes and
 * scrolls to the end. removeUser drops a user by id and rebinds everything. Tapping an avatar
 * shows a short toast with that user's id.
 */
package app.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.teltalor.LiveLib.R;

import java.util.LinkedList;

import lib.live.core.room.api.UserInfo;
import lib.live.core.ui.common.base.util.ImageLoader;

public class UserAvatarAdapter extends RecyclerView.Adapter<UserAvatarAdapter.AvatarViewHolder> {
    public Context             context;
    public LinkedList<UserInfo> users;
    public RecyclerView        recyclerView;
    public String              selfUserId;

    public UserAvatarAdapter(Context context, RecyclerView recyclerView, String selfUserId) {
        this.context = context;
        this.selfUserId = selfUserId;
        this.recyclerView = recyclerView;
        this.users = new LinkedList<>();
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    public boolean addUser(UserInfo userInfo) {
        // The local user, identified by selfUserId, is never added.
        if (userInfo.userId.equals(selfUserId)) {
            return false;
        }

        for (UserInfo user : users) {
            // Users are matched by userId, so a second add of the same id is refused and returns
            // false.
            if (user.userId.equals(userInfo.userId))
                return false;
        }

        // New users are appended at the end, unlike goods, which go to the front.
        // Past 30 the oldest goes, so the row keeps the newest 30.
        users.add(userInfo);
        // With 30 users, the 31st makes the size 31, so the head is removed and reported at 0,
        // then the new user is reported as inserted at position 29.
        if (users.size() > 30) {
            users.remove(0);
            notifyItemRemoved(0);
        }
        notifyItemInserted(users.size() - 1);

        // The scroll is posted so that it runs after this call returns, once the insertion has
        // been handed to the view.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(users.size() - 1);
            }
        });
        return true;
    }

    public void removeUser(String userId) {
        UserInfo matchedUser = null;
        // The loop keeps the last user with this id, and an unknown id changes nothing.
        for (UserInfo user : users) {
            if (user.userId.equals(userId)) {
                matchedUser = user;
            }
        }
        if (matchedUser != null) {
            users.remove(matchedUser);
            // A full notifyDataSetChanged rebinds every row instead of animating the single
            // removal.
            this.notifyDataSetChanged();
        }
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.trtcliveroom_item_user_avatar, parent, false);
        final AvatarViewHolder holder = new AvatarViewHolder(view);
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it follows the holder after rows are
                // inserted or removed. A row removed but not yet laid out has none.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                UserInfo entity = users.get(holder.getAdapterPosition());
                Toast.makeText(context.getApplicationContext(), context.getString(R.string.trtcliveroom_tap_current_user, entity.userId),
                        Toast.LENGTH_SHORT).show();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(AvatarViewHolder holder, int position) {
        UserInfo user = users.get(position);
        if (user != null) {
            // A null entry loads no image, so a recycled view keeps whatever avatar it showed
            // before.
            ImageLoader.loadImage(context, holder.avatarView, user.avatarUrl, R.drawable.pik_avatar_placehoder);
        }
    }

    public static class AvatarViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
