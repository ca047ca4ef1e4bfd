/*
 * Shows every SNSItem passed by the caller under LIST_DATA in one CommonItemView2, titled with
 * ITEM_NAME and keyed by the LIST_TYPE extra. The size limit is lifted and the "more" entry
 * hidden, since the full list is already here. Tapping an item opens UserDetailMsgActivity for
 * that item's uid.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.SNSItem;
import com.welnenix.yangsheng.widget.CommonItemView2;

import java.util.List;

/**
 * 更多activity
 * 
 */
public class MoreActivity extends BaseActivity implements CommonItemView2.OnViewItemClickListener {
	public static final String ITEM_NAME = "item_name";
	public static final String LIST_TYPE = "list_type";
	public static final String TYPE_DOCTOR = "doctor";
	public static final String TYPE_SUBJECT = "subject";
	public static final String TYPE_USER = "user";
	public static final String LIST_DATA = "list_data";

	private int page = 1;
	private CommonItemView2 itemView;
	private List<SNSItem> datas;
	private String itemName;
	private String keywords;
	private String type = TYPE_USER;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initializeContentView(R.layout.activity_more);
		this.setCommonTitle(this.getString(R.string.more));

		// 获取传递过来的数据
		Intent intent = this.getIntent();
		// A missing list only triggers a toast; the null value is still passed to setDatas below.
		datas = (List<SNSItem>) intent.getSerializableExtra(LIST_DATA);
		itemName = intent.getStringExtra(ITEM_NAME);
		keywords = intent.getStringExtra(LIST_TYPE);
		if (datas == null) {
			this.mToast(this.getString(R.string.need_paramet));
		}

		itemView = (CommonItemView2) findViewById(R.id.itemview);
		if (!TextUtils.isEmpty(itemName)) {
			itemView.setItemName(itemName);
		}

		if (!TextUtils.isEmpty(keywords)) {
			// The LIST_TYPE extra is stored as keywords and passed to the view with type 1.
			itemView.setTypeAndKeywords(1, keywords);
		}
		// No item cap and no "more" entry, since this screen already shows the whole list.
		itemView.setMaxSize(Integer.MAX_VALUE);
		itemView.isShowItemMore(false);
		itemView.setDatas(datas);
		itemView.setOnViewItemClickListener(this);
	}

	@Override
	public void clickMore(View view) {

	}

	@Override
	public void ViewItemClick(int position, SNSItem item, View view) {
		// The user is taken from datas by position rather than from the item argument, and sent as
		// the "username" extra.
		Intent intent = new Intent(MoreActivity.this, UserDetailMsgActivity.class);
		intent.putExtra("username", datas.get(position).getUid());
		startActivity(intent);
	}
}
