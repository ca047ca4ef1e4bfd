/*
 * Feeds an expandable list of combined search results, where each group is a title string from the
 * given list and its rows come from the map entry stored under that same title, so titles and map
 * keys must match exactly. Each group shows at most three result rows, followed by a fourth "more"
 * row when there are more than three results. getChildView compares the group title with the three
 * title constants to pick a row layout and bean type. Every displayed title or description passes
 * through getHtmlText, so the keyword set by setHightlightKeyword shows in red. Group headers are
 * drawn as disabled, non-focusable text.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.BaseBean;
import com.welnenix.yangsheng.bean.KeepInfoBean;
import com.welnenix.yangsheng.bean.KeepPlanBean;
import com.welnenix.yangsheng.bean.KnowledgeBean;
import com.welnenix.yangsheng.util.ImageLoaderUtils;

import java.util.List;
import java.util.Map;

public class SearchAllResultListAdapter extends BaseExpandableListAdapter {
	/**ExpandView分组标题：养生计划*/
    public static final String GROUP_TITLE_IJ_PLAN = "养生计划";
	/**ExpandView分组标题：健康知识*/
	public static final String GROUP_TITLE_IJ_KNOWLEDGE = "健康知识";
	/**ExpandView分组标题：养生资讯*/
	public static final String GROUP_TITLE_IJ_INFO = "养生咨询";
    private GroupHolder mGroupHolder;
    private ChildPlanHolder mPlanHolder;
    private LayoutInflater mInflater;
    private Context mContext;
    private List<String> mGroupTitle;
    /**
     * Rows per group, keyed by group title; the list under each title must hold the bean type that
     * getChildView casts to for that title: KnowledgeBean, KeepInfoBean or KeepPlanBean.
     */
    private Map<String, List<? extends BaseBean>> mChildMaps;
    /**
     * Text to highlight in row titles and descriptions; null or empty leaves the text
     * unhighlighted.
     */
    private String keyword;

    public SearchAllResultListAdapter(Context context, List<String> group,
                               Map<String, List<? extends BaseBean>> childs) {
        super();
        mContext = context;
        mGroupTitle = group;
        mChildMaps = childs;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setHightlightKeyword(String keyword){
        this.keyword=keyword;
    }
    @Override
    public int getGroupCount() {
        return mGroupTitle.size() > 0 ? mGroupTitle.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A title with no map entry gives an empty group instead of an exception.
        if (mChildMaps.get(mGroupTitle.get(groupPosition)) == null) {
            return 0;
        }
		int childrenCount = mChildMaps.get(mGroupTitle.get(groupPosition)).size();
		// Caps the count at four so that getChildView's position-3 "more" row is included. Ten
		// results give 4 rows (three results plus "more"), and two results give 2 rows with no
		// "more" row.
		if (childrenCount > 3){
			//更多
			return 4;
		}else if (childrenCount > 0){
			return childrenCount;
		}

        return 0;
    }

    @Override
    public String getGroup(int groupPosition) {
        return mGroupTitle.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the raw bean even at position 3, where the row itself shows the "more" layout
        // instead of that bean.
        return mChildMaps.get(mGroupTitle.get(groupPosition)).get(
                childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            mGroupHolder = new GroupHolder();
            convertView = mInflater.inflate(R.layout.expand_search_synthesize_group_item, parent,false);
            mGroupHolder.mGroupTitle = (TextView) convertView.findViewById(R.id.tv_search_synthesize_title);
            convertView.setTag(mGroupHolder);
        } else {
            mGroupHolder = (GroupHolder) convertView.getTag();
        }
        mGroupHolder.mGroupTitle.setText(getGroup(groupPosition));
        //设置分组的点击事件无效，变成普通的TextView
        convertView.setClickable(false);
        convertView.setFocusable(false);
        convertView.setEnabled(false);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
    	// 第四条显示为"查看更多"
    	if(childPosition > 2){
    		// Any position past index 2 gets the plain "more" layout; because getChildrenCount
    		// caps at four, this is only ever position 3.
    		convertView = View.inflate(mContext, R.layout.examine_more_item, null);
    		return convertView;
    	}
    	
    	// Group titles are matched against the constants by string equality; a title matching none
    	// of them leaves convertView as it was passed in.
    	switch (mGroupTitle.get(groupPosition)) {
		case GROUP_TITLE_IJ_KNOWLEDGE:
			//健康知识
			convertView = View.inflate(mContext, R.layout.expand_search_knowledge_child_item, null);
			TextView tvKnowldgeChild = (TextView) convertView.findViewById(R.id.tv_ys_knowledge_child_title);
			final KnowledgeBean KnowldgeBean = (KnowledgeBean) mChildMaps.get(mGroupTitle.get(groupPosition)).get(childPosition);
			tvKnowldgeChild.setText(getHtmlText(KnowldgeBean.getTitle(),keyword));
			break;
		case GROUP_TITLE_IJ_INFO:
			//养生资讯
			convertView = View.inflate(mContext, R.layout.expand_search_ys_news_child_item, null);
			ImageView mIVHeadImg = (ImageView)convertView.findViewById(R.id.iv_ys_news_child_icon);
			TextView mTVTitle = (TextView)convertView.findViewById(R.id.tv_ys_news_child_title);
			final KeepInfoBean infoBean = (KeepInfoBean) mChildMaps.get(mGroupTitle.get(groupPosition)).get(childPosition);
			mTVTitle.setText(getHtmlText(infoBean.getTitle(),keyword));
			ImageLoaderUtils.loadImageInGlide(mContext, infoBean.getHeadImgUrl(), mIVHeadImg);
			break;
		case GROUP_TITLE_IJ_PLAN:
			//养生计划
			convertView = View.inflate(mContext, R.layout.expand_search_ys_plan_child_item, null);
			TextView mTVPlanTitle = (TextView)convertView.findViewById(R.id.tv_ys_plan_child_title);
			TextView mTVPlanDesc = (TextView)convertView.findViewById(R.id.tv_ys_plan_child_desc);
			final KeepPlanBean planBean = (KeepPlanBean) mChildMaps.get(mGroupTitle.get(groupPosition)).get(childPosition);
			mTVPlanTitle.setText(getHtmlText(planBean.getName(),keyword));
			// The description falls back from intro to zhengzhuang to gaishu and takes the first
			// non-empty one; if all three are empty or null it ends up as the empty string.
			String planIntro = planBean.getIntro();
			if(TextUtils.isEmpty(planIntro)){
				planIntro = planBean.getZhengzhuang();
				if(TextUtils.isEmpty(planIntro)){
					planIntro = planBean.getGaishu();
				}
			}
			if(planIntro == null){
				planIntro = "";
			}
			// Drops everything up to and including the first ')', so "(x)rest" is shown as "rest";
			// text without ')' is kept whole.
			if(!planIntro.isEmpty()&&planIntro.indexOf(")")!=-1){
				planIntro = planIntro.substring(planIntro.indexOf(")")+1);
			}
			mTVPlanDesc.setText(getHtmlText(planIntro,keyword));
			break;
			
		}
    	return convertView;
    }
    
    /**
     * Wraps every exact, case-sensitive occurrence of keyword in a red font tag and parses the
     * result as HTML, so any other markup in content is interpreted too. For example, "a tea b
     * tea" with keyword "tea" shows both "tea" in red.
     */
    protected Spanned getHtmlText(String content,String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return Html.fromHtml(content);
        }
        content = content.replace(keyword, "<font color=\"#ff0000\">" + keyword + "</font>");
        return Html.fromHtml(content);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every row can be clicked, including the "more" row.
        return true;
    }

    /**
     * 分组标题GroupView
     */
    static class GroupHolder {
        /**
         * 分组标题
         */
        TextView mGroupTitle;
    }

    /**
     * 数据ChildView
     */
    static class ChildPlanHolder {
        /**
         * 计划标题
         */
        TextView mTvPlanTitle;
        /**
         * 计划内容
         */
        TextView mTvPlanContent;
    }
}
