/*
 * Fills a popup menu list in which each row is a TextView with a string from the inherited list
 * and an icon on its left. The icon comes from the active icon array at the same position. Rows
 * are reused through a holder stored in the view's tag. The text's left margin follows a stored
 * hand preference: zero when it is off, otherwise the screen width divided by a configured
 * integer. The context must be an Activity, because getView casts it.
 */
package com.welnenix.yangsheng.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.v2.R;

public class PopupSettingsAdapter extends ArrayListAdapter<String> {
    private Context mContext = null;

    private Integer[] ICON_LIST_1 = new Integer[] {
            R.drawable.ask_famous_doctor,
            R.drawable.ask_doctor,
            R.drawable.moxibustion,
            R.drawable.treasurebox,
            R.drawable.equipment_library,
            R.drawable.service_center,
            R.drawable.suggest_icon,
            R.drawable.settings,
    };

    /**
     * Nine icons, and this is the array the constructor selects. Each string in mList at position
     * i is paired with entry i here, so the list may hold at most nine strings before indexing
     * fails.
     */
    private Integer[] ICON_LIST_2 = new Integer[] {
            R.drawable.ask_famous_doctor,
            R.drawable.ask_doctor,
            R.drawable.moxibustion,
            R.drawable.treasurebox,
            R.drawable.equipment_library,
            R.drawable.jiuyoubang,
            R.drawable.service_center,
            R.drawable.suggest_icon,
            R.drawable.settings,
    };

    /**
     * The icon array that getView indexes by row position.
     */
    private Integer[] ICON_LIST;

    public PopupSettingsAdapter(Context context) {
        super(context);
        mContext = context;
        ICON_LIST = ICON_LIST_2;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A recycled row already holds its holder in its tag, so no findViewById is needed.
        if (view != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            LayoutInflater mInflater = LayoutInflater.from(mContext);
            view = mInflater.inflate(R.layout.item_popup_settings, null);

            holder = new ViewHolder();
            holder.mItemText = (TextView) view .findViewById(R.id.groupItem);
            view.setTag(holder);
        }

        // New params are built on every bind so the margin follows the current hand preference,
        // even on reused rows.
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A context that is not an Activity makes this cast throw ClassCastException.
        Activity activity = (Activity) mContext;
        boolean isHabitHand = ConfigUtil.getHabitHand(mContext);
        if (!isHabitHand) {
            localLayoutParams.setMargins(0, 0, 0, 0);
        } else {
            int magin = activity.getResources().getInteger(R.integer.Menu_Magin);
            // This is integer division, so a 1080-pixel-wide display with Menu_Magin 4 gives a
            // left margin of 270. A value of 0 would throw ArithmeticException.
            localLayoutParams.setMargins(activity.getWindowManager().getDefaultDisplay().getWidth() / magin, 0, 0, 0);
        }
        holder.mItemText.setLayoutParams(localLayoutParams);
        String text = mList.get(position);
        // The position must be below ICON_LIST.length, or this throws
        // ArrayIndexOutOfBoundsException.
        Drawable drawable = mContext.getResources().getDrawable(ICON_LIST[position]); // 第一个参数为左边图标
        holder.mItemText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        holder.mItemText.setText(text);

        return view;
    }

    private class ViewHolder {
        TextView mItemText = null;
    }
}
