/*
 * Hosts the contact list fragment with a back button and a "more" button. Each tap on "more"
 * inflates a fresh popup whose two entries report to this same click handler. Each entry dismisses
 * the popup, then opens either the add-friend screen or the feedback screen.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.activity.SuggestionActivity;

/**
 * 通讯录页面（从消息页的“通讯录”进入）：放 ContactFragment，右上角“更多”可添加九友、意见反馈。
 */
public class ContactActivity extends Base2Activity implements View.OnClickListener {
	/** ContactFragment 的参数名：有值时它在本页面里，否则在首页 */
	public static final String FLAG = "flag";

	private PopupWindow popupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact);
		findViewById(R.id.back_contact).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.id_content, ContactFragment.newInstance(FLAG, "contact"))
				.commit();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.back_contact) {
			finish();
		} else if (id == R.id.btn_more) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.more_pop_window, null);
			contentView.findViewById(R.id.add_jiuyou).setOnClickListener(this);
			contentView.findViewById(R.id.suggest_feedback).setOnClickListener(this);
			// The last argument makes the popup focusable; the field holds the newest popup so the
			// entry branches below can dismiss it.
			popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			popupWindow.showAsDropDown(v);
		} else if (id == R.id.add_jiuyou) {
			// popupWindow is already set when this runs, because these two buttons exist only
			// inside the popup built above.
			popupWindow.dismiss();
			startActivity(new Intent(this, AddNewFriendActivity.class));
		} else if (id == R.id.suggest_feedback) {
			popupWindow.dismiss();
			// The "type" extra is "suggestion", the same value the mine tab sends when it opens
			// this feedback screen.
			startActivity(new Intent(this, SuggestionActivity.class).putExtra("type", "suggestion"));
		}
	}
}
