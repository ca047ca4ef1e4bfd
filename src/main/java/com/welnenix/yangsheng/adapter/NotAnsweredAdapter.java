/*
 * Shows a list of QuestionBean items. Each row has the decoded symptom text, time, sex and age,
 * and the asker's head image. getView resets the image to a default and tags the ImageView with a
 * fresh token object. The UserManager callback displays the head URL only if that token is still
 * on the view, so a recycled row never gets a face meant for an earlier position.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.QuestionBean;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.util.UserItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.UriUtil;

import java.util.List;

public class NotAnsweredAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<QuestionBean> mDataList = null;
    private LayoutInflater mInflater = null;

    private class ViewHolder {
        TextView mTime;
        ImageView mUserFace;
        TextView mUserIllnessInfo;
        TextView user_sex_age;

        private ViewHolder() {
        }
    }

    public NotAnsweredAdapter(Context context, List<QuestionBean> data) {
        this.mContext = context;
        this.mDataList = data;
        // "layout_inflater" is the string value of Context.LAYOUT_INFLATER_SERVICE.
        this.mInflater = (LayoutInflater) this.mContext.getSystemService("layout_inflater");
    }

    /**
     * Only swaps the list reference; callers must call notifyDataSetChanged themselves for the
     * rows to redraw.
     */
    public void refresh(List<QuestionBean> data) {
        this.mDataList = data;
    }

    public int getCount() {
        if (this.mDataList == null) {
            return 0;
        }
        return this.mDataList.size();
    }

    public Object getItem(int position) {
        return this.mDataList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.not_answered_adapter, null);
            viewHolder = new ViewHolder();
            viewHolder.mUserIllnessInfo = (TextView) convertView.findViewById(R.id.user_illness_info);
            viewHolder.mTime = (TextView) convertView.findViewById(R.id.time);
            viewHolder.mUserFace = (ImageView) convertView.findViewById(R.id.face_user);
            viewHolder.user_sex_age = (TextView) convertView.findViewById(R.id.user_sex_age);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        QuestionBean questionBean = this.mDataList.get(position);
        viewHolder.mUserIllnessInfo.setText(UriUtil.decode(questionBean.getSymptom()));
        viewHolder.mTime.setText(questionBean.getCtime());
        // Sex and age are joined with two spaces in parentheses, e.g. sex "F" and age 30 give "(F
        // 30)".
        viewHolder.user_sex_age.setText("(" + questionBean.getSex() + "  " + questionBean.getAge() + ")");
        // Cancels any pending image load still aimed at this recycled ImageView, but only once
        // ImageLoader has been initialised.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.mUserFace);
        }
        viewHolder.mUserFace.setImageResource(R.drawable.login_icon_2);
        // A new object each bind, so identity comparison tells whether the view has since been
        // bound to another row.
        final Object faceToken = new Object();
        viewHolder.mUserFace.setTag(faceToken);
        MyApp.getUserManager().getUser(questionBean.getUid(), new UserManager.LoadCompletClink() {
            public void UpdataUI(UserItem uitem) {
                // A different tag means getView ran again for this view, so this result belongs to
                // an old position and is dropped.
                if (viewHolder.mUserFace.getTag() != faceToken) {
                    return;
                }
                String headIconUrl = uitem.getHeadIconUrl();
                if (UserItem.hasHeadIcon(headIconUrl)) {
                    ImageLoader.getInstance().displayImage(headIconUrl, viewHolder.mUserFace, ImageOptionsUtils.onCreateImageOptions2());
                }
            }
        });
        return convertView;
    }

    /**
     * Returns the same list the adapter reads from, not a copy.
     */
    public List<QuestionBean> getData() {
        return this.mDataList;
    }
}
