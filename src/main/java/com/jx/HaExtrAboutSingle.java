/*
 * Shows the items of a single directory, given by the first index in the launching intent, as a
 * grid of names that can be forced to one column. init reads that directory's flat record into
 * mDataLst and builds mDirNameLst with one name per item in the same order. It then hands the
 * names to HaExtrAboutSingleAdapter. A tapped position picks both the item and its name, and opens
 * HaItemContent or HaExtrItemBrowser depending on which content indices the item has.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jx.HaExtrBrowser.HaExtrDir;
import com.jx.HaExtrBrowser.HaExtrItem;

import java.util.ArrayList;

public class HaExtrAboutSingle  extends Activity implements OnItemClickListener,OnClickListener
{
	private HaDataFactory mDataF = null;
	
	private RelativeLayout mDirLayout = null;
	private GridView mDirLstLv = null;
	private HaExtrAboutSingleAdapter mDirAdapter = null;
	
	private ArrayList<HaExtrDir> mDataLst = null;
	private ArrayList<String> mDirNameLst = null;
	
	private String mTitleName = null;
	private int[] mIndex = null;
	
	/**
	 * Read from the intent; when true, the grid is forced to one column, otherwise the layout's
	 * column count stays.
	 */
	private boolean bSingleCol = false;
	
	/**
	 * Uses the same record layout as HaExtrAboutBrowser: three header values, then four per item,
	 * capped at the directory count. Only mIndex[0] is read. An empty array or an index at or
	 * beyond the factory's count leaves mDataLst empty.
	 */
	private void getDirData()
	{
		ArrayList<Integer> dirList = new ArrayList<Integer>();
		if (mDataF == null)
		{
			return ;
		}
		
		if (mIndex.length == 0)
		{
			return ;
		}
		
		int count = mDataF.getExtrItemCount();
		int itemIndex = mIndex[0];
		
		if (itemIndex >= count)
		{
			 Log.v("getDirData", "getExtrItemData false");

			return ;
		}
		
		dirList.clear();
	
		if (!mDataF.getExtrItemData(itemIndex, dirList) || dirList.size() < 6)
		{
			 Log.v("getDirData", "getExtrItemData false");
			 
			 return ;
		}

		int main_name_index = dirList.get(0);
		int extr_count = dirList.get(1);
		int dirCount = dirList.get(2);
		
		HaExtrDir ui = new HaExtrDir(main_name_index, extr_count, dirCount);

		mDataLst.add(ui);

		// each item is stored as 4 values after the 3-value header
		for (int itemNo = 0; itemNo < (dirList.size() - 3) / 4; ++itemNo) 
		{

			if (itemNo >= dirCount)
			{
				break;
			}
			
			int pos = 3 + itemNo * 4;
			int name_index = dirList.get(pos + 0);
			int type_index = dirList.get(pos + 1);
			int content_index = dirList.get(pos + 2);
			int special_index2 = dirList.get(pos + 3);

			HaExtrBrowser.HaExtrItem itemUi = new HaExtrBrowser.HaExtrItem(name_index, content_index,
					type_index, special_index2);

			ui.dirItemLst.add(itemUi);
		}
		
		return ;
	}
	
	
	/**
	 * Builds names in item order, so a grid position indexes both mDirNameLst and dirItemLst. The
	 * fallback for nameIndex -1 is local here; the stored item keeps -1.
	 */
	private void getDirNameLst()
	{
		if (mDataF == null)
		{
			return ;
		}
		
		if (mDataLst.size() == 0)
		{
			return ;
		}
		
		HaExtrDir cU = mDataLst.get(0);
		
		for (int i = 0; i < cU.dirItemLst.size(); ++i)
		{
			HaExtrItem item = cU.dirItemLst.get(i);
			int nameIndex = item.nameIndex;
			
			if (nameIndex == -1)
			{
				nameIndex = cU.dirNameIndex;
			}
			
			String nameStr = mDataF.getExtrName(nameIndex);
			
			if (nameStr == null)
			{
				nameStr = "null";
			}
			
			mDirNameLst.add(nameStr);
		}

		return ;
	}	
	
	private void init()
	{
		Button btnReturn = (Button)findViewById(R.id.btn_return);
		btnReturn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HaExtrAboutSingle.this.finish();
			}
		});
		
		TextView title = (TextView)findViewById(R.id.title_text);
		title.setText(mTitleName);
		
		mDirLstLv = (GridView)findViewById(R.id.abouts_dir_con);
		if(bSingleCol)
			mDirLstLv.setNumColumns(1);
		
		mDirNameLst = new ArrayList<String>(100);
		mDataLst = new ArrayList<HaExtrDir>(100);
	
		
		// getDirNameLst reads mDataLst.get(0), so the data must load first. Both lists are filled
		// before the adapter wraps mDirNameLst.
		getDirData();
		getDirNameLst();
		
		mDirAdapter = new HaExtrAboutSingleAdapter(this,mDirNameLst,R.layout.diritem,mDirLstLv);
		// Row views take their own clicks through the adapter, which calls onItemClick with
		// mDirLstLv as parent so the parent check passes.
		mDirAdapter.setOnItemClickListener(this);
		
		mDirLstLv.setAdapter(mDirAdapter);
		mDirLstLv.setOnItemClickListener(this);
		
		return ;
	}
	
	@Override
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.extraboutsinglebrowser);
		mDataF = ((HaApp)getApplication()).getDataFactory(this,true);
		Intent intent = getIntent();
		mTitleName = intent.getStringExtra("com.jx.healthaadvisor.subTitle");
		mIndex = intent.getIntArrayExtra("com.jx.healthaadvisor.subIndexArray");
		bSingleCol = intent.getBooleanExtra("com.jx.healthaadvisor.subSingleCol", false);
		
		init();
	}
	
	@Override
	public void onDestroy() {	
		super.onDestroy();
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if (parent == mDirLstLv)
		{
			HaExtrDir cU = mDataLst.get(0);
			HaExtrItem item = cU.dirItemLst.get(position);

			
			// An item with neither a picture nor a text index is a link. With special index -1 the
			// tap is ignored; otherwise HaItemContent opens with that index and the item's name.
			if (item.picIndex == -1 && item.txtIndex == -1)
			{
				if(item.specialIndex == -1)
					return ;
				
				final int index = item.specialIndex;
				String name = mDirNameLst.get(position);
				Intent intent = new Intent(this, HaItemContent.class);
				intent.putExtra("com.jx.healthaadvisor.contentIndex", index);
				intent.putExtra("com.jx.healthaadvisor.contentName", name);

				startActivity(intent);
				overridePendingTransition(R.anim.a2, R.anim.a1);

			}
			else
			{
				// Passes the raw indices, so the name index may be -1 when the item had no name of
				// its own.
				Intent intent = new Intent(this, HaExtrItemBrowser.class);
				intent.putExtra("com.jx.healthaadvisor.extraitemname", item.nameIndex);
				intent.putExtra("com.jx.healthaadvisor.extraitemtype", item.txtIndex);
				intent.putExtra("com.jx.healthaadvisor.extraitemcindex", item.picIndex);
				
							
				startActivity(intent);
				overridePendingTransition(R.anim.a2, R.anim.a1);

			}
		}
		
		return ;
	}
	
	public void onClick(View v) 
	{
		return ;
	}		
}
