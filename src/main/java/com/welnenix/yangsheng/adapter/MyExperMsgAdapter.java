/*
 * RecyclerView adapter that turns ExperBean records into rows showing avatar, name, formatted
 * time, body text, an optional quoted reply, an image grid and a list of reply attachments, and
 * forwards row clicks. setData hands the adapter its list, and getItemCount reports zero until
 * then. Each ViewHodler inflates its ViewStub once to obtain the MultiImageView. The static
 * parseStr is called three times per row with types 1 to 3 to split one content string into own
 * text, quoted nickname and quoted reply.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.bean.ExperBean;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.v2.R;
import com.spannable.SpanBean;
import com.utils.Log;
import com.utils.glidepackage.loader.TopGlideLoader;
import com.view.MultiImageView;
import com.view.ThumbnailListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心体验回复Adapter
 */
public class MyExperMsgAdapter extends RecyclerView.Adapter<MyExperMsgAdapter.ViewHodler> {
    /**
     * Held by reference from setData and read by getItemCount and onBindViewHolder, so changes the
     * caller makes to this list show up at the next bind.
     */
    private List<ExperBean> mList;
    private Context mContext;
    /**
     * Read when a click happens rather than at bind time, so a listener set after binding still
     * receives clicks.
     */
    private OnClickListener onClickListener;

    public MyExperMsgAdapter(Context context) {
        mContext = context;
    }
    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, because RecyclerView attaches item
        // views itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_exper_msg, parent, false);
        return new ViewHodler(view);
    }
    @Override
    public void onBindViewHolder(ViewHodler hodler, int position) {
        if (mList == null || mList.size() <= 0) {
            return;
        }

        final ExperBean experBean = mList.get(position);
        if (experBean == null) {
            return;
        }

        // Rows are recycled, so both branches must set the avatar; otherwise a row could keep the
        // previous user's picture.
        if (!TextUtils.isEmpty(experBean.getAvater())) {
            String avater = experBean.getAvater();
            try {
                // When the app instance is null nothing is loaded and the view keeps whatever it
                // showed before.
                if (MyApp.getInstance() != null) {
                    TopGlideLoader.with(MyApp.getInstance()).url(avater)
                            .placeHolder(R.drawable.ic_avater_not_login)
                            .scale(1).into(hodler.itemExperienceAvatorImg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 如果头像路径为空，那么则设置头像为默认的头像，然后清理掉缓存
            TopGlideLoader.clearMomoryCache(hodler.itemExperienceAvatorImg);
            hodler.itemExperienceAvatorImg.setImageResource(R.drawable.ic_avater_not_login);
        }

        hodler.itemExperienceLayout.setVisibility(View.VISIBLE);
        hodler.itemExperienceNameTv.setText(experBean.getUsername());
        hodler.itemExperienceTimeTv.setText(Utils.formatDataForDisplay(Utils.timet(experBean.getCreated_time())));

        String contentStr = experBean.getContent();
        if (!TextUtils.isEmpty(contentStr)) {
            // Example: "Nice[quote=Ann,12]Thanks[/quote]" gives c_0 "Nice", c_1 "Ann" and c_2
            // "Thanks", and the reply row reads "Ann:Thanks".
            String c_0 = MyExperMsgAdapter.parseStr(contentStr, 1);// 体验内容
            String c_1 = MyExperMsgAdapter.parseStr(contentStr, 2);// 回复 昵称
            String c_2 = MyExperMsgAdapter.parseStr(contentStr, 3);// 回复 回复内容

            hodler.itemExperienceContentTv.setText(c_0);
            // The reply row depends only on a non-empty nickname, and it is hidden otherwise so
            // that recycled rows lose an old reply.
            if (!TextUtils.isEmpty(c_1)) {
                StringBuffer sb = new StringBuffer();
                sb.append(c_1).append(":").append(c_2);
                hodler.itemExperienceReplyLayout.setVisibility(View.VISIBLE);
                hodler.itemExperienceReplyTv.setText(sb.toString());
            } else {
                hodler.itemExperienceReplyLayout.setVisibility(View.GONE);
            }
        } else {
            hodler.itemExperienceContentTv.setText("");
            hodler.itemExperienceReplyLayout.setVisibility(View.GONE);
        }

        // Thumbs win over attachments; attachments are used only when thumbs is null or empty.
        List<String> mThumbnaillist = null;
        if (experBean.getThumbs() != null && experBean.getThumbs().size() > 0) {
            mThumbnaillist = experBean.getThumbs();
        } else if(experBean.getAttachments() != null  && experBean.getAttachments().size() > 0) {
            mThumbnaillist = experBean.getAttachments();
        }

        if (mThumbnaillist != null && mThumbnaillist.size() > 0) {
            hodler.multiImageView.setVisibility(View.VISIBLE);
            hodler.multiImageView.setList(mThumbnaillist);
            hodler.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }
            });
        } else {
            hodler.multiImageView.setVisibility(View.GONE);
        }

        // Each comment attachment URL becomes one SpanBean, and every entry gets the same icon and
        // tip text.
        if (experBean.getComment_attachments() != null && experBean.getComment_attachments().size() > 0) {
            List<SpanBean> spanBeans = new ArrayList<>();
            for (String s : experBean.getComment_attachments()) {
                SpanBean spanBean = new SpanBean();
                spanBean.setImgUrl(s);
                spanBean.setThumnIconResourceID(R.drawable.icon_exp_replay_img);
                spanBean.setTitleTextStr(mContext.getString(R.string.checkout_origin_img_tips_text));
                spanBeans.add(spanBean);
            }
            if (spanBeans.size() > 0) {
                hodler.thumbnailListView.setDatas(spanBeans);
                hodler.thumbnailListView.setVisibility(View.VISIBLE);
                hodler.thumbnailListView.setOnItemClickListener(new ThumbnailListView.OnItemClickListener() {
                    @Override
                    public void onClick(int index) {

                    }
                });
            } else {
                hodler.thumbnailListView.setVisibility(View.GONE);
            }
        } else {
            hodler.thumbnailListView.setVisibility(View.GONE);
        }

        // The final experBean is captured, so the click reports the bean bound to this row at bind
        // time.
        hodler.itemExperienceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(experBean);
                }
            }
        });

    }
    @Override
    public int getItemCount() {
        // A null list, before setData has been called, yields an empty adapter.
        return mList != null ? mList.size() : 0;
    }
    /**
     * A different, non-empty old list is cleared before the new one is adopted, which empties the
     * caller's previous list object. A null argument keeps the current list, or creates an empty
     * one if there is none. No notify call is made here, so callers must refresh the RecyclerView
     * themselves.
     */
    public void setData(List<ExperBean> list){
        if (list != null) {
            if (mList != null && mList != list && mList.size() > 0) {
                mList.clear();
            }
            mList = list;
        }

        if (mList == null) {
            mList = new ArrayList<>();
        }
    }
    /**
     * 列表项视图
     */
    public static class ViewHodler extends RecyclerView.ViewHolder {
        ImageView itemExperienceAvatorImg;
        TextView itemExperienceNameTv;
        TextView itemExperienceTimeTv;
        TextView itemExperienceContentTv;
        TextView itemExperienceReplyTv;
        LinearLayout itemExperienceReplyLayout;
        LinearLayout itemExperienceLayout;
        /**
         * Assigned only when the stub's inflated layout contains R.id.multiImagView.
         */
        public MultiImageView multiImageView;
        /**
         * 控制加载的ViewStub布局
         */
        ViewStub viewStub;
        /**
         * Looked up directly in the item layout, not inside the stub.
         */
        ThumbnailListView thumbnailListView;
        public ViewHodler(View itemView) {
            super(itemView);
            initView(itemView);
        }
        private void initView(View itemView) {
            itemExperienceAvatorImg = (ImageView) itemView.findViewById(R.id.item_experience_avator_img);
            itemExperienceNameTv = (TextView) itemView.findViewById(R.id.item_experience_name_tv);
            itemExperienceTimeTv = (TextView) itemView.findViewById(R.id.item_experience_time_tv);
            itemExperienceContentTv = (TextView) itemView.findViewById(R.id.item_experience_content_tv);
            itemExperienceReplyTv = (TextView) itemView.findViewById(R.id.item_experience_reply_tv);
            itemExperienceReplyLayout = (LinearLayout) itemView.findViewById(R.id.item_experience_reply_layout);
            itemExperienceLayout = (LinearLayout) itemView.findViewById(R.id.item_experience_layout);

            viewStub = (ViewStub) itemView.findViewById(R.id.viewStub);
            thumbnailListView = (ThumbnailListView) itemView.findViewById(R.id.thumbnailListView);

            // A layout without the stub fails when the holder is created, not later during
            // binding.
            if (viewStub == null) {
                throw new IllegalArgumentException("viewStub is null...");
            }

            // The layout resource must be set before inflate(). A ViewStub inflates only once, and
            // this happens once per holder, so every recycled row reuses the same inflated grid.
            viewStub.setLayoutResource(R.layout.viewstub_my_exp_msg_imgbody);
            View inflate_view = viewStub.inflate();
            MultiImageView multiImagView = (MultiImageView) inflate_view.findViewById(R.id.multiImagView);
            if (multiImagView != null) {
                multiImageView = multiImagView;
            }
        }
    }
    /**
     * 体验 单击事件回调
     */
    public interface OnClickListener {
        /**
         * Receives the row's ExperBean typed as Object, so listeners cast it back.
         */
        void onClick(Object data);
    }
    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }
    /**
     * 在个人中心中：解析数据源
     *
     * @param str  原始内容
     * @param type 1 体验内容，2 回复昵称，3 回复内容
     */
    public static String parseStr(String str, int type) {

        // Stays "" for a type other than 1 to 3, for empty input and when parsing throws.
        String result = "";

        try {
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            String content = "";
            String pre;
            // Both markers are required; otherwise the whole string counts as own content and the
            // nickname and reply stay "".
            if (str.contains("[quote=") && str.contains("[/quote]")) {
                pre = str.substring(
                        0,
                        str.indexOf("[quote="));
                // lastIndexOf searched backwards from the first closing tag picks the opening tag
                // nearest to it, so content runs from that "[quote=" up to, but not including,
                // "[/quote]".
                content = str.substring(str.lastIndexOf("[quote=", str.indexOf("[/quote]")),
                        str.indexOf("[/quote]"));
            } else {
                pre = str;
            }
            // 引用格式：[quote=昵称,...]回复内容[/quote]
            String preName = "";
            String postContent = "";
            if (!TextUtils.isEmpty(content)) {
                // The nickname runs from the first "=" to the first ","; without a comma the end
                // index is -1, substring throws, and the catch returns "".
                preName = content.substring(content.indexOf("=") + 1,
                        content.indexOf(","));
                // The first "]" in content closes the opening tag, so everything after it is the
                // quoted reply text.
                postContent = content.substring(content.indexOf("]") + 1);
            }

            switch (type) {
                case 1:
                    result = pre;// 体验内容
                    break;
                case 2:
                    result = preName;// 回复 昵称
                    break;
                case 3:
                    result = postContent;// 回复 回复内容
                    break;
            }
        } catch (Exception e) {
            // The result is assigned only after all substring calls, so any exception leaves it ""
            // for every type.
            Log.e(e);
        }
        return result;
    }
}
