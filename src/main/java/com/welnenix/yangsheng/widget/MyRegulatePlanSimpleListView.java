/*
 * Builds a vertical list of plan rows with no adapter or recycling. addItem inflates a given
 * number of rows and caches each row's views by index in mChildItems. setItemData then binds one
 * MyRegulateBean per row through that cache. addItem must run before setItemData, or the lookup
 * finds no cached views and a NullPointerException is thrown. Tapping a row reports its index and
 * bean to the RegulateListAdapter listener.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.RegulateListAdapter;
import com.welnenix.yangsheng.bean.MyRegulateBean;
import com.welnenix.yangsheng.util.ImageLoaderUtils;
import com.welnenix.yangsheng.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRegulatePlanSimpleListView extends LinearLayout {

    /**
     * Each cached list holds six views in a fixed order: icon, title, alias, acupoint, course, and
     * the row root. setItemData reads them back by these positions, so the two methods must keep
     * the same order.
     */
    private SparseArray<List<View>> mChildItems;

    public MyRegulatePlanSimpleListView(Context context) {
        this(context, null);
    }

    public MyRegulatePlanSimpleListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRegulatePlanSimpleListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // init runs from the constructor, so the map is created once per view.
        if (mChildItems == null) {
            mChildItems = new SparseArray<>();
        }
    }

    /**
     * 添加Item
     */
    public void addItem(boolean cleanPrevious, int count) {
        // When cleanPrevious is false, new rows are appended after the existing ones. Map keys
        // still start at 0 on each call, so cache entries below count point at the newest rows.
        if (cleanPrevious) {
            if (getChildCount() > 0) {
                removeAllViews();
            }
        }

        for (int i = 0; i < count; i++) {
            List<View> list = new ArrayList<>();
            View itemLayout = View.inflate(getContext(), R.layout.recycler_my_regulate_item, null);
            // Each row gets a fixed height of 125dp, converted to pixels by SizeUtils.dp2px; on a
            // display density of 3 that is 375 px.
            itemLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(getContext(), 125)));
            list.add(itemLayout.findViewById(R.id.iv_my_regulate_icon));
            list.add(itemLayout.findViewById(R.id.tv_my_regulate_title));
            list.add(itemLayout.findViewById(R.id.tv_my_regulate_alias));
            list.add(itemLayout.findViewById(R.id.tv_my_regulate_acupoint));
            list.add(itemLayout.findViewById(R.id.tv_my_regulate_course));
            list.add(itemLayout);
            mChildItems.put(i, list);
            addView(itemLayout);
        }
    }

    /**
     * 设置数据
     *
     * @param dataSets    要显示的数据集合
     * @param iAdapterImp 回调接口
     */
    public void setItemData(List<MyRegulateBean> dataSets, final RegulateListAdapter.OnRegulateListAdapterListener iAdapterImp) {
        // A null or empty data set leaves every row unchanged and throws nothing.
        if (dataSets == null || dataSets.size() <= 0) {
            return;
        }

        // The number of beans must equal the current number of child rows. For example, three
        // beans with three rows binds all three, while two beans with three rows throws
        // IndexOutOfBoundsException.
        if (dataSets.size() != getChildCount()) {
            throw new IndexOutOfBoundsException("数据集合与Item数量不一致");
        }

        for (int i = 0, size = dataSets.size(); i < size; i++) {
            setItemData(i, dataSets.get(i), iAdapterImp);
        }
    }

    public void setItemData(final int index, final MyRegulateBean bean, final RegulateListAdapter.OnRegulateListAdapterListener iAdapterImp) {
        // Fails fast with NullPointerException when no row was cached at this index.
        List<View> list = mChildItems.get(index);
        if (list != null && list.size() > 0) {
            ImageView icon = (ImageView) list.get(0);
            TextView title = (TextView) list.get(1);
            TextView alias = (TextView) list.get(2);
            TextView point = (TextView) list.get(3);
            TextView course = (TextView) list.get(4);
            View line = list.get(5);

            title.setText(bean.getName());
            String aliasStr = bean.getAlias();
            // The alias line is hidden when the alias is null or empty, so the row shrinks its
            // text block instead of showing a blank line.
            if (TextUtils.isEmpty(aliasStr)) {
                alias.setVisibility(GONE);
            } else {
                alias.setVisibility(VISIBLE);
                alias.setText(aliasStr);
            }
            String acupointStr = bean.getAcupoint();
            if (TextUtils.isEmpty(acupointStr)) {
                // A null or empty acupoint is replaced by "无" before being formatted into the
                // fetch_hole string.
                acupointStr = "无";
            }
            point.setText(String.format(getResources().getString(R.string.fetch_hole), acupointStr));

            String dayNum = bean.getDayNum();
            // Only the exact string "0" gets the fixed no-course text. Any other value, null
            // included, goes to the formatted text with current and day count.
            if ("0".equals(dayNum)) {
                course.setText("◎疗程:  无");
            } else {
                course.setText(String.format(getResources().getString(R.string.course_of_treatment), String.valueOf(bean.getCurrent()), bean.getDayNum()));
            }

            icon.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoaderUtils.loadImageInGlide(getContext(), bean.getImgUrl(), icon);

            // The listener sits on the row root and captures index and bean. Binding the same row
            // again replaces the earlier listener.
            line.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (iAdapterImp != null) {
                        iAdapterImp.onMyPlanItemClick(v, index, bean);
                    }
                }
            });
        } else {
            throw new NullPointerException("未添加子Item");
        }
    }
}
