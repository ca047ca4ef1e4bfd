/*
 * Keeps an editable list of template texts that the user can pick, add, edit or delete, saved in
 * the "list" SharedPreferences file as one string joined with "##". getList seeds from
 * R.array.model_array when the key is absent, otherwise splits the saved string. onPause writes
 * mList back through saveList, list2String and saveModelText. Tapping an item returns it to the
 * caller under RESULT and finishes. A long press offers edit or delete, and onActivityResult
 * applies the "model" extra returned by AddEditModelTextActivity. mList is shared with the
 * adapter, so every change is made in place and followed by notifyDataSetChanged.
 */
package com.welnenix.yangsheng.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ModelTextAdapter;
import com.welnenix.yangsheng.util.SizeUtils;

import java.util.ArrayList;
import java.util.List;

public class ModelTextActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	
	/**
	 * Request codes passed to AddEditModelTextActivity and matched in onActivityResult to tell an
	 * add from an edit.
	 */
	public static final int REQUEST_CODE_ADD = 10;
	public static final int REQUEST_CODE_EDIT = 11;
	/**
	 * Extra key under which the chosen template is returned to the calling activity.
	 */
	public static final String RESULT = "result";
	private static final String KEY_MODEL_TEXT = "model_text";
	private static final String SP_NAME = "list";
	/**
	 * Separator between templates in the saved string, e.g. [a, b] is stored as "a##b".
	 */
	private static final String SPIT = "##";
	/**
	 * Position of the item last long-pressed, read when an edit result comes back; -1 until the
	 * first long press.
	 */
	private static int sClickPosition = -1;
	
	private ListView mListView;
	private SharedPreferences mSP;
	private ModelTextAdapter mAdapter;
	private List<String> mList;
	private TextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_model_text);
		
		getTitleBar().showTitle(true, getResources().getString(R.string.templete_text));
		Button addBtn = getTitleBar().addActionButton("", R.drawable.selector_chat_model_add, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddEditModelTextActivity.start(ModelTextActivity.this, "", REQUEST_CODE_ADD);
			}
		});	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.dp2px(this, 35), SizeUtils.dp2px(this, 35));
		params.gravity = Gravity.CENTER_VERTICAL;
		addBtn.setLayoutParams(params);
		
		mSP = this.getSharedPreferences(SP_NAME, MODE_PRIVATE);
		mListView = (ListView) findViewById(R.id.listview);
		mTextView = (TextView) findViewById(R.id.emptyview);
		mListView.setEmptyView(mTextView);
		mList = this.getList();
		mAdapter = new ModelTextAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Adds, edits and deletions only change mList in memory; this save on pause is what
		// persists them.
		this.saveList(mList);
	}
	
	private List<String> getList() {
		List<String> list = new ArrayList<String>();
		
		// First run: seed the list with the built-in templates
		if((!mSP.contains(KEY_MODEL_TEXT)) 
		&& (this.getResources().getStringArray(R.array.model_array) != null)
		&& (this.getResources().getStringArray(R.array.model_array).length > 0)) {
			String models[] = this.getResources().getStringArray(R.array.model_array);
			for(int i = 0; i < models.length; i ++) {
				list.add(models[i]);
			}
			// Saving the seeds creates the key, so later runs take the split path and never
			// reseed.
			this.saveList(list);
			return list;
		}
		String modelText = mSP.getString(KEY_MODEL_TEXT, "");
		// An empty saved string means every template was deleted; the list stays empty instead of
		// being reseeded.
		if(TextUtils.isEmpty(modelText)) {
			return list;
		}
		
		try {
			// split takes a regex, and "##" has no special characters, so "a##b" gives [a, b].
			String models[] = modelText.split(SPIT);
			for(int i = 0; i < models.length; i ++) {
				list.add(models[i]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		data.putExtra(RESULT, mList.get(position));
		this.setResult(RESULT_OK, data);
		this.finish();
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Kept for onActivityResult, since the edited text comes back in a separate callback after
		// this method returns.
		sClickPosition = position;
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setItems(getResources().getStringArray(R.array.templete_menu), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// Menu index 0 is edit; every other index from templete_menu deletes the item.
				case 0: {
					AddEditModelTextActivity.start(ModelTextActivity.this, mList.get(position), REQUEST_CODE_EDIT);
					break;
				}
				default: {
					mList.remove(position);
					mAdapter.notifyDataSetChanged();
					break;
				}
				}
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = dialog.create();
		alertDialog.show();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_ADD) {
			if (resultCode == RESULT_OK) {
				// 确定添加
				String model = data.getStringExtra("model");
				if (!TextUtils.isEmpty(model)) {
					// New templates go to the top of the list.
					mList.add(0, model);
					
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (requestCode == REQUEST_CODE_EDIT) {
			if (resultCode == RESULT_OK) {
				String modelText = data.getStringExtra("model");
				// The bounds check skips the update when the stored position no longer fits the
				// list, though the adapter is still notified.
				if(sClickPosition >= 0 && sClickPosition < mList.size()) {
					mList.set(sClickPosition, modelText);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private boolean saveModelText(String text) {
		if(TextUtils.isEmpty(text)) {
			// Null or empty text is stored as "" so the key still exists, which keeps getList from
			// reseeding the built-in templates.
			return mSP.edit().putString(KEY_MODEL_TEXT, "").commit();
		}
		return mSP.edit().putString(KEY_MODEL_TEXT, text).commit();
	}
	
	private String list2String(List<String> list) {
		if ((list == null) || (list.size() == 0)) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); ++i) {
			// The separator goes only between items, so [a, b, c] becomes "a##b##c" with none
			// trailing.
			if (i != (list.size() - 1)) {
				sb.append(list.get(i));
				sb.append(SPIT);
			} else {
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}
	
	private boolean saveList(List<String> list) {
		return this.saveModelText(list2String(list));
	}
}
