/*
 * Binds lecture comments to list rows, each showing a name, smiley-parsed text, a picture or a
 * voice recording, a floor label and a send-status area driven by special id values. Rows reuse a
 * ViewHolder kept in the row's tag. The picture and play views carry their list position as a tag,
 * so the single onClick handler can look the item up again. Tapping a picture opens
 * DragPictureActivity with the picture URL, and tapping a recording starts a frame animation and
 * hands playback to ReplyCommentEdite.play.
 */
package com.welnenix.yangsheng.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.DragPictureActivity;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.LectureCommentItem;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.view.ReplyCommentEdite;

/**
 * The adapter is itself the click listener for every row's picture and play views, and onClick
 * tells them apart by view id.
 */
public class CommentAdapter extends ArrayListAdapter<LectureCommentItem> implements View.OnClickListener {

    private Context mContext = null;
    /**
     * Non-null only when the constructor got an Activity. onClick starts the picture viewer and
     * sets the transition through it.
     */
    private Activity mActivity = null;
    private LayoutInflater mInflater = null;
    /**
     * Holds the playback animation from the latest tap on a recording. Each tap overwrites it.
     */
    private AnimationDrawable mAnimationDrawable = null;

    public CommentAdapter(Context context) {
        super(context);
        mContext = context;
        if(mContext instanceof Activity){
            mActivity = (Activity)mContext;
        }
        mInflater = (LayoutInflater) mContext.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up once per inflated row and cached in the holder. Recycled rows get
        // the holder back from the tag.
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.comment_list_adapter,null);
            holder = new ViewHolder();
            holder.mUserName = (TextView)convertView.findViewById(R.id.username);
            holder.mCommentContent = (TextView)convertView.findViewById(R.id.comment_Content);
            holder.mCommentTime = (TextView)convertView.findViewById(R.id.makeTime);
            holder.mFloor = (TextView)convertView.findViewById(R.id.floor);
            holder.mIconView = (RemoteImageView2)convertView.findViewById(R.id.picturerecordicon1);
            holder.mPlayrecord = (ImageView)convertView.findViewById(R.id.playrecord);
            holder.mProgressBar = (RelativeLayout)convertView.findViewById(R.id.sendProgressBar);
            holder.mProgress = (ProgressBar)convertView.findViewById(R.id.sendProgress);
            holder.mSendFails = (TextView)convertView.findViewById(R.id.send_fails);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        LectureCommentItem item = getList().get(position);
        // An id of -1 marks a comment still being sent, so the status area shows the spinner. An
        // id of -2 marks a failed send, so the failure text shows instead. Any other id hides the
        // whole area.
        if (item.getmId() == -1){
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mProgress.setVisibility(View.VISIBLE);
            holder.mSendFails.setVisibility(View.GONE);
        }else if (item.getmId() == -2){
            holder.mProgressBar.setVisibility(View.VISIBLE);
            holder.mProgress.setVisibility(View.GONE);
            holder.mSendFails.setVisibility(View.VISIBLE);
        }else{
            holder.mProgressBar.setVisibility(View.GONE);
        }
        // The default nickname string is shown first. The UserManager callback then replaces it
        // with the user's show name.
        holder.mUserName.setText(mContext.getResources().getString(R.string.nike_name));
        // A final copy is needed so the anonymous callback can reach this row's views.
        final ViewHolder capturedHolder = holder;
        MyApp.getUserManager().getUser(item.getmUserName(), new UserManager.LoadCompletClink() {
            @Override
            public void UpdataUI(UserItem item) {
                capturedHolder.mUserName.setText(item.getShowName());
            }
        });
        String contentString = item.getmContent();
        // A text comment shows its content with smileys replaced and hides both the picture and
        // the play views.
        if(!TextUtils.isEmpty(contentString)){
            if(holder.mCommentContent.getVisibility() == View.GONE){
                holder.mCommentContent.setVisibility(View.VISIBLE);
            }
            holder.mCommentContent.setText(SmileyParser.getInstance(mContext).replace(contentString));
            holder.mIconView.setVisibility(View.GONE);
            holder.mPlayrecord.setVisibility(View.GONE);
        }
        // Listeners are set on every bind. The position tag they read is set only below, for items
        // with a picture or a recording.
        holder.mIconView.setOnClickListener(this);
        holder.mPlayrecord.setOnClickListener(this);
        // A flag of 1 switches the row to picture mode, hiding the text and play views. preview_bg
        // is set as the default image before the URL is given.
        if(item.getmHasPicture() == 1){
            if(holder.mIconView.getVisibility() == View.GONE){
                holder.mIconView.setVisibility(View.VISIBLE);
            }
            holder.mCommentContent.setVisibility(View.GONE);
            holder.mPlayrecord.setVisibility(View.GONE);
            holder.mIconView.setDefaultImage(R.drawable.preview_bg,false);
            holder.mIconView.setImageUrl(item.getmPictureUrl());
            holder.mIconView.setTag(position);
        }

        // This check runs after the picture check. If both flags are 1, the recording view wins
        // and the picture is hidden again.
        if(item.getmHasRecord() == 1){
            if(holder.mPlayrecord.getVisibility() == View.GONE){
                holder.mPlayrecord.setVisibility(View.VISIBLE);
            }
            holder.mCommentContent.setVisibility(View.GONE);
            holder.mIconView.setVisibility(View.GONE);
            // The static play_record4 frame replaces any animation background a recycled row kept
            // from an earlier playback.
            holder.mPlayrecord.setBackgroundResource(R.drawable.play_record4);
            holder.mPlayrecord.setTag(position);
        }

        holder.mCommentTime.setText(R.string.just_now);
        // A floor of -1 means no floor label. Otherwise the number is prefixed to the floor suffix
        // string, so 3 gives "3" followed by that string.
        if (item.getmFloorNumber() != -1) {
            holder.mFloor.setText(item.getmFloorNumber() + mContext.getString(R.string.floor));
        } else{
            holder.mFloor.setText("");
        }
        return convertView;
    }

    private class ViewHolder{
        TextView mUserName = null;
        TextView mFloor = null;
        TextView mCommentContent = null;
        TextView mCommentTime = null;
        RemoteImageView2 mIconView = null;
        ImageView mPlayrecord = null;
        RelativeLayout mProgressBar = null;
        ProgressBar mProgress = null;
        TextView mSendFails = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.picturerecordicon1) {
            // The tag is the Integer position stored in getView, unboxed here.
            int position = (int)v.getTag();
            LectureCommentItem item = getList().get(position);
            Intent intent = new Intent(mContext, DragPictureActivity.class);
            intent.putExtra("localUrl",item.getmPictureUrl());
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.zoom_in,R.anim.zoom_out);
        } else if (v.getId() == R.id.playrecord) {
            int tag = (int)v.getTag();
            LectureCommentItem item1 = getList().get(tag);
            // Only recordings with a positive id play. Items that are sending (-1), failed (-2) or
            // have id 0 ignore the tap.
            if(item1.getmId() > 0){
                ImageView playRecordImage = (ImageView)v;
                // The background is swapped for the animation list so that getBackground returns
                // an AnimationDrawable. It is started before the drawable and view are passed to
                // play.
                playRecordImage.setBackgroundResource(R.anim.play_record_animation);
                mAnimationDrawable = (AnimationDrawable)playRecordImage.getBackground();
                mAnimationDrawable.start();
                ReplyCommentEdite.play(item1.getmRecordUrl(),mAnimationDrawable,playRecordImage);
            }
        }
    }
}
