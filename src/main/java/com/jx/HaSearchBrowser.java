/*
 * Searches a list of names from the data factory for the words typed by the user and shows the
 * matches in a grid; tapping a match opens HaItemContent with its content index and name. onCreate
 * reads the start string from the intent and calls init. init loads the candidate strings, runs
 * searchWord, then binds the adapter, and the search button runs searchWord again. searchWord
 * scores each candidate in a TreeMap keyed by score, so iterating in ascending order yields the
 * best matches first. It then flattens them into the parallel mNameLst and mContentLst, which the
 * grid and the click handler share.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class HaSearchBrowser extends Activity implements AdapterView.OnItemClickListener, android.view.View.OnClickListener {
	private HaDataFactory mDataF = null;
	private AutoCompleteTextView mSearchEdit = null;
	private Button mSearchBtn = null;
	private TextView mSearchListTag = null;
	private GridView mSearchLstLv = null;
	private HaSearchAdapter mSearchAdapter = null;
	private ArrayList<String> mKeywordLst = null;
	private ArrayList<String> mSortNameLst = null;
	/**
	 * Parallel to mSortNameLst: entry j holds the factory index of the j-th kept sort name, so a
	 * hit found by list position can be mapped back to the factory.
	 */
	private ArrayList<Integer> mSortNameIndex = null;
	private String mSearchStr = null;
	private String[] mSearchStrArray = null;
	/**
	 * Lower key means better match; each key holds every hit with that exact score.
	 */
	private TreeMap<Integer, ArrayList<HaSearchResult>> mSearchResult = null;
	/**
	 * mNameLst and mContentLst are parallel: grid row i shows mNameLst[i] and opens content
	 * mContentLst[i]; the adapter shares the same mNameLst object.
	 */
	private ArrayList<String> mNameLst = null;
	private ArrayList<Integer> mContentLst = null;
	
	final int TYPE_SERACHDIR = 0;
	final int TYPE_SERACHKEY = 1;
	
	class HaSearchResult {
		int mType;
		int mIndex;
		HaSearchResult(int t, int i) {
			mType = t;
			mIndex = i;
		}
	}
	
	/**
	 * Keeps only the sort names of type 1; with no factory the lists are left as they are.
	 */
	private void getSearchwordLst() {
		if (mDataF == null)
			return;
		mKeywordLst.clear();
		mSortNameLst.clear();
		mSortNameIndex.clear();
		mDataF.getKeyWordStrList(mKeywordLst);
		final int count = mDataF.getDirItemSortNameCount();
		for (int i = 0; i < count; i++) {
			if (1 == mDataF.getDirItemSortNameType(i)) {
				mSortNameLst.add(mDataF.getDirItemSortName(i));
				mSortNameIndex.add(i);
			}
		}
	}
	
	/**
	 * onClick is empty, so clicking the span does not open its URL as URLSpan would.
	 */
	class HaSearchBrowserLink extends URLSpan {
		private int mIndex;
		private String mUrl;
		HaSearchBrowserLink(String url, int index) {
			super(url);
			mIndex = index;
			mUrl = url;
		}
		@Override
		public void onClick(View widget) {
		}
	};
	
	/**
	 * Each word (at most 16) is looked up after the end of the previous match, and the gap is
	 * added to dis. A word found only before the previous match adds 1000 to dis, and a word found
	 * nowhere sets a 1 bit in weight. weight shifts once per word, so a missed early word sets a
	 * higher bit. Example with words "a","b": "xab" scores 1; "bxa" gives a=2, then b is found
	 * only at 0, so it scores 1002; "xa" misses b, so weight=1 and the score is 65537.
	 */
	private void searchWordArrayFromList(ArrayList<String> lst, String[] wordArr, int type) {
		String s1;
		int i;
		for (int j = 0; j < lst.size(); j++) {
			s1 = lst.get(j);
			int weight = 0;
			// Set as soon as any word is found, so a string that matches only some of the words is
			// still kept but ranks lower.
			boolean matchAll = false;
			int prepos = 0, dis = 0, pos = 0;
			for (i = 0; i < wordArr.length && i < 16; i++) {
				int pos1 = (0 == i) ? prepos : prepos + wordArr[i-1].length();
				int pos2 = 0;
				pos = s1.indexOf(wordArr[i], pos1);
				if (pos >= 0) {
					dis += pos - pos1;
				}
				else {
					// not found after the previous word: accept an earlier hit with a penalty
					pos2 = s1.indexOf(wordArr[i], 0);
					if (pos2 < prepos && pos2 >= 0) {
						pos = pos2;
						dis += 1000;
					}
					else {
						weight <<= 1;
						weight |= 1;
						continue;
					}
				}
				weight <<= 1;
				matchAll = true;
				prepos = pos;
			}
			if (matchAll) {
				ArrayList<HaSearchResult> resLst;
				// Weight occupies the bits from 16 up, so any missed word ranks below every string
				// that matches all words, as long as dis stays under 65536.
				int n = (weight << 16) + dis;
				if (mSearchResult.containsKey(n)) {
					resLst = mSearchResult.get(n);
				}
				else {
					resLst = new ArrayList<HaSearchResult>(100);
					mSearchResult.put(n, resLst);
				}
				// Sort-name hits are stored by factory index through mSortNameIndex; keyword hits
				// use their list position directly.
				if (type == 0)
					resLst.add(new HaSearchResult(type, mSortNameIndex.get(j)));
				else
					resLst.add(new HaSearchResult(type, j));
			}
		}
	}
	
	private void searchWord() {
		
		String words = mSearchStr.replaceAll("[?*]", " ").trim();
		// A string that is empty or holds only ?, * and spaces gives zero words, so no candidate
		// matches and the result lists end up empty.
		mSearchStrArray = words.length() == 0 ? new String[0] : words.split("[ ]+");

		mSearchResult.clear();
		searchWordArrayFromList(mSortNameLst, mSearchStrArray, TYPE_SERACHDIR);
		searchWordArrayFromList(mKeywordLst, mSearchStrArray, TYPE_SERACHKEY);
		
		mNameLst.clear();
		mContentLst.clear();
		ArrayList<HaSearchResult> lst1;
		// Walks scores in ascending order, and the contains checks drop repeated names, so a name
		// keeps the content index of its best-scoring hit.
		for (Map.Entry<Integer, ArrayList<HaSearchResult>> e : mSearchResult.entrySet()) {
			lst1 = e.getValue();
			for (int i = 0; i < lst1.size(); i++) {
				HaSearchResult sr = lst1.get(i);
				if (sr.mType == TYPE_SERACHDIR) {
					int t = mDataF.getDirItemSortNameType(sr.mIndex);
					if (t == 1) {
						String s = mDataF.getDirItemSortName(sr.mIndex);
						if (!mNameLst.contains(s)) {
							mNameLst.add(s);
							mContentLst.add(mDataF.getDirItemSortNameContent(sr.mIndex));
						}
					}
				}
				else {
					String s = mDataF.getKeyWordItemName(sr.mIndex);
					if (!mNameLst.contains(s)) {
						mNameLst.add(s);
						mContentLst.add(mDataF.getKeyWordItemContent(sr.mIndex));
					}
				}
			}
		}

	}
	
	/**
	 * The lists and the TreeMap must exist before getSearchwordLst and searchWord fill them, and
	 * searchWord must run before the adapter wraps mNameLst.
	 */
	private void init() {
		mSearchEdit = (AutoCompleteTextView) findViewById(R.id.sebrowser_seedit);
		mSearchBtn = (Button) findViewById(R.id.sebrowser_sebtn);
		mSearchLstLv = (GridView) findViewById(R.id.sebrowser_lv);
		
		ImageView uphit = (ImageView) findViewById(R.id.btn_return);
		uphit.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				HaSearchBrowser.this.finish();
			}
		});
		TextView cfgText = (TextView) findViewById(R.id.title_text);
		cfgText.setText(getResources().getString(R.string.search_tag));
		
		mKeywordLst = new ArrayList<String>(100);
		mSortNameLst = new ArrayList<String>(100);
		mSortNameIndex = new ArrayList<Integer>(100);
		mNameLst = new ArrayList<String>(100);
		mContentLst = new ArrayList<Integer>(100);
		mSearchEdit.setText(mSearchStr);
		
		mSearchResult = new TreeMap<Integer, ArrayList<HaSearchResult>>();
		
		getSearchwordLst();
		
		// The autocomplete dropdown suggests the filtered sort names, not the keywords.
		ArrayAdapter<String> mKeywordListAdapter = new ArrayAdapter<String>(
				HaSearchBrowser.this,
				R.layout.simple_dropdown,
				mSortNameLst);

		mSearchEdit.setAdapter(mKeywordListAdapter);
		
		searchWord();
		
		mSearchAdapter = new HaSearchAdapter(HaSearchBrowser.this,
				mNameLst,
				R.layout.diritem,
				mSearchLstLv);
		
		mSearchAdapter.setOnItemClickListener(HaSearchBrowser.this);
		// Sets the initial visibility here, because the observer below fires only on later
		// notifies.
		if (mNameLst == null || mNameLst.isEmpty()) {
			findViewById(R.id.noSearchResults).setVisibility(View.VISIBLE);
			mSearchLstLv.setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.noSearchResults).setVisibility(View.GONE);
			mSearchLstLv.setVisibility(View.VISIBLE);
		}
		mSearchAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				if(mSearchAdapter.getCount() > 0) {
					findViewById(R.id.noSearchResults).setVisibility(View.GONE);
					mSearchLstLv.setVisibility(View.VISIBLE);
				}
				else {
					findViewById(R.id.noSearchResults).setVisibility(View.VISIBLE);
					mSearchLstLv.setVisibility(View.GONE);
				}
			}
		});
		mSearchLstLv.setAdapter(mSearchAdapter);
		
		mSearchBtn.setOnClickListener(this);
		mSearchLstLv.setOnItemClickListener(this);
		HaSearchBrowser.this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sebrowser);
		mDataF = ((HaApp) getApplication()).getDataFactory(this, true);
		Intent intent = getIntent();
		mSearchStr = intent.getStringExtra("com.jx.healthaadvisor.searchStr");
		init();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes both parallel lists, which match the adapter's rows because the adapter
		// holds mNameLst itself.
		if (parent == mSearchLstLv) {
			mSearchAdapter.setSelection(position);
			int pos = mContentLst.get(position);
			String s = mNameLst.get(position);
			Intent intent1 = new Intent(this, HaItemContent.class);
			intent1.putExtra("com.jx.healthaadvisor.contentIndex", pos);
			intent1.putExtra("com.jx.healthaadvisor.contentName", s);
			startActivity(intent1);
			overridePendingTransition(R.anim.a2,
					R.anim.a1);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mSearchBtn) {
			String s = mSearchEdit.getText().toString();
			// Blank input shows a hint toast and keeps the previous results.
			if (s.trim().equals("")) {
				Toast toast = Toast.makeText(HaSearchBrowser.this,
						getResources().getString(R.string.search_hint),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.TOP, 0, 80);
				toast.show();
				return;
			}
			else {
				mSearchStr = s;
				searchWord();
				// Passes the same list object again; the call resets the selection and notifies,
				// which runs the observer's empty-result toggle.
				mSearchAdapter.setDataLst(mNameLst);
				mSearchLstLv.startLayoutAnimation();
			}
		}
	}
}
