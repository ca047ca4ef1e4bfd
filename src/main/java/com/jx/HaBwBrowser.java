/*
 * Shows the stored body parts as a clickable breadcrumb and, in a grid, the items of the selected
 * part; tapping an item opens its content screen. onCreate reads the data factory and the part
 * name from the intent. init then builds the working lists and runs getBuNameLst, getBuWeiInfoLst
 * and updateBwBrowerContent in that order, each reading lists filled by an earlier step. The
 * adapter holds the very mNameLst that getBuWeiInfoLst clears and refills, so switching parts is a
 * refill followed by setDataLst.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;

import com.telink.TelinkApplication;

import java.util.ArrayList;

public class HaBwBrowser extends Activity implements OnItemClickListener {
	static final String[] mBwStr = TelinkApplication.getInstance().getResources().getStringArray(R.array.body_part);
	private HaDataFactory mDataF=null;
	private GridView mDirLstLv = null;
	private HaBwAdapter mDirAdapter = null;
	private HaClickTextView mBwTv = null;
	
	/*内部需要使用的数据变量*/
	private ArrayList<String> mBwNameLst = null;//所有数据库中存储的部位
	private ArrayList<Integer> mBwNameIndex = null;//部位名称在mBwNameLst中的索引
	private ArrayList<Integer> mNameIndexLst = null;
	private ArrayList<Integer> mNameContentIndexLst = null;
	private ArrayList<String> mNameLst = null;
	private ArrayList<String> mBwLst = null;
	private String mBwName = null;//父界面中选中的部位名称
	private int mBwIndex = 0;//当前选中部位名称在mBwNameIndex中的索引index
	
	/**
	 * Example: stored names [A,B,C] and mBwStr [C,A] give mBwNameIndex [2,0]; names missing from
	 * the store are logged and skipped. If mBwName is A, its stored position 0 sits at position 1
	 * of mBwNameIndex, so mBwIndex becomes 1; an unknown name gives 0.
	 */
	private void getBuNameLst(){
		if(null==mDataF){
			return;
		}
		mBwNameLst.clear();
		
		int count = mDataF.getBuWeiCount();
		for(int i=0;i<count;i++){
			mBwNameLst.add(mDataF.getBuWeiName(i));
		}
		//获取人体部位在mBwNameLst中的索引位置
		mBwNameIndex.clear();
		int length = mBwStr.length;
		for(int i=0;i<length;i++){
			int index = mBwNameLst.indexOf(mBwStr[i]);
			if(index!=-1){//找到含有的字符串
				mBwNameIndex.add(Integer.valueOf(index));
			}else{
				Log.v("bwstr", "no found namestr: "+mBwStr[i]);
			}
		}
		//获取当前部位名称在mBwNameLst中的索引位置
		int index = mBwNameLst.indexOf(mBwName);
		if(index!=-1){//找到含有的字符串
			index = mBwNameIndex.indexOf(Integer.valueOf(index));
			if(index!=-1){
				mBwIndex=index;
			}else{
				mBwIndex=0;
			}
		}else{
			mBwIndex=0;
		}
	}
	/**
	 * Refills the three item lists in place for the part at mBwIndex; mBwNameIndex must not be
	 * empty, or the lookup below throws.
	 */
	private void getBuWeiInfoLst(){
		int count=0;
		if(null==mDataF){
			return;
		}
		mNameIndexLst.clear();
		mNameContentIndexLst.clear();
		mNameLst.clear();
		//内部的记录的部位索引，需要通过mBwNameIndex来获得真实索引
		count=mBwNameIndex.get(mBwIndex);
		mDataF.getBuWeiItemsNameIndex(count,mNameIndexLst);
		mDataF.getBuWeiItemsContentIndex(count,mNameContentIndexLst);
		count = mNameIndexLst.size();
		
		for(int i=0;i<count;i++){
			mNameLst.add(mDataF.getDirItemName(mNameIndexLst.get(i).intValue()));
		}
		
	}
	/**
	 * Hands the breadcrumb the part names in mBwStr order together with the click callback;
	 * setCurrNodeIndex must follow setNodeLst1, which resets the view's current node to the last
	 * one.
	 */
	private void updateBwBrowerContent()
	{
		int length = mBwNameLst.size();
		StringBuffer buffer=new StringBuffer();
		int[] startIndex = new int[length];
		int[] endIndex = new int[length];
		

		mBwLst.clear();
		for(int i=0;i<mBwNameIndex.size();i++){
			startIndex[i] = buffer.length();
			buffer.append(mBwNameLst.get(mBwNameIndex.get(i).intValue()));
			endIndex[i] = buffer.length();
			if(i!=(length-1)){
				buffer.append(new String("  "));
			}
			mBwLst.add(mBwNameLst.get(mBwNameIndex.get(i).intValue()));
		}		
		SpannableString ss = new SpannableString(buffer);
		for(int i=0;i<mBwNameIndex.size();i++){
			if(i==mBwIndex){
				ss.setSpan(new BackgroundColorSpan(Color.YELLOW), startIndex[i], endIndex[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}else{
				ss.setSpan(new HaBwLink(mBwNameLst.get(mBwNameIndex.get(i).intValue()), i), startIndex[i], endIndex[i], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		mBwTv.setNodeLst1(mBwLst);
		mBwTv.setClickInt(new HaBwIntProcess());
		mBwTv.setCurrNodeIndex(mBwIndex);
	}
	
	private void init(){
		mDirLstLv = (GridView) findViewById(R.id.list_bwbrowser_lv);
		mBwTv = (HaClickTextView)findViewById(R.id.bwbrowser_tv);			
		ImageView returnBtn = (ImageView)findViewById(R.id.btn_return);	
		returnBtn.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Created before the loaders run, since each loader clears its lists first.
		mBwNameLst = new ArrayList<String>(100);
		mBwNameIndex = new ArrayList<Integer>(100);
		mNameIndexLst = new ArrayList<Integer>(100);
		mNameContentIndexLst = new ArrayList<Integer>(100);
		mNameLst = new ArrayList<String>(100);
		mBwLst = new ArrayList<String>(100);
		
		getBuNameLst();
		getBuWeiInfoLst();
		updateBwBrowerContent();

		mDirAdapter = new HaBwAdapter(this,mNameLst,R.layout.diritem,mDirLstLv);
		mDirAdapter.setOnItemClickListener(this);
		mDirLstLv.setAdapter(mDirAdapter);
		mDirLstLv.setOnItemClickListener(this);
		
		
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.bwbrowser);
        
        // init reads mDataF and mBwName, so both are set before it runs; a null factory makes the
        // loaders return without filling anything.
        mDataF = ((HaApp)getApplication()).getDataFactory(this,true);
        mBwName = getIntent().getStringExtra("com.jx.healthaadvisor.buweiname");
        
        init();
    	
    }
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    }


	public void onItemClick(AdapterView<?> parent, View v, int  position, long id) {
		int resultIndex=0;
		String resultName = null;
		
		// The adapter forwards button clicks with mDirLstLv as the parent, so clicks from both
		// routes pass this test.
		if(parent==mDirLstLv){
			mDirAdapter.setSelection(position);
			// The same position is read from both lists, which getBuWeiInfoLst fills in step.
			resultIndex = mNameContentIndexLst.get(position).intValue();
			resultName = mNameLst.get(position);
			
			Intent it = new Intent(this,HaItemContent.class);
			it.putExtra("com.jx.healthaadvisor.contentIndex", resultIndex);
			it.putExtra("com.jx.healthaadvisor.contentName", resultName);
			startActivity(it);
			this.overridePendingTransition(R.anim.a2, R.anim.a1);
		}
		
	}
	
	class HaBwLink extends URLSpan{
		private int mIndex = 0;
		private String mUrl = null;
		
		HaBwLink(String url,int index){
			super(url);
			mIndex = index;
			mUrl = url;
		}
		
	    @Override  
	    public void onClick(View widget) 
	    {  
	    	// Reloads the chosen part's items, rebuilds the breadcrumb with that part selected,
	    	// and resets the grid's selection before replaying its layout animation.
	    	mBwIndex = mIndex;
	    	getBuWeiInfoLst();
	    	updateBwBrowerContent();
	    	mDirAdapter.setDataLst(mNameLst);
			mDirLstLv.startLayoutAnimation();
	    }  		
	}
	class HaBwIntProcess implements HaClickTextView.HaClickInt{
		HaBwIntProcess(){
			
		}
		@Override
		public void processClickIndex(int nodeIndex) {
			// The breadcrumb is not rebuilt here, so the view keeps the current node it set itself
			// before calling back.
			mBwIndex = nodeIndex;
	    	getBuWeiInfoLst();
	    	mDirAdapter.setDataLst(mNameLst);
			mDirLstLv.startLayoutAnimation();
		}
	}
}
