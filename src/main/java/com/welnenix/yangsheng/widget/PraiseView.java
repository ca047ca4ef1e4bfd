/*
 * Shows a list of PraiseBean names as comma-separated clickable names followed by a count suffix.
 * setData, addUser, removeUserbyIndex and refresh all rebuild the text the same way:
 * getPraisesName, then toFormat, then setURLSpan. Each name becomes an HTML anchor whose href is
 * its list index. After parsing, those link spans are swapped for FeedTextViewURLSpan, which turns
 * the href back into an index and reports it to OnPraiseClickListener. setData must be called
 * first, because the other three methods read the list field.
 */
package com.welnenix.yangsheng.widget;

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
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.friend.bean.PraiseBean;

import java.util.ArrayList;
import java.util.List;

public class PraiseView extends TextView {

    /**
     * The caller's list is stored by reference, so addUser and removeUserbyIndex change that same
     * list.
     */
    private List<PraiseBean> list;
    private List<String> nameList = new ArrayList<>();

    private Context context;
    private OnPraiseClickListener listener;

    public PraiseView(Context context, AttributeSet attrs,
                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = getContext();
    }

    public PraiseView(Context context) {
        this(context, null);
    }
    public PraiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setData(List<PraiseBean> list) {
        this.list = list;
        List<String> nameList = getPraisesName(list);
        toFormat(nameList);
    }

    private List<String> getPraisesName(List<PraiseBean> list) {
        List<String> name = new ArrayList<>();
        for(PraiseBean bean : list) {
            name.add(getRealName(bean));
        }
        // nameList is replaced on every rebuild, so getList returns the names from the latest
        // rebuild.
        nameList = name;
        return name;
    }

    private String getRealName(PraiseBean item){
        // The remark name wins when it is non-empty; otherwise the created name is shown.
        if(!TextUtils.isEmpty(item.getRemark_name())){
            return item.getRemark_name();
        }else {
            return item.getCreated_name();
        }
    }

    public void addUser(PraiseBean item) {
        list.add(item);

        List<String> name = getPraisesName(list);
        toFormat(name);
    }

    public void refresh() {
        List<String> name = getPraisesName(list);
        toFormat(name);
    }

    //通过位置移除某个人
    public void removeUserbyIndex(int index) {
        list.remove(index);

        List<String> name = getPraisesName(list);
        toFormat(name);
    }

    //获取名字列表
    public List<String> getList(){
        return nameList;
    }



    /**
     * For s names, the output is the names joined by "，" with feel_good_1 (formatted with s) after
     * the last one. For example, A, B and C give "A，B，C" plus the three-count suffix. A single
     * name gets feel_good_2 instead. An empty list produces empty text.
     */
    private void toFormat(List<String> likenames) {
        int s = likenames.size();
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < likenames.size(); i++) {
            buffer.append(setHtmlStyle(String.valueOf(i), likenames.get(i)));
            if (s > 1 && i < s - 1) {
                buffer.append("，");
            }
            if (s > 1 && i == s - 1) {
                buffer.append(context.getString(R.string.feel_good_1,s));
            }
            if (s == 1) {
                buffer.append(context.getString(R.string.feel_good_2));
            }
        }
        setURLSpan(buffer, likenames);
    }

    //生成html的代码
    private String setHtmlStyle(String url, String text) {
        // The name is HTML-encoded so that characters such as < or & cannot break the anchor
        // markup. The href carries the index as a string, for example "2" for the third name.
        return "<a style=\"text-decoration:none;\" href='" + url + "' >" + TextUtils.htmlEncode(text) + "</a>";
    }
    //设置urlspan
    private void setURLSpan(StringBuffer buffer, List<String> lists) {
        CharSequence text;
        //先解析
        text = Html.fromHtml(buffer.toString());
        setText(text);
        //使link起作用
        setMovementMethod(LinkMovementMethod.getInstance());
        text = getText();
        int end = text.length();

        Spannable sp3 = (Spannable) getText();
        URLSpan[] urlSpans = sp3.getSpans(0, end, URLSpan.class);
        // The text is copied and every span is cleared, which removes the default URLSpans. Each
        // link range is then re-covered by a FeedTextViewURLSpan at the same start and end,
        // carrying that span's href.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.clearSpans();
        for (URLSpan span : urlSpans) {
            FeedTextViewURLSpan viewURLSpan = new FeedTextViewURLSpan(lists, span.getURL());
            builder.setSpan(viewURLSpan, sp3.getSpanStart(span), sp3.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //刷新使生效
        setText(builder);
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
    }

    private class FeedTextViewURLSpan extends ClickableSpan {

        private String clickString;
        private List<String> mList;

        public FeedTextViewURLSpan(List<String> list, String string) {
            this.mList = list;
            this.clickString = string;
        }

        //修改颜色 和 去除下划线
        @Override
        public void updateDrawState(TextPaint ds) {
            // Drops the link underline and paints the name in holo_blue_light.
            ds.setUnderlineText(false);
            for (String name : mList) {
                ds.setColor(context.getResources().getColor(R.color.holo_blue_light));
            }
        }

        //点击事件
        @Override
        public void onClick(View widget) {
            // The href was written as the index in toFormat, so parsing it gives the tapped name's
            // position. The callback receives that index with the outer list as it is at tap time.
            int index = Integer.parseInt(clickString);//点击的url 就是在list中的下标。

            if(listener != null) {
                listener.onPraiseClick(index, list);
            }
        }

    }

    public void setOnPraiseClickListener(OnPraiseClickListener listener) {
        this.listener = listener;
    }

    public interface OnPraiseClickListener {
        /**
         * 点击事件处理
         *
         * @param index The index of the click
         * @param list  点赞列表
         */
        void onPraiseClick(int index, List<PraiseBean> list);
    }

}
