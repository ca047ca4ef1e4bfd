/*
 * Shows one care entry passed in through intent extras and offers three actions on it. Modify
 * hands the same values to EditCareWordActivity and closes this screen. Send again checks the
 * number and machine code currently in the fields before passing them to
 * MyCareHelper.getsendCareTask. Delete passes the entry's name to MyCareHelper.deleteCare.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welnenix.yangsheng.util.MyCareHelper;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.JustifyTextView;
import com.welnenix.yangsheng.view.LabelBgEditView;

public class CareDetailsActivity extends Base2Activity implements View.OnClickListener {

	private Button modify;
	private Button sendAgain;
	private Button delete;
	private TextView careObject;
	private JustifyTextView careContent;
	private LabelBgEditView mobile;
	private LabelBgEditView machineCode;
	
	private String id_2;
	private String name;
	private String mMobile;
	private String machine;
	private String content;
	protected static final int SUCCESS = 0;
	protected static final int ERROR = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_care_details);
		
		getDate();
		
		initUI();
	}
	
	/**
	 * Reads the extras CareNoticeActivity puts for a tapped row; any that are missing are left
	 * null.
	 */
	private void getDate(){
		Intent i = getIntent();
		id_2 = i.getStringExtra("id");
		name = i.getStringExtra("name");
		mMobile = i.getStringExtra("mobile");
		machine = i.getStringExtra("machine");
		content = i.getStringExtra("content");
	}

	private void initUI() {
		setCaption(R.string.care_details_title);
		
		modify = (Button) findViewById2(R.id.btn_modify_care_caredetail);
		modify.setOnClickListener(this);
		sendAgain = (Button) findViewById2(R.id.btn_send_again_caredetail);
		sendAgain.setOnClickListener(this);
		delete = (Button) findViewById2(R.id.btn_delete_caredetail);
		delete.setOnClickListener(this);
		careObject = (TextView) findViewById2(R.id.text_care_object_caredetail);
		careObject.setText(name);
		careContent = (JustifyTextView) findViewById2(R.id.text_care_words_caredetails);
		careContent.setText(content);
		mobile = (LabelBgEditView) findViewById2(R.id.edit_edit_care_mobile_caredetails);
		mobile.setEditTextPadding(8,8,8,-8);
		mobile.setImageVisible(View.GONE);
		mobile.setText(mMobile);
		machineCode = (LabelBgEditView) findViewById2(R.id.edit_machine_code_addcares);
		machineCode.setEditTextPadding(8,8,8,-8);
		machineCode.setImageVisible(View.GONE);
		machineCode.setText(machine);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_modify_care_caredetail) {// 修改关怀
			Intent mIntent = new Intent(this, EditCareWordActivity.class);
			mIntent.putExtra("name", name);
			mIntent.putExtra("mobile", mMobile);
			mIntent.putExtra("machine", machine);
			mIntent.putExtra("content", content);
			startActivity(mIntent);
			finish();
		}
		if (id == R.id.btn_send_again_caredetail) {// 再次发送
			String mobile_ = mobile.getText().toString();
			// Upper-casing comes before the checks, so lowercase hex digits in the machine code
			// are accepted.
			String code = machineCode.getText().toUpperCase().toString();
			String contents = careContent.getText().toString();
			if (TextUtils.isEmpty(mobile_)) {
				showToast(R.string.mobile_empty);
			} else if (TextUtils.isEmpty(code)) {
				showToast(R.string.code_empty);
			} else if (!mobile_.matches("(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}")){
				showToast(R.string.mobile_error);
			} else if (!code.matches("AJ[69][68]-[0-9A-F]{7}")) {
				showToast(R.string.machine_code_error);
			} else {
				// Sends with the name from the extras but the number, code and text as they now
				// stand in the views.
				new MyCareHelper(this).getsendCareTask(name, mobile_, code, contents);
			}
		}
		if (id == R.id.btn_delete_caredetail) {// 删除关怀
			new MyCareHelper(this).deleteCare(name, true);
		}
	}
}
