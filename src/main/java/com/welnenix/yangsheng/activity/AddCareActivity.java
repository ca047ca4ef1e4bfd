/*
 * Form for adding a care contact: a name (typed, or picked from a grid of preset labels), a mobile
 * number and a machine code. onClick validates all three and asks MyCareHelper to send them. The
 * helper reports back through getResult, and a result of 0 opens EditCareWordActivity with the
 * same three values. When that screen returns RESULT_OK with "finish" under the result key, this
 * screen closes too.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.SelectorCareAdapter;
import com.welnenix.yangsheng.util.MyCareHelper;
import com.welnenix.yangsheng.util.MyCareHelper.CallBack;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LabelBgEditView;

/**
 * 添加关爱对象
 */
public class AddCareActivity extends Base2Activity implements OnClickListener,
		CallBack {

	private Button submit;
	private String name;
	private String mobile;
	private String machine;
	private LabelBgEditView addCare;
	private LabelBgEditView careMobile;
	private LabelBgEditView machineCode;
	private GridView gv;
	private String[] data;

	private static final int REQUESTCODE = 1100;
	public static final String RESULT = "result";
	public static final String EXTRA = "finish";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_addcare);
		data = getResources().getStringArray(R.array.selector_care_object);
		initUI();
	}

	@SuppressWarnings("deprecation")
	private void initUI() {
		setCaption(R.string.add_care_object);

		addCare = (LabelBgEditView) findViewById2(R.id.edit_add_care_addcares);
		addCare.setImageVisible(View.GONE);
		addCare.setEditTextPadding(8, 8, 8, -8);

		careMobile = (LabelBgEditView) findViewById2(R.id.edit_edit_care_mobile_addcares);
		careMobile.setImageVisible(View.GONE);
		careMobile.setEditTextPadding(8, 8, 8, -8);

		machineCode = (LabelBgEditView) findViewById2(R.id.edit_machine_code_addcares);
		machineCode.setImageVisible(View.GONE);
		machineCode.setEditTextPadding(8, 8, 8, -8);

		gv = (GridView) findViewById2(R.id.gv_care_object);
		gv.setAdapter(new SelectorCareAdapter(this, data));
		gv.setOnItemClickListener(this);
		submit = (Button) findViewById2(R.id.btn_addcare_submit);
		submit.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only taps on the item layout copy the label into the name field; any other view falls
		// back to the base class's itemClick.
		if (view.getId() == R.id.layout_item_selector_care) {
			TextView tv = (TextView) view
					.findViewById(R.id.text_care_object_item);
			addCare.setText(tv.getText().toString());
			// Places the cursor after the copied text.
			addCare.setSelection(tv.length());
		} else {
			super.itemClick(position);
		}
	}

	@Override
	public void onClick(View v) {
		name = addCare.getText().toString();
		mobile = careMobile.getText().toString();
		// The code is upper-cased before the checks, so "aj12345678" becomes "AJ12345678" and
		// passes the prefix test.
		machine = machineCode.getText().toUpperCase().toString();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)
				|| TextUtils.isEmpty(machine)) {
			showToast(R.string.enter_msg);
			return;
		}
		// Requires exactly 11 digits: one of the listed three-digit prefixes plus eight more.
		// "13812345678" passes, while "16612345678" or a 10-digit number fails.
		if (!mobile.matches("(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}")) {
			showToast(R.string.mobile_error);
			return;
		}
		// Requires the "AJ" prefix and at least 10 characters in total; "AJ123" is rejected with
		// the machine-code toast.
		if (machine.startsWith("AJ") && machine.length() >= 10) {
			new MyCareHelper(this).getsendCareTask(name, mobile, machine, "",
					this);
		} else {
			showToast(R.string.machine_code_error);
			return;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			String result = data.getStringExtra(RESULT);
			// Only the value "finish" closes this screen; any other string keeps it open.
			if (result.equals(EXTRA)) {
				finish();
			}
		}
	}

	@Override
	public void getResult(int result) {
		// name, mobile and machine are the values captured by the latest onClick; any result other
		// than 0 leaves the user on this screen.
		if (result == 0) {
			Intent intent = new Intent(AddCareActivity.this,
					EditCareWordActivity.class);
			intent.putExtra("name", name);
			intent.putExtra("mobile", mobile);
			intent.putExtra("machine", machine);
			startActivityForResult(intent, REQUESTCODE);
		}
	}
}
