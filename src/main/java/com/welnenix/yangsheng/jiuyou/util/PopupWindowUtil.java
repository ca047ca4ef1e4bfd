/*
 * Builds a dismissable dropdown menu. Each item's name becomes a row of a ListView inflated from
 * popup_menu, and the list is wrapped in a wrap-content PopupWindow that the caller then shows.
 */
package com.welnenix.yangsheng.jiuyou.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowUtil {

	public static PopupWindow makePopupWindow(Context context, List<MenuItem> menuItemList, AdapterView.OnItemClickListener clickListener) {
		List<String> tempString = new ArrayList<String>();
		// Names keep the list order, so the position passed to the click listener indexes
		// menuItemList directly.
		for(int i = 0; i < menuItemList.size(); i++) {
			tempString.add(menuItemList.get(i).getName());
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_menu,null);
		//  构造适配器
		ArrayAdapter<String> adapter = new ArrayAdapter<String> (context, R.layout.item_popup_menu, tempString);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		// With a null listener the rows still show, but clicks do nothing.
		if(clickListener != null) {
			listView.setOnItemClickListener(clickListener);
		}

		PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT ,WindowManager.LayoutParams.WRAP_CONTENT);
		// The background drawable together with outside touch and focus lets a tap outside the
		// window close it.
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.box_limit));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();
		//设置可触摸
		popupWindow.setTouchable(true);
		// 这个是为了点击视图以外区域时隐藏窗口
		popupWindow.setFocusable(true);

		return popupWindow;
	}
}
