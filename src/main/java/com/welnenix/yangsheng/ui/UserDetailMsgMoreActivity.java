/*
 * Shows a user's signature and origin, which arrive as Intent extras; actionStart puts both
 * strings under the same keys that onCreate reads.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.welnenix.yangsheng.R;

public class UserDetailMsgMoreActivity extends BaseActivity{
	private final static String SIG = "sig";
	private final static String FROM = "from";
	private TextView mSignatureText;
	private TextView mUserFrom;
	private String mSignature = "";
	private String mFrom = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleBar().showTitle(true, getResources().getString(R.string.more));
		// getStringExtra returns null when an extra is absent, so the "" defaults are replaced by
		// null in that case.
		mSignature = getIntent().getStringExtra(SIG);
		mFrom = getIntent().getStringExtra(FROM);
		setContentView(R.layout.activity_user_msg_more_detail);
		mSignatureText = (TextView) findViewById(R.id.signature_content);
		mUserFrom = (TextView) findViewById(R.id.from_content);
		// A missing or empty value leaves the layout's own text in place.
		if(!TextUtils.isEmpty(mSignature)){
			mSignatureText.setText(mSignature);
		}
		if(!TextUtils.isEmpty(mFrom)){
			mUserFrom.setText(mFrom);
		}
	}
	
	public static void actionStart(Context context, String mSignature, String mFrom) {
		Intent intent = new Intent(context, UserDetailMsgMoreActivity.class);
		intent.putExtra(SIG, mSignature);
		intent.putExtra(FROM, mFrom);
		context.startActivity(intent);
	}

}
