/*
 * Invite screen listing share targets. The clicked row position chooses the channel: 0 shares to
 * WeChat, 1 to QQ, and 2 (WEBO) or any other position does nothing. One ShareItem with content,
 * download link and title is built in onCreate and handed to ShareFunction for each share.
 */
package com.welnenix.yangsheng.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.InviteFriendAdapter;
import com.welnenix.yangsheng.share.ShareItem;
import com.brimezo.demo.ShareFunction;

public class InviteFriendActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ShareFunction function = null;

	private ListView list = null;
	private ShareItem item;
	//分享方式
	private final int WECHAT = 0;
	private final int QQ = 1;
	private final int WEBO = 2;


	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setCommonTitle(R.string.invite_friends);
		initializeContentView(R.layout.activity_invite_friend);
		// Runs after initializeContentView, so the list view already exists to be found.
		findwidget();
		function = new ShareFunction(this);
		// 初始化一个ShareItem 用于包含分享中所需要用到的分享内容
		item = new ShareItem();
		// The share text is two string resources joined without a separator.
		item.setContent(getString(R.string.what1)+getString(R.string.what2));
		item.setLinkUrl("http://downloads.example/apk/app.apk");
		item.setTitle(getString(R.string.share));
	}

	private void findwidget() {
		list = (ListView)findViewById(R.id.list_invite_friends);
		list.setOnItemClickListener(this);
		list.setAdapter(new InviteFriendAdapter(this));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i("TAG", "position==>"+position);
		switch (position) {
		case WECHAT:
			// 微信分享
			function.shareToWXBuddy(item);
			break;
		case QQ:
			// 分享到QQ
			function.shareToQQBuddy(item);
			break;
		// The WEBO position falls through to no action, like any unmatched position.
		case WEBO:
			break;

		default:
			break;
		}
	}
}
