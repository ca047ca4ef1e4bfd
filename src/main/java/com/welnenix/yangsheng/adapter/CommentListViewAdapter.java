/*
 * Renders each reply as one TextView line: the sender's name, then an optional reply marker and
 * target name, then a colon and the content, each part a separate tappable link. getView builds an
 * HTML string of anchors whose href is NAME, TONAME or CONTENT and parses it. It then swaps each
 * resulting URLSpan for a FeedTextViewURLSpan that remembers the part and the row, and finally
 * runs smiley substitution. Display names prefer remark names over created or target names. A tap
 * reports the part code and position through onReplyClick, and a long press reports the position
 * and whole list through onReplyLongClick.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.friend.bean.ReplyBean;
import com.welnenix.yangsheng.interfaces.ReplyClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 回复列表ListView适配器
 */
public class CommentListViewAdapter extends BaseAdapter {
    private static final String TAG = "CommentListViewAdapter";
    private LayoutInflater inflater;
    private List<ReplyBean> list;//回复列表
    private Context context;
    private ReplyClickListener listener;//回复监听
    private List<String> name = new ArrayList<>();
    private List<String> toName = new ArrayList<>();
    private List<String> content = new ArrayList<>();
    private int number;
    private String str;
    /**
     * These flags double as the href values written by setHtmlStyle and are compared again in
     * FeedTextViewURLSpan to tell which part was tapped.
     */
    private final String NAME = "name";
    private final String TONAME = "toName";
    private final String CONTENT = "content";

    private String text;

    public CommentListViewAdapter(Context context) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public CommentListViewAdapter(Context context, List<ReplyBean> list) {
        super();
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the given list reference itself and refreshes the rows.
     */
    public void setList(List<ReplyBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        if (null != list && list.size() > 0) {
            return list.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View contentView = convertView;
        Holder holder;
        if (contentView != null) {

        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.item_comment_sns_item, parent, false);
        }
        // A freshly inflated view has no tag yet, so the null check below creates and stores its
        // holder.
        holder = (Holder) contentView.getTag();

        if (holder == null) {
            holder = new Holder();
            holder.txt_comment = (TextView) contentView.findViewById(R.id.text_comment_sns_item);
            contentView.setTag(holder);
        }


        final ReplyBean mReplyBean = list.get(position);
        getCreartReallyName(mReplyBean);
        if (mReplyBean != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(setHtmlStyle(NAME, getCreartReallyName(mReplyBean)));
            // The reply marker and target are added only when a target name exists. A reply
            // without a target renders as just the name followed by ":content".
            if (!TextUtils.isEmpty(getTargetReallyName(mReplyBean))) {
                sb.append(context.getString(R.string.reurn));
                sb.append(setHtmlStyle(TONAME, getTargetReallyName(mReplyBean)));
            }
            String content = setHtmlStyle(CONTENT, mReplyBean.getContent());
            sb.append(content);
            holder.txt_comment.setText(Html.fromHtml(sb.toString()));
            // LinkMovementMethod is what delivers taps to the ClickableSpans set further down.
            holder.txt_comment.setMovementMethod(LinkMovementMethod.getInstance());
            CharSequence text = holder.txt_comment.getText();


            // Collects every URLSpan the anchors produced, with its start and end, across the
            // whole text.
            int opend = text.toString().length();
            Spannable spannable = (Spannable) holder.txt_comment.getText();
            URLSpan[] urlspans = spannable.getSpans(0, opend, URLSpan.class);
            SpannableStringBuilder mspannable = new SpannableStringBuilder(text);
            // All spans are stripped from the copy so that URLSpan's own click, which would open
            // the href as a link, is dropped. The loop below then re-adds custom spans on the same
            // ranges.
            mspannable.clearSpans();

            // Replace the HTML link spans with clickable spans that report which part was tapped
            for (URLSpan urlspan : urlspans) {
                FeedTextViewURLSpan clickableSpan = new FeedTextViewURLSpan(urlspan.getURL(), context,
                        getCreartReallyName(mReplyBean), getTargetReallyName(mReplyBean), mReplyBean.getContent(), position);
                mspannable.setSpan(clickableSpan, spannable.getSpanStart(urlspan),
                        spannable.getSpanEnd(urlspan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Smiley images are applied to the rebuilt text, so they sit alongside the custom
            // click spans.
            Spannable span = EaseSmileUtils.getSmiledText(context, mspannable);
            holder.txt_comment.setText(span);
            holder.txt_comment.setFocusable(false);
            holder.txt_comment.setClickable(false);
            holder.txt_comment.setLongClickable(true);
            holder.txt_comment.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onReplyLongClick(position , list);
                    }
                    // Returning true consumes the long press.
                    return true;
                }
            });

        }
        return contentView;
    }

    /**
     * A non-empty remark name wins. With an empty remark and a created name "Li", the result is
     * "Li".
     */
    private String getCreartReallyName(ReplyBean replyBean){
        if (!TextUtils.isEmpty(replyBean.getRemark_name())) {
            return replyBean.getRemark_name();
        }else {
            return replyBean.getCreated_name();
        }
    }
    private String getTargetReallyName(ReplyBean replyBean){
        if (!TextUtils.isEmpty(replyBean.getTarget_remark())) {
            return replyBean.getTarget_remark();
        } else {
            return replyBean.getTarget_name();
        }
    }

    /**
     * 设置回复监听
     *
     * @param listener
     */
    public void setReplyClickListener(ReplyClickListener listener) {
        this.listener = listener;
    }


    /**
     * User text is HTML-escaped so it cannot add tags or break the anchor. The CONTENT part gets a
     * colon after escaping. For example, NAME with "Tom" gives an anchor with href 'name' around
     * Tom.
     */
    private String setHtmlStyle(String flag, String content) {
        if (content != null) {
            content = TextUtils.htmlEncode(content);
        }
        if (flag.equals(CONTENT)) {
            content = ":" + content;
        }
        return "<a style=\"text-decoration:none;\" " + "href='" + flag + "' >" + content + "</a>";
    }
    /**
     * This overload embeds the text through its string form, without escaping and without the
     * colon prefix.
     */
    private String setHtmlStyle(String flag, Spannable content) {
        return "<a style=\"text-decoration:none;\" " + "href='" + flag + "' >" + content + "</a>";
    }

    private class Holder {
        TextView txt_comment;
    }


    private class FeedTextViewURLSpan extends ClickableSpan {
        private String clickString;
        private Context context;

        private String name;
        private String toName;
        private String content;

        private int mPosition;


        public FeedTextViewURLSpan(String clickString, Context context, String name, String toName, String content,
                                   int position) {
            this.clickString = clickString;
            this.context = context;
            this.name = name;
            this.toName = toName;
            this.content = content;

            this.mPosition = position;

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            // Name and target parts are drawn in holo_blue_light, and the content keeps the
            // TextView's colour. No part is underlined.
            if (clickString.equals(TONAME)) {
                ds.setColor(context.getResources().getColor(R.color.holo_blue_light));
            } else if (clickString.equals(NAME)) {
                ds.setColor(context.getResources().getColor(R.color.holo_blue_light));
            }
        }

        @Override
        public void onClick(View widget) {
            // The part codes are 1 for target, 2 for sender name, 3 for content, and -1 for any
            // other href.
            int num = -1;
            if (clickString.equals(TONAME)) {
                num = 1;
            } else if (clickString.equals(NAME)) {
                num = 2;
            } else if (clickString.equals(CONTENT)) {
                num = 3;
            }

            if (listener != null) {
                // The reply is read from the current list at click time using the position
                // captured when the row was bound.
                listener.onReplyClick(mPosition, list.get(mPosition), num);
            }

        }
    }
}
