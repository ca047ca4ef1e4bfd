/*
 * Lets the user write a care message to the contact named in the launching intent and send it. The
 * text box is prefilled with the passed content, cut to 100 characters. A template dialog can
 * replace that text with a canned line. Sending goes through MyCareHelper with this activity as
 * the callback, and getResult closes the screen with an OK result only when the send returns 0.
 */
package com.welnenix.yangsheng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.dialog.ScreenInfo;
import com.welnenix.yangsheng.util.MyCareHelper;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.NoteEditText;

import java.util.ArrayList;

public class EditCareWordActivity extends Base2Activity implements View.OnClickListener, MyCareHelper.CallBack{
	
	private NoteEditText note;
	private Button send;
	private TextView template;
	
	private Dialog dialog;
	
	private String careName,careMobile,careMachine,content,title;
	private String careWords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.activity_editcare);
		
		Intent intent = getIntent();
		// Name, mobile and machine are passed unchanged to MyCareHelper when sending.
		careName = intent.getStringExtra("name");
		careMobile = intent.getStringExtra("mobile");
		careMachine = intent.getStringExtra("machine");
		content = intent.getStringExtra("content");
		
		initUI();
	}

	private void initUI() {
		// A missing name yields a caption made of just the two resource strings.
		setCaption(getString(R.string.dui)+(careName==null?"":careName)+getString(R.string.say));
		
		note = (NoteEditText) findViewById2(R.id.note_edit_editcare);
		if(content!=null){
			// Content of 150 characters, for example, keeps its first 100.
			if(content.length()>100){
				content = content.substring(0,100);
			}
			note.setText(content);
		}
		
		send = (Button) findViewById2(R.id.btn_send_editcare);
		send.setOnClickListener(this);
		
		template = (TextView) findViewById2(R.id.text_template_editcare);
		template.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_send_editcare) {
			careWords = note.getText().toString();
			// Network is checked before the text, so with no connection the empty-text message is
			// never shown.
			if (!MyApp.isNetworkConnected()) {
				showToast(R.string.check_network2);
			} else if (TextUtils.isEmpty(careWords)) {
				showToast(R.string.enter_care_words);
			} else {
				MyCareHelper helper = new MyCareHelper(this);
				helper.getsendCareTask(careName, careMobile, careMachine, careWords,this);
			}
		}
		if(id == R.id.text_template_editcare) {
			showTemplate();
		}
	}

	private void showTemplate() {
		//设置Dialog的宽高
		ScreenInfo screen = new ScreenInfo(this);
		// The dialog takes 80% of the screen width and 40% of its height, for example 864 x 768 on
		// a 1080 x 1920 screen.
		final double cHeight = 0.4;
		final double cRatio = 0.8;
		
		dialog = new Dialog(EditCareWordActivity.this, R.style.modify_border);
		dialog.setContentView(R.layout.layout_template_editcare);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		// Sizes are applied after show(), once the dialog's window holds the inflated layout.
		Window window = dialog.getWindow();
		LinearLayout layout = (LinearLayout) window.findViewById(R.id.layout_template);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)(screen.getWidth()*cRatio), (int)(screen.getHeight() * cHeight));
		layout.setLayoutParams(params);
		
		ListView lv = (ListView) window.findViewById(R.id.lv_template);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_template, getData());
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	private ArrayList<String> getData() {
		ArrayList<String> data = new ArrayList<String>();
		String[] template = getResources().getStringArray(R.array.template_of_careword);
		for(int i = 0;i <template.length;i++) {
			data.add(template[i]);
		}
		return data;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row view is read as a TextView, as ArrayAdapter with only a layout resource
		// requires. The chosen line replaces the whole note.
		careWords = ((TextView)view).getText().toString();
		note.setText(careWords);
		dialog.dismiss();
	}


	@Override
	public void getResult(int err) {
		// On any non-zero error the screen stays open and nothing is shown from here.
		if (err == 0) {
			Intent intent = new Intent();
			// The caller receives RESULT_OK with extra "result" set to "finish".
			intent.putExtra("result", "finish");
			setResult(RESULT_OK, intent);
			finish();
		}
	}

}
