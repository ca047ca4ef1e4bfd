/*
 * Searches a list of key/value maps passed in by the caller and returns the value the user picks.
 * Each query is classified by getStringType. Chinese-character input is matched as a substring of
 * each "value", Latin-letter input as an upper-cased prefix of each "key", and anything else shows
 * a suggestion toast. Results fill a ListView through an ArrayAdapter, with the noexist_acu string
 * as a placeholder row when nothing matches. Every edit to the input re-runs the search, and
 * tapping a real row hands its text back with setResult and finishes.
 */
package com.welnenix.jacupoint.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.jacupoint.R;
import com.welnenix.jacupoint.utils.AcuTitleBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener,
		TextWatcher {
	private EditText et_input;
	private Button bt_search;
	private ListView lv_result;
	private Button back;
	private ArrayAdapter<String> mArrayAdapter;
	private List<String> resultList;
	private String searchName;
	private String type;
	private List<Map<String, String>> mListMaps;
	private AcuTitleBar mTitlebar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_jingluo);
		initView();
		lv_result.setOnItemClickListener(this);
		bt_search.setOnClickListener(this);
		back.setOnClickListener(this);
		// Registered only after initView, so the setText done there does not fire doSearch before
		// mArrayAdapter exists.
		et_input.addTextChangedListener(this);
		mTitlebar.SetTitle(getResources().getString(R.string.search));
		mTitlebar.setOnReturnClickListener(new AcuTitleBar.OnReturnListener() {
			@Override
			public void onClickReturn(View v) {
				finish();
			}
		});
	}

	private void initView() {
		et_input = (EditText) findViewById(R.id.et_input);
		bt_search = (Button) findViewById(R.id.bt_search);
		lv_result = (ListView) findViewById(R.id.lv_result);
		back = (Button) findViewById(R.id.back);
		mTitlebar = (AcuTitleBar) findViewById(R.id.search_titlebar);
		mTitlebar.DisableView(14);
		// The launching intent must carry a non-null, non-empty "searchStr", because its length
		// and first character are read, and the "mapsList" data to search.
		Bundle bundle = getIntent().getExtras();
		searchName = bundle.getString("searchStr");
		et_input.setText(searchName);
		// Puts the cursor after the prefilled text.
		et_input.setSelection(searchName.length());
		mListMaps = (List<Map<String, String>>) bundle.getSerializable("mapsList");
		// Only "zh" and "char" queries are searched; "num" and mixed or unsupported input (null)
		// reach the toast branches and leave resultList null.
		type = getStringType(this.searchName);
		if (type == null) {
			Toast.makeText(getBaseContext(), this.getResources().getString(R.string.input_sttuggstion),
					Toast.LENGTH_LONG).show();
		} else if (type.equals("zh") || type.equals("char"))
			resultList = process(mListMaps, this.searchName);
		else
			Toast.makeText(getBaseContext(), this.getResources().getString(R.string.input_sttuggstion),
					Toast.LENGTH_LONG).show();
		// Null here means the query was not searched; it becomes an empty list so the placeholder
		// row can be added.
		if (resultList == null) {
			resultList = new ArrayList<String>();
		}
		// The placeholder is a plain string row, so onItemClick compares against it to ignore taps
		// on it.
		if (resultList.size() == 0) {
			resultList.add(getResources().getString(R.string.noexist_acu));
		}
		mArrayAdapter = new ArrayAdapter<String>(getBaseContext(), R.layout.lv_search_result_item, R.id.tv_lv_item,
				resultList);
		lv_result.setAdapter(mArrayAdapter);
	}

	private boolean hasContainStr(String source, String result) {
		// Wrapping the query in a regex group makes this a substring test; process only passes
		// all-CJK queries here, which hold no regex metacharacters.
		Pattern p = Pattern.compile("(" + result + ")");
		Matcher m = p.matcher(source);
		if (m.find()) {
			return true;
		}
		return false;
	}

	private List<String> process(List<Map<String, String>> mList, String s2) {
		// Any other type returns an empty list; callers only pass "zh" or "char" input.
		type = getStringType(s2);
		List<String> mResultList = new ArrayList<String>();
		if (type.equals("zh")) {
			for (int i = 0; i < mList.size(); i++) {
				if (hasContainStr(mList.get(i).get("value"), s2))
					mResultList.add(mList.get(i).get("value"));
			}
		} else if (type.equals("char")) {
			// The query is upper-cased before matching, so "bh" becomes "BH" and matches a key
			// "BHX" but not "XBH".
			s2 = s2.toUpperCase();
			for (int i = 0; i < mList.size(); i++) {
				String key = mList.get(i).get("key");
				if (key.startsWith(s2))
					mResultList.add(mList.get(i).get("value"));
			}
		}
		return mResultList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TextView tv = (TextView) view.findViewById(R.id.tv_lv_item);
		String result = tv.getText().toString();
		// Taps on the placeholder do nothing, so the caller only ever receives a real value.
		if (result.equals(getResources().getString(R.string.noexist_acu))) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("result", result);
		// The row text goes back under the "result" extra together with RESULT_OK.
		SearchActivity.this.setResult(RESULT_OK, intent);
		SearchActivity.this.finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.bt_search) {
			doSearch(true);
		} else if (id == R.id.back) {
			goback();
		}
	}

	private void goback() {
		SearchActivity.this.finish();
	}

	/**
	 * showToast is true for the button and false for typing, so emptying the box by editing clears
	 * the list silently, while an empty button search also warns.
	 */
	private void doSearch(boolean showToast) {
		searchName = et_input.getText().toString();
		if (searchName != null && !TextUtils.isEmpty(searchName)) {
			type = getStringType(this.searchName);
			if (type == null) {
				Toast.makeText(getBaseContext(), this.getResources().getString(R.string.input_sttuggstion),
						Toast.LENGTH_LONG).show();
				return ;
			}
			if (type.equals("zh") || type.equals("char"))
				resultList = process(mListMaps, this.searchName);
			else {
				resultList = new ArrayList<String>();
				Toast.makeText(getBaseContext(), this.getResources().getString(R.string.input_sttuggstion),
						Toast.LENGTH_LONG).show();
			}
			if (resultList.size() == 0) {
				resultList.add(getResources().getString(R.string.noexist_acu));
			}
			// resultList is always a freshly built list at this point, so clearing the adapter's
			// backing list does not empty it before addAll copies it in.
			mArrayAdapter.clear();
			mArrayAdapter.addAll(resultList);
			mArrayAdapter.notifyDataSetChanged();
		} else {
			if (showToast){
				Toast.makeText(getBaseContext(), this.getResources().getString(R.string.input_sth), Toast.LENGTH_LONG).show();
			}
			mArrayAdapter.clear();
			mArrayAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Returns a type only when every character shares one non-null type: "abc" gives "char" and
	 * "12" gives "num", while "a中" stops at index 1 and returns null. An empty string fails at
	 * chs[0], which is why doSearch checks for emptiness first.
	 */
	public String getStringType(String s) {
		char[] chs = s.toCharArray();
		String type = getCharType(chs[0]);
		if (type == null) {
			return null;
		}
		int i = 1;
		while (i < chs.length) {
			if (getCharType(chs[i]) == null) {
				return null;
			}
			if (getCharType(chs[i]).equals(type)) {
				i++;
			} else {
				break;
			}
		}
		// i is short of the length only after a break on a type change.
		if (i >= chs.length) {
			return type;
		}
		return null;
	}

	/**
	 * Tests the one-character string in order: digit, ASCII letter, then the CJK Unified
	 * Ideographs range U+4E00–U+9FA5. Spaces, punctuation and other scripts give null.
	 */
	public String getCharType(char c) {
		String s = "" + c;
		Pattern p1 = Pattern.compile("[0-9]*");
		Pattern p2 = Pattern.compile("[a-zA-Z]");
		Pattern p3 = Pattern.compile("[\u4E00-\u9FA5]");
		Matcher m1 = p1.matcher(s);
		Matcher m2 = p2.matcher(s);
		Matcher m3 = p3.matcher(s);
		if (m1.matches()) {
			return "num";
		} else if (m2.matches()) {
			return "char";
		} else if (m3.matches()) {
			return "zh";
		}
		return null;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Live search on each edit, without the empty-input toast.
		doSearch(false);
	}

}
