/*
 * Builds a drop-down menu window that lists the given strings. It is two fifths of the width from
 * Utils.getWidthInPx and as tall as its content, and the caller shows it and handles item clicks.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welnenix.yangsheng.R;

public class PopupWindowMenu {

	private Context context;

	public PopupWindowMenu(Context context) {
		this.context = context;
	}
	
	public PopupWindow getPopupWindow(String[] str, AdapterView.OnItemClickListener onItemClickListener) {
		
		View menuView = LayoutInflater.from(context).inflate(R.layout.popup_setting_more, null);
		
		ListView menuList = (ListView) menuView.findViewById(R.id.popup_list);
		menuList.setAdapter(new ArrayAdapter<String>(context, R.layout.item_setting_more, str));

		menuList.setOnItemClickListener(onItemClickListener);
		int popWidth = Utils.getWidthInPx(context);
		PopupWindow popWindow = new PopupWindow(menuView, popWidth * 2 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable, even an empty one, together with focusable and outside-touchable
		// lets an outside touch or the back key dismiss the window.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		
		return popWindow;
	}
	
	
}
