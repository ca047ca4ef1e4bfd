/*
 * Shows one or more content directories, picked by the index array in the launching intent, as
 * tabs over either a single scrolling detail view or a list of entries. onCreate loads the data
 * factory and intent extras. init then reads each directory's flat integer record into mDataLst,
 * builds one tab per directory in the same order, and shows tab 0. Each tab click calls
 * updateContent, which resolves the chosen directory's items into mItemLst, the list the adapter
 * also holds. Tapping a list row opens a screen chosen by the row's special index.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jx.HaExtrBrowser.HaExtrDir;
import com.jx.HaExtrBrowser.HaExtrItem;
import com.jx.HaLaunchBar.LaunchItem;
import com.jx.view.HaStatusBar;

import java.util.ArrayList;

public class HaExtrAboutBrowser extends Activity implements OnItemClickListener,OnClickListener
{
	private static final String TAG = "HaExtrAboutBrowser";
	private HaDataFactory mDataF = null;

	private RelativeLayout mLayout_about = null;
	private ScrollView mComconTv = null;
	private ImageView mComconImg = null;
	private TextView   mComconTxt = null;
	private ListView mDirLstLv = null;
	private MyAdapter mDirAdapter = null;

	private HaLaunchBar mTabBar = null;
	
	/**
	 * Holds one directory per accepted index, in mIndex order, so its positions match the tab
	 * indices built from it.
	 */
	private ArrayList<HaExtrDir> mDataLst = null;
	private String titleName = null;
	/**
	 * Starts at 255 so the first updateContent call, made after tab 0 is selected, differs from it
	 * and is not skipped as a repeat.
	 */
	private int mCurrentIndex = 0xFF;
	private int[] mIndex = null;

	/**
	 * One resolved row of the current directory: its name, picture, text and the special index
	 * that onItemClick uses to pick a target screen.
	 */
	static class HaExtrContentItem
	{
		HaExtrContentItem(String nameStr, BitmapDrawable picDrawable, String textStr, int specialIndex)
		{
			this.nameStr = nameStr; 
			this.picDrawable = picDrawable;
			this.textStr = textStr;
			this.specialIndex = specialIndex;
			this.bOpen = false;
			this.bChange = false;
		}
		String nameStr;
		BitmapDrawable picDrawable;
		String textStr;
		boolean bOpen;
		boolean bChange;
		int specialIndex;	
	}
	/**
	 * Refilled by updateContent on each tab change; init hands this same list object to
	 * mDirAdapter.
	 */
	private ArrayList<HaExtrContentItem> mItemLst = null;
	
	class HaExtrStatusIntClass implements HaStatusBar.OnStatusBtnListener
	{
		public void onClick(String text) {
			Log.v("status_bar", text);
			
		}	 
	}
	
	/**
	 * Reads each index's record as a flat integer list: three header values (name index, item
	 * count, directory count) followed by four values per item. Indices at or beyond the factory's
	 * count, records refused by the factory and records shorter than six values are skipped.
	 */
	private void getDirData() 
	{
		ArrayList<Integer> dirList = new ArrayList<Integer>();
		
		if (mDataF == null)
		{
			return ;
		}
		
		int count = mDataF.getExtrItemCount();
		
		for (int i = 0; i < mIndex.length; ++i)
		{
			if (mIndex[i] >= count)
			{
				continue;
			}
			
			dirList.clear();
			if (!mDataF.getExtrItemData(mIndex[i], dirList) || dirList.size() < 6)
			{
				 Log.v("getDirData", "getExtrItemData false");
				 continue;
			}

			int main_name_index = dirList.get(0);
			int extr_count = dirList.get(1);
			int dirCount = dirList.get(2);
			
			HaExtrDir ui = new HaExtrDir(main_name_index, extr_count, dirCount);

			mDataLst.add(ui);

			// each item is stored as 4 values after the 3-value header
			for (int itemNo = 0; itemNo < (dirList.size() - 3) / 4; ++itemNo) 
			{

				// The loop stops at the directory count even when more groups are present. For
				// example, a record of 11 values holds (11 - 3) / 4 = 2 groups, but a directory
				// count of 1 keeps only the first.
				if (itemNo >= dirCount)
				{
					break;
				}
				
				// Item n starts at offset 3 + 4n, so item 1 reads values 7 to 10.
				int pos = 3 + itemNo * 4;
				int name_index = dirList.get(pos + 0);
				int type_index = dirList.get(pos + 1);
				int content_index = dirList.get(pos + 2);
				int special_index2 = dirList.get(pos + 3);

				// Argument order differs from record order: the content index is passed before the
				// type index.
				HaExtrBrowser.HaExtrItem itemUi = new HaExtrBrowser.HaExtrItem(name_index, content_index,
						type_index, special_index2);

				ui.dirItemLst.add(itemUi);
			}
		}
		
		return ;
	}
	
	
	/**
	 * Builds one tab entry per directory in mDataLst order, so a tab's index is also its
	 * directory's index. A missing name shows as the text "null". Returns null only when the
	 * factory is absent.
	 */
	private ArrayList<LaunchItem> getDirNameLst()
	{
		ArrayList<LaunchItem> nameLst = null;
		
		if (mDataF == null)
		{
			return nameLst;
		}
		
		nameLst = new ArrayList<LaunchItem>(10);
		
		
		for (int i = 0; i < mDataLst.size(); ++i)
		{
			int extr_name = mDataLst.get(i).dirNameIndex;
			String strName = mDataF.getExtrName(extr_name);
			if (strName == null)
			{
				strName = "null";
			}				
			LaunchItem b = new LaunchItem(
											R.drawable.tab_bak, 
											R.drawable.tab_fore, 
											0, 
											0, 
											strName);
			
			nameLst.add(b);
		}
		
		
		return nameLst;
		
	}
	
	/**
	 * Rebuilds the content for the tab bar's current index. Pictures are fetched with content type
	 * 1 and scaled to the screen density, and text with content type 0. An index of -1 leaves that
	 * field null.
	 */
	private void updateContent()
	{
		int iCurrent = mTabBar.getCurrentIndex();
		if (mCurrentIndex == iCurrent)
		{
			return ;
		}

		mCurrentIndex = iCurrent;
		
		HaExtrDir cU = mDataLst.get(mCurrentIndex);
		
		mItemLst.clear();
		
		for (int i = 0; i < cU.dirItemLst.size(); ++i)
		{
			HaExtrItem itemUi = cU.dirItemLst.get(i);
			
			// An item without its own name takes the directory's name. This writes into the stored
			// item, so the fallback persists.
			if (itemUi.nameIndex == -1)
			{
				itemUi.nameIndex = cU.dirNameIndex;
			}
			String nameStr = null;
			BitmapDrawable bp = null;
			String txtStr = null;
			
			nameStr = mDataF.getExtrName(itemUi.nameIndex);
			
			if (itemUi.picIndex != -1)
			{
				bp = (BitmapDrawable) mDataF.getExtrContent(itemUi.picIndex,
						1, this.mComconImg.getResources());
			
				
				Resources r = getResources();
	            if(bp != null)
				    bp.setTargetDensity(r.getDisplayMetrics().densityDpi);
			}
			
			if (itemUi.txtIndex != -1)
			{
				txtStr = (String)mDataF.getExtrContent(itemUi.txtIndex,
						0, this.mComconImg.getResources());
			}
			int special = itemUi.specialIndex;
			

			mItemLst.add(new HaExtrContentItem(nameStr, bp,txtStr, special));
		}

		// Exactly one item goes to the scroll view. Zero or several go to the list, so an empty
		// directory shows an empty list.
		if (mItemLst.size() == 1)
		{
			HaExtrContentItem ciItem = mItemLst.get(0);

			//将公共的详细信息显示出来
			if (ciItem.picDrawable != null)
			{
				mComconImg.setVisibility(View.VISIBLE);
				mComconImg.setImageDrawable(ciItem.picDrawable);
			}
			else
			{
				mComconImg.setVisibility(View.GONE);
			}

			if(ciItem.textStr != null)
			{
				
				this.mComconTxt.setVisibility(View.VISIBLE);
				mComconTxt.setText(ciItem.textStr);
			}
			else
			{
				this.mComconTxt.setVisibility(View.GONE);
			}

			// Both views are children of mLayout_about; the chosen one is raised and made visible,
			// and the other is hidden.
			this.mLayout_about.bringChildToFront(this.mComconTv);
			mComconTv.setVisibility(View.VISIBLE);
			mDirLstLv.setVisibility(View.GONE);
			
			Animation mHiddenAction = AnimationUtils.loadAnimation(this,
                    R.anim.a2);
			mComconTv.setAnimation(mHiddenAction);
		}
		else
		{
			mDirAdapter.setList(mItemLst);
			mDirAdapter.notifyDataSetChanged();
			
			this.mLayout_about.bringChildToFront(this.mDirLstLv);
			mComconTv.setVisibility(View.GONE);
			mDirLstLv.setVisibility(View.VISIBLE);

			Animation mHiddenAction = AnimationUtils.loadAnimation(
						this, R.anim.a2);
			
			mDirLstLv.setAnimation(mHiddenAction);
		}
		
		return ;
	}
	
	/**
	 * Ignores the passed index; updateContent reads the tab bar's current index itself.
	 */
	class HaLaunchIntClass implements HaLaunchBar.HaLaunchInt
	{
		public void processClickIndex(int index)
		{
			updateContent();
		}
	}	
	
	/**
	 * mDataLst and mItemLst must exist before getDirData and the adapter use them.
	 * setCurrentIndex(0) must precede updateContent so that it reads tab 0.
	 */
	private void init()
	{
		Button btnReturn = (Button)findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HaExtrAboutBrowser.this.finish();
			}
		});
		
		TextView title = (TextView)findViewById(R.id.title_text);
		title.setText(titleName);
		
		mTabBar = (HaLaunchBar)findViewById(R.id.about_tab);
		mTabBar.setLaunchInt(new HaLaunchIntClass());
		
		mLayout_about = (RelativeLayout)findViewById(R.id.about_layout);
		
		mDirLstLv = (ListView)findViewById(R.id.about_dir_con);
		mComconTv = (ScrollView)findViewById(R.id.about_comm_con);
		mComconImg = (ImageView)findViewById(R.id.about_comm_conimg);
		mComconTxt = (TextView)findViewById(R.id.about_comm_contxt);
		
		this.mDataLst = new ArrayList<HaExtrDir>(10);
		mItemLst = new ArrayList<HaExtrContentItem>(20);
		mDirAdapter = new MyAdapter(this, mItemLst);
		mDirLstLv.setAdapter(mDirAdapter);
		mDirLstLv.setOnItemClickListener(this);
		
		getDirData();
		
		// With no readable directory, the activity closes and skips the tab and content setup.
		if (mDataLst == null || mDataLst.isEmpty())
		{
			Log.e("HaExtrAboutBrowser", "mDataLst is empty!");
			finish();
			
			return ;
		}
		
		ArrayList<LaunchItem> nameLst = getDirNameLst();
		
		// A single directory needs no switching, so the tab bar is hidden.
		if (nameLst != null && nameLst.size() == 1)
		{
			mTabBar.setVisibility(View.GONE);
		}
		else
		{
			mTabBar.setVisibility(View.VISIBLE);
		}
		
		mTabBar.setLaunchItemLst(nameLst);
		mTabBar.setCurrentIndex(0);
		
		updateContent();
		
		return ;
	}
	
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		// requestFeature must run before setContentView, as the platform requires.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.extraboutbrowser);
		// Must be set before init, because getDirData and getDirNameLst return early without it.
		mDataF = ((HaApp)getApplication()).getDataFactory(this,true);
	
		Intent intent = getIntent();
		titleName = intent.getStringExtra("com.jx.healthaadvisor.subTitle");
		mIndex = intent.getIntArrayExtra("com.jx.healthaadvisor.subIndexArray");
		
		init();
	}
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
	}
	
	

	/**
	 * position indexes mItemLst. Special index -1 opens the detail screen with the row's name and
	 * text. A positive index opens HaItemContent with that index and the name. Zero or other
	 * negatives only log.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if (parent == mDirLstLv)
		{
			HaExtrContentItem item = mItemLst.get(position);
			
			if (item.specialIndex == -1)
			{
				AnLiDetailActivity.actionStart(this, item.nameStr, item.textStr);
			}
			else if (item.specialIndex > 0)
			{
				
				final int index = item.specialIndex;
				
				Intent intent = new Intent(this, HaItemContent.class);

				intent.putExtra("com.jx.healthaadvisor.contentIndex", index);
				intent.putExtra("com.jx.healthaadvisor.contentName", item.nameStr);
				startActivity(intent);
			}
			else
			{
				Log.e(TAG, "unknow index !");
			}

		}
		
		
		return ;
	}

	public void onClick(View v) 
	{
		return ;
	}	
}
