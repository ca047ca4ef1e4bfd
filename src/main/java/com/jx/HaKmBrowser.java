/*
 * An activity that lets the user browse a directory tree read through HaDataFactory, showing the
 * current directory's items in a GridView and the path taken as a clickable breadcrumb in
 * HaClickTextView. getDirItemLst fills four parallel lists, one entry per grid position, and both
 * click paths read them by position. Tapping a type 0 item descends and pushes a history record.
 * Tapping a type 1 item starts HaItemContent. Tapping an earlier breadcrumb pops history back to
 * that node and reloads it. onCreate must obtain the data factory before init, which loads the
 * root.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class HaKmBrowser extends Activity implements AdapterView.OnItemClickListener {
			
	private RelativeLayout mRootLayout = null;
	private HaDataFactory mDataF = null;
	private GridView mDirLstLv = null;
	/**
	 * mIndexLst, mNameLst, mTypeLst and mContentLst are parallel: entry i of each describes grid
	 * position i, and all four are rebuilt together.
	 */
	private ArrayList<Integer> mIndexLst = null;
	private ArrayList<String> mNameLst = null;
	private ArrayList<Byte> mTypeLst = null;
	private ArrayList<Integer> mContentLst = null;
	/**
	 * History stack: element 0 is the root, the last element is the directory now shown.
	 */
	private ArrayList<HaDirHistoryRecord> mDirHistoryLst = null;
	private HaDirAdapter mDirAdapter = null;
	private HaClickTextView mDirHisView = null;
	/**
	 * -1 means no root position is opened automatically after init.
	 */
	private int mStartIndex = -1;
	
	class HaDirHistoryIntProcess implements HaClickTextView.HaClickInt
	{
		public HaDirHistoryIntProcess(){}
		/**
		 * Clicking the current (last) node does nothing. With history root, A, B, C and index 1, B
		 * and C are removed, A is reloaded, and A's saved selection is restored.
		 */
		public void processClickIndex(int index) 
		{
			// Going back to an earlier node drops every deeper history entry
			if (index < mDirHistoryLst.size() - 1)
			{
				while (mDirHistoryLst.size() - 1 > index)
				{
					mDirHistoryLst.remove(mDirHistoryLst.size() - 1);
				}
				
				HaDirHistoryRecord dirrec = mDirHistoryLst.get(index);
				
				setHisViewNodeLst(mDirHisView, mDirHistoryLst);
				mRootLayout.requestLayout();
				mDirHisView.invalidate();
				
				getDirItemLst(dirrec.addr);
				mDirAdapter.setDataLst(mNameLst);
				mDirAdapter.setSelection(dirrec.selection);
				mDirLstLv.startLayoutAnimation();
			}
		}
	}
	
	/**
	 * addr locates the directory in the data factory; selection is the grid position last tapped
	 * inside it, saved so returning restores it.
	 */
	class HaDirHistoryRecord
	{
		int addr;
		int start;
		int selection;
		String nodeStr;
		
		HaDirHistoryRecord(int addr, int start, int selection, String nodeStr)
		{
			this.addr = addr;
			this.start = start;
			this.selection = selection;
			this.nodeStr = nodeStr;
		}
	}
	
	/**
	 * Breadcrumb labels are passed in history order, root first.
	 */
	private void setHisViewNodeLst(HaClickTextView textView, ArrayList<HaDirHistoryRecord> histgLst)
	{
		ArrayList<String> nodelst = new ArrayList<String>();
		for (int i = 0; i < histgLst.size(); i++)
		{
			HaDirHistoryRecord record = histgLst.get(i);
			nodelst.add(record.nodeStr);
		}
		textView.setNodeLst1(nodelst);
	}
	
	/**
	 * If setDirAddr fails, the resource is reopened and the call retried once; a second failure is
	 * only logged and loading continues.
	 */
	private void getDirItemLst(int addr)
	{
		if (mDataF == null)
		{
			return;
		}
		if (!mDataF.setDirAddr(addr))
		{
			mDataF.openResouce(HAConfigUtil.AJZBB_DATA_FILEPATH.getBytes());
			if (!mDataF.setDirAddr(addr))
			{
				Log.e("HaKmBrowser", "mDataF.setDirAddr(addr) is false !");
			}
		}
		int nSubItemCount = mDataF.getDirSubItemCount();
		
		// Cleared first so the lists hold only this directory's items before the factory fills
		// them.
		mIndexLst.clear();
		mTypeLst.clear();
		mContentLst.clear();
		mNameLst.clear();
		
		mDataF.getDirSubItemNameIndex(mIndexLst);
		mDataF.getDirSubItemType(mTypeLst);
		mDataF.getDirSubItemAddr(mContentLst);
		
		String itemName = null;
		for (int year = 0; year < nSubItemCount; year++)
		{
			// Each sub-item carries a name index that is resolved to its display string.
			int index = Integer.valueOf(mIndexLst.get(year));
			itemName = mDataF.getDirItemName(index);
			mNameLst.add(itemName);
		}
	}
	
	private void init()
	{
		mDirHisView = (HaClickTextView)findViewById(R.id.hist_dir);
		mDirLstLv = (GridView)findViewById(R.id.list_dir);
		mRootLayout = (RelativeLayout)findViewById(R.id.layout_dir);
		
		Button btn = (Button)findViewById(R.id.btn_return);
		btn.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				HaKmBrowser.this.finish();
			}
		});
		
		TextView tv = (TextView)findViewById(R.id.title_text);
		Resources res = getResources();
		tv.setText(res.getString(R.string.kemu_tag));
		
		// The lists must exist before getDirItemLst(0), which clears and fills them.
		mIndexLst = new ArrayList<Integer>(100);
		mTypeLst = new ArrayList<Byte>(100);
		mContentLst = new ArrayList<Integer>(100);
		mNameLst = new ArrayList<String>(100);
		mDirHistoryLst = new ArrayList<HaDirHistoryRecord>(10);
		
		getDirItemLst(0);
		String rootstr = res.getString(R.string.kemu_root);
		// The root record uses address 0, matching the directory just loaded.
		HaDirHistoryRecord histRecord = new HaDirHistoryRecord(0, 0, 0, rootstr);
		mDirHistoryLst.add(histRecord);
		setHisViewNodeLst(mDirHisView, mDirHistoryLst);
		mDirHisView.setSpliteStr(null);
		mRootLayout.requestLayout();
		mDirHisView.invalidate();
		
		mDirAdapter = new HaDirAdapter(this, mNameLst, R.layout.diritem, mDirLstLv);
		mDirAdapter.setOnItemClickListener(this);
		mDirLstLv.setAdapter(mDirAdapter);
		mDirHisView.setClickInt(new HaDirHistoryIntProcess());
		mDirLstLv.setOnItemClickListener(this);
		// Replays a tap on that root position, letting a caller open one subject directly.
		if (mStartIndex != -1) {
			onItemClick(mDirLstLv, null, mStartIndex, mStartIndex);
		}
	}
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mStartIndex = intent.getIntExtra("com.jx.healthaadvisor.subjectIndex", -1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        					  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kmbrowser);
        mDataF = ((HaApp)HaKmBrowser.this.getApplication()).getDataFactory(this, true);
        init();
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    }
    
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		if (parent == mDirLstLv)
		{
			// Both branches read the parallel lists at position, so position must index the
			// directory currently loaded.
			mDirAdapter.setSelection(position);
			
			byte type = mTypeLst.get(position);
			if (type == 0x0)
			{
				int addr = mContentLst.get(position);
				String name = new String(mNameLst.get(position)); 
				
				// Saves the tapped position in the current record before pushing the child, so a
				// breadcrumb click back restores it.
				HaDirHistoryRecord record = mDirHistoryLst.get(mDirHistoryLst.size() - 1);
				record.selection = position;
				
				HaDirHistoryRecord histRecord = new HaDirHistoryRecord(addr, 0, 0, name);
				mDirHistoryLst.add(histRecord);
				setHisViewNodeLst(mDirHisView, mDirHistoryLst);
				mRootLayout.requestLayout();
				mDirHisView.invalidate();

				// The argument is read before getDirItemLst replaces the lists.
				getDirItemLst(mContentLst.get(position));
				mDirAdapter.setDataLst(mNameLst);
				mDirLstLv.startLayoutAnimation();
			}
			else if (type == 0x01)
			{
				int idx = mContentLst.get(position);
				String subjectName = mNameLst.get(position);
				// The content index and name from the tapped item go to HaItemContent as extras.
				Intent intent = new Intent(this, HaItemContent.class);
				intent.putExtra("com.jx.healthaadvisor.contentIndex", idx);
				intent.putExtra("com.jx.healthaadvisor.contentName", subjectName);
				startActivity(intent);
				overridePendingTransition(R.anim.a2, R.anim.a1);
	    	}
		}
	}
}
