/*
 * A RecyclerView adapter that shows one avatar image per picked user. It keeps the caller's list
 * by reference, so later changes to that list appear only after the caller sends a notify call.
 * Each row's avatar is loaded through the shared Universal Image Loader instance, with a default
 * avatar drawable set in the display options.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.User;
import com.welnenix.yangsheng.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 已经选取的用户
 */
public class PickedUserAdapter extends RecyclerView.Adapter<PickedUserAdapter.ViewHolder> {
    private List<User> mPickedUsers;
    private LayoutInflater mInflater;
    private DisplayImageOptions mDisplayImageOptions;

    public PickedUserAdapter(Context context, List<User> pickedUsers) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPickedUsers = pickedUsers;
        // Display options are built once and shared by every row; the default avatar drawable is
        // passed as the first argument.
        mDisplayImageOptions = ImageUtil.createDisplayOptions(R.drawable.ic_default_avater, 0);
    }

    @Override
    public PickedUserAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout params on the item layout's root are not
        // applied.
        View itemView = mInflater.inflate(R.layout.picked_user_list_item, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PickedUserAdapter.ViewHolder holder, int position) {
        User user = mPickedUsers.get(position);
        // The avatar URL comes from the user at this position, and the loader puts the image into
        // the holder's avatar view.
        ImageLoader.getInstance().displayImage(user.getAvatar(), holder.userAvatar, mDisplayImageOptions);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any users are
        // picked.
        return mPickedUsers == null ? 0 : mPickedUsers.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView userAvatar;
        private ImageView deletingFlag;

        public ViewHolder(View itemView) {
            super(itemView);
            userAvatar = itemView.findViewById(R.id.user_avatar);
            deletingFlag = itemView.findViewById(R.id.deleting_flag);
        }
    }
}
