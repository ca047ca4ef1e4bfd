/*
 * Builds the home screen with two pages inside one parent layout: a body-part page and a subject
 * page, and shows one of them by bringing it to the front. onViewCreated gets the data factory
 * from the application, then initUi binds views and the launch bar, and initUiData fills the name
 * lists from the factory and hands them to the grids, the clickable index strips and the search
 * drop-down. Taps on buttons, grid items, index strips, the body image, launch items and link
 * spans each open a browser activity with name or index extras. onActivityResult can rebuild all
 * lists, and the launch bar's timer follows onResume and onPause.
 */
package com.jx.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jx.HaApp;
import com.jx.HaBwBrowser;
import com.jx.HaClickTextView;
import com.jx.HaDataFactory;
import com.jx.HaExtrAboutBrowser;
import com.jx.HaExtrAboutSingle;
import com.jx.HaExtrBrowser;
import com.jx.HaKmBrowser;
import com.jx.HaLaunchBar;
import com.jx.HaRvBrowser;
import com.jx.HaSearchBrowser;
import com.jx.R;
import com.telink.TelinkApplication;

import java.util.ArrayList;

public class HalogoFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
	private  View    mMainView     = null;
	//数据接口
	private HaDataFactory dataF=null;	
	// Top_Level	
	private RelativeLayout mLgLayout=null;
	/**
	 * mLgLayout is the parent of these two page layouts. Whichever child was last passed to
	 * bringChildToFront is the page shown, and mBwKmState records which one that is.
	 */
	private RelativeLayout mBwLayout=null;
	private RelativeLayout mKmLayout=null;

	private GridView      mKmGv         = null;//科目清单	
	private HaKmAdapter        mKmAdapter    = null;//科目适配器
	
	/**
	 * Its drop-down suggestions come from mSortNameLst through mEditAdapter.
	 */
	private AutoCompleteTextView mSearchEdit=null;
	private Button         mSearchBtn = null;
	private Button         mRecentBtn = null;//常用快捷方式
	private HaClickTextView    mBwTv      = null;//部位索引条
	
	private Button         mNewsTip      = null;//消息提示按钮	
	private Button         mSwitchBwBtn   = null;//部位界面切换键
	private Button                 mSwitchKmBtn   = null;//科目界面切换键
	private Button         mExampleBtn   = null;//典型例子按钮
	private Button         mAboutBtn     = null;//关于按钮
	private HaLaunchBar	mLaunchBar = null;
	
	private RelativeLayout mCharactorLayout=null;
	
	private GridView       mKmGv1         = null;//科目清单	
	private HaClickTextView    mBwTv1      = null;//部位索引条
	private HaKmAdapter1        mKmAdapter1    = null;//科目适配器	
	/**
	 * This list is shared by two steps. getDirItemLst fills it with directory item indices, then
	 * sortBwNameLst clears it and refills it with body-part positions, so subject names must be
	 * copied out before the body-part step runs.
	 */
	private ArrayList<Integer>  mIndexLst    = null;//内外问等导列表
	private ArrayList<String>   mKmNameLst   = null;//科目名称列表
	private ArrayList<String>   mSortNameLst = null;//可索引名称列表
	//测量值 让每个子项行距都比较合适
	final int VeritcalSpacing = 3;
	//部位
	final static String[]     mBwStr       = TelinkApplication.getInstance().getResources().getStringArray(R.array.body_part);
	private ArrayList<String>   mBwNameLst   = null;//部位名称列表
	/**
	 * Body-part names in display order. A click index from HaBwIntProcess is resolved against this
	 * list, so positions must match the strips' node list.
	 */
	private ArrayList<String> mBwLst = null;
	private ArrayAdapter<String>  mEditAdapter=null;//搜索适配器
	//部位
	private       HaBwImageView mBwImageView=null;
	private HaBwIntClass mBwBodyInt=null;	
	/**
	 * Set to BUWEI_STATE (0) when the body-part page is in front and to KEMU_STATE (1) for the
	 * subject page. It starts at 0.
	 */
	private int mBwKmState=0;
	private final static int BUWEI_STATE=0;
	private final static int KEMU_STATE=1;
	//启动按钮和例子并列
	final int[] mLaunchStr = {R.string.classic_example,R.string.launch_zln,R.string.launch_mrmt,R.string.launch_bj,R.string.launch_nxb,R.string.launch_fkb,R.string.launch_ajc};
	final int[] mLaunchIcon = {R.drawable.status_logo,R.drawable.logo_zln_nor,R.drawable.logo_mt_nor,R.drawable.logo_bj_nor,R.drawable.logo_nk_nor,R.drawable.logo_fk_nor,R.drawable.logo_cs_nor};
	final int[] mLaunchDownIcon = {R.drawable.status_logo,R.drawable.logo_zln_down,R.drawable.logo_mt_down,R.drawable.logo_bj_down,R.drawable.logo_nk_down,R.drawable.logo_fk_down,R.drawable.logo_cs_down};
	final int[][] mLaunchIndex = { {0},{5},{6},{7},{8},{9},{1,2,3,4},{10} };
	static final String VersionCheckServeUrl="http://www.vendor-site.example/download/";
	static final String VersionDespFile = "zbbb_versioninfo.txt";
	/**
	 * Request codes for startActivityForResult, which onActivityResult switches on.
	 */
	static final int    mEscFromExtrCode=0;
	static final int    mEscFromResouceComb=1;
	static final int    mEscFromMz=2;
	
	static final int[]  exampleIndex={0};
	static final int[]  aboutIndex={1,2,3,4};
	
	/**
	 * 获取内外问等导引目录列表
	 */
	private void getDirItemLst(int addrInd){	
		// If dataF is null it returns at once, and both lists keep their old contents.
		if(dataF == null)
			return;
		// Moves the factory to directory addrInd. The count and sub-item indices below are read
		// relative to that address.
		dataF.setDirAddr(addrInd); 
		int count=dataF.getDirSubItemCount();
		//根目录不显示最后一项
		if(addrInd==0){
			if(count>0)
				count--;
		}
		// Clearing first keeps repeated calls from adding duplicates.
		mIndexLst.clear();
		mKmNameLst.clear();
		//获取索引列表
		dataF.getDirSubItemNameIndex(mIndexLst);
		// Assumes the factory wrote at least count indices into mIndexLst; otherwise get(i) throws
		// IndexOutOfBoundsException.
		for(int i=0;i<count;i++){
			int ind = mIndexLst.get(i);
			String name = dataF.getDirItemName(ind);
			mKmNameLst.add(name);
		}
	}	
	
	/**
	 * 获取可索引名称列表mSortNameLst
	 */
	private void getSortNameList(){
		// Appends without clearing, so it relies on initUiData having just created a fresh
		// mSortNameLst.
		if(dataF == null)
			return;
		//获取索引列表
		int count = dataF.getDirItemSortNameCount(); 
		
		if(count <= 0) 
			return;
		else{
			for(int i=0;i<count;i++){
				int type=dataF.getDirItemSortNameType(i);
				// Only entries of type 1 become search suggestions; other types are skipped.
				if(1==type){
					String name = dataF.getDirItemSortName(i);
					mSortNameLst.add(name);
				}
			}
			return;
		}			
	}
	
	/**获取部位名称列表*/
	private void getBuWeiNameList(){
		// Appends every body-part name in factory order. Display order is applied later by
		// sortBwNameLst.
		if(dataF == null)
			return;
		final int count = dataF.getBuWeiCount();		
		for(int i=0;i<count;i++){
			String buweiname = dataF.getBuWeiName(i);
			mBwNameLst.add(buweiname);
		}
	}


	/**
	 * 生成内外问等浏览文本
	 */
	private void creatKmBrowserContent() {
		// Joins the subject names with two spaces and records each name's start and end offset.
		// For example, "A" and "BC" give "A  BC" with ranges [0,1) and [3,5).
		int count = mKmNameLst.size();
		StringBuffer tmpBr = new StringBuffer();
		int tag1[] = {0};
		int[] startLst=new int[count]; 
		int[]  endLst=new int[count];
		int tag2[] = {0};
		for (int i=0;i< count;i++) {					
			tag1[0] = tmpBr.length();
			tmpBr.append(mKmNameLst.get(i));					
			tag2[0] = tmpBr.length();
			startLst[i]=tag1[0];
			endLst[i]=tag2[0];
			// No separator follows the last name, so the text has no trailing spaces.
			if (i != count- 1) {
				tmpBr.append(new String("  "));
			}
		}		
		SpannableString ss = new SpannableString(tmpBr);
		for (int i = 0; i < count; i++) {
			  //继承URLspan 现实效果为下划线
            ss.setSpan(new HaKmLink(mKmNameLst.get(i),i), startLst[i], endLst[i], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}	
		
		// Both adapters and both grids send clicks to this fragment's onItemClick.
		mKmAdapter = new HaKmAdapter(getActivity(),mKmNameLst,R.layout.diritem,mKmGv,3);
		mKmAdapter.setOnItemClickListener(this);
		mKmGv.setAdapter(mKmAdapter);
		mKmGv.setOnItemClickListener(this); 
		
		
		mKmAdapter1 = new HaKmAdapter1(getActivity(),mKmNameLst,R.layout.diritem,mKmGv,3);
		mKmAdapter1.setOnItemClickListener(this);
		mKmGv1.setAdapter(mKmAdapter1);	
		mKmGv1.setOnItemClickListener(this);
	}	
	
	/**
	 * 把部位字符调整的和关键字列表一样
	 */
	private void sortBwNameLst() {
		// Builds mIndexLst as the positions in mBwNameLst of each mBwStr entry, in mBwStr order.
		// For example, mBwStr {"head","hand"} with mBwNameLst {"hand","head"} gives {1,0}. Names
		// not found are logged and skipped, and for a duplicate name indexOf returns its first
		// position.
		mIndexLst.clear();
		int size=mBwStr.length;
	    for(int i=0;i<size;i++){
	    	String str=mBwStr[i];
	    	int index=mBwNameLst.indexOf(str);
	    	if(index!=-1){
	    		mIndexLst.add(index);
	    	}
	    	else{
			    Log.v("bwstr", "no found namestr: "+ str);
	    	}
	    }	    
	}
	/**
	 * 部位浏览界面字符浏览构造
	 */
	private void creatBwBrowserContent(){
		// Walks mIndexLst so the text, spans and mBwLst all follow mBwStr order rather than
		// factory order.
		int count = mBwNameLst.size();
		StringBuffer tmpBr = new StringBuffer();
		int tag1[] = {0};     
		int[]  startLst=new int[count]; 
		int[]  endLst=new int[count]; 
		int tag2[] = {0};
		for (int i = 0; i < mIndexLst.size(); i++) {					
			tag1[0] = tmpBr.length();
			tmpBr.append(mBwNameLst.get(mIndexLst.get(i)));
			tag2[0] = tmpBr.length();		
			startLst[i]=tag1[0];
			endLst[i]=tag2[0];
			if (i != count - 1) {
				tmpBr.append(new String("  "));
			}
			// mBwLst is not cleared here; initUiData creates a new one before each build.
			mBwLst.add(mBwNameLst.get(mIndexLst.get(i)));
		} 
		SpannableString ss = new SpannableString(tmpBr);
		for (int i = 0; i < mIndexLst.size(); i++) {
			  //继承URLspan 现实效果为下划线
            ss.setSpan(new HaBwLink(mBwNameLst.get(mIndexLst.get(i)),mIndexLst.get(i)), startLst[i], endLst[i], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		}			
		//设置可点击标签
		mBwTv.setNodeLst1(mBwLst);
		mBwTv.setClickInt(new HaBwIntProcess());
		
		mBwTv1.setNodeLst1(mBwLst);
		mBwTv1.setClickInt(new HaBwIntProcess());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// Inflated with a null parent, so the root element's layout_* attributes from the XML are
		// not applied against the container.
		mMainView = inflater.inflate(R.layout.fragment_logo_y,null);
		return mMainView;
	}
	
	/**
	 * UI初始化
	 */
	private void initUi(View view) {
		mLgLayout=(RelativeLayout)view.findViewById(R.id.layout_logo);
		mBwLayout=(RelativeLayout)view.findViewById(R.id.layout_buwei);
		mKmLayout=(RelativeLayout)view.findViewById(R.id.layout_km);
		
		mSearchEdit=(AutoCompleteTextView)view.findViewById(R.id.search_edit);
		mSearchBtn=(Button)view.findViewById(R.id.search_btn);
		mRecentBtn=(Button)view.findViewById(R.id.recent_btn);
		//科目界面
		mKmGv        = (GridView)view.findViewById(R.id.list_km_lv);
		mKmGv.setVerticalSpacing(VeritcalSpacing);		
		//两界面公用索引
		mBwTv        = (HaClickTextView)view.findViewById(R.id.bw_tv);		 
        //部位界面		
        mBwImageView = (HaBwImageView)view.findViewById(R.id.bw_imageview);			
       
        mCharactorLayout=(RelativeLayout)view.findViewById(R.id.layout_character);
        mKmGv1         = (GridView)view.findViewById(R.id.list_km_lv1);
        mBwTv1         = (HaClickTextView)view.findViewById(R.id.bw_tv1);
        mLaunchBar = (HaLaunchBar)view.findViewById(R.id.logo_bar);
		// Only entries 1 to 6 of the parallel arrays become bar items, because entry 0 is the
		// example button; the capacity of 10 is only an initial size.
		ArrayList<HaLaunchBar.LaunchItem> itemLst=new ArrayList<HaLaunchBar.LaunchItem>(10);
		for(int i=1;i<mLaunchStr.length;i++)
			itemLst.add(new HaLaunchBar.LaunchItem(0,0,mLaunchIcon[i],mLaunchDownIcon[i],getResources().getString(mLaunchStr[i])));
		mLaunchBar.setLaunchItemLst(itemLst);
		// Bar clicks come back 0-based to HaLaunchIntClass, which shifts them by one.
		mLaunchBar.setLaunchInt(new HaLaunchIntClass());
		
		mNewsTip    = (Button)view.findViewById(R.id.newstip);		
        mSwitchBwBtn  = (Button)view.findViewById(R.id.switchbw_btn);
        mSwitchKmBtn  = (Button)view.findViewById(R.id.switchkm_btn);
        mExampleBtn = (Button)view.findViewById(R.id.logo_example_btn);
        mAboutBtn   = (Button)view.findViewById(R.id.logo_about_btn);
				
		//监听按钮事件
		mSwitchBwBtn.setOnClickListener(this);
		mSwitchKmBtn.setOnClickListener(this);   
		mExampleBtn.setOnClickListener(this);
		mAboutBtn.setOnClickListener(this);
		mNewsTip.setOnClickListener(this);
		Button retBtn=(Button)view.findViewById(R.id.btn_return); 
	    // In the two embedded modes the return button finishes the host activity, the title
	    // changes and the character layout is shown. In any other mode the return button is
	    // hidden.
	    if( (((HaApp)(getActivity().getApplication())).getMode()==HaApp.MODE_FROM_JJIUADVISOR)||
	    	(((HaApp)(getActivity().getApplication())).getMode()==HaApp.MODE_FROM_XUEWEI)){
	    	retBtn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});	
	    	//设置标题
	    	TextView tv=(TextView)view.findViewById(R.id.title_text);
	    	tv.setText(getResources().getString(R.string.ajzbb_app_name));
	    	mLgLayout.bringChildToFront(mCharactorLayout);
	    }else{
			retBtn.setVisibility(View.INVISIBLE);//隐藏
			RelativeLayout tbLo=(RelativeLayout)view.findViewById(R.id.tb_logo);
			// An empty listener makes the title bar clickable, so taps on it are consumed and do
			// not reach views beneath it.
			tbLo.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
				}
			});
            //判断部位为启动状态还是index状态 
			if(mBwKmState==BUWEI_STATE)
			    mLgLayout.bringChildToFront(mBwLayout);
			else
			    mLgLayout.bringChildToFront(mKmLayout);
	    }

	    // Keeps the soft keyboard hidden when the window opens, even though the search box is on
	    // screen.
	    getActivity().getWindow().setSoftInputMode(
	    		WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);		
	    
	}
	
	/**
	 * UI数据
	 */
	private void initUiData() {
		//科目
		mIndexLst         = new ArrayList<Integer>(100);
		// Fresh lists on each call, so a rebuild from onActivityResult starts with no leftover
		// entries.
		mKmNameLst        = new ArrayList<String>(100);
		mSortNameLst        = new ArrayList<String>(100);
		//部位
		mBwNameLst        = new ArrayList<String>(100);
		mBwBodyInt  = new HaBwIntClass();
		mBwLst=new ArrayList<String>();
		//转化字符排序为表
		getSortNameList();				
		//适配器
		mEditAdapter = new ArrayAdapter<String>(getActivity(),R.layout.simple_dropdown,mSortNameLst);
		// Suggestions must be loaded before this adapter is created, which is why getSortNameList
		// runs first.
		mSearchEdit.setAdapter(mEditAdapter);
		mSearchBtn.setOnClickListener(this);
		mRecentBtn.setOnClickListener(this);
		// Taps on the body image go to mBwBodyInt, which opens HaBwBrowser with the tapped name.
		mBwImageView.setHaDirHisInt(mBwBodyInt);
		//科目
		getDirItemLst(0);
		//部位
		getBuWeiNameList();
		//科目浏览构造			
		creatKmBrowserContent();
		//部位浏览构造
		sortBwNameLst();
		// Must run after sortBwNameLst, and that step must run after creatKmBrowserContent,
		// because of the shared mIndexLst.
		creatBwBrowserContent();

	    if( (((HaApp)(getActivity().getApplication())).getMode()==HaApp.MODE_FROM_JJIUADVISOR)||
		   (((HaApp)(getActivity().getApplication())).getMode()==HaApp.MODE_FROM_XUEWEI)){
	    	
	    }
	    else{
		//说明部分
	      final Handler handler1 = new Handler() {
		     @Override
		     public void handleMessage(Message msg) {
			   if (msg.what == 1) { 
				  mMainView.findViewById(R.id.newstag).setVisibility(View.VISIBLE);
			   }
		     }
	      };		
	    
	    }
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
	    super.onViewCreated(view, savedInstanceState);
	    DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
	    dataF=null;
		//数据接口
		dataF=((HaApp)(getActivity().getApplication())).getDataFactory(getActivity(),false);
		initUi(view);      
		initUiData();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with startTimeHandle in onResume, so the bar's timer runs only while the fragment
		// is resumed.
		mLaunchBar.pauseTimeHandle();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mLaunchBar.startTimeHandle();
	}
	
	
	@Override
	public void onClick(View v) {
		// An empty or whitespace-only keyword shows a toast 80 px below the top edge and returns.
		// Otherwise the keyword goes to HaSearchBrowser.
		if(v==mSearchBtn){
			//获取关键词
			String keyword=mSearchEdit.getText().toString();
			//判断是否为空
			if(keyword.trim().equals("")){
				//窗口提示
			    String toaString=this.getResources().getString(R.string.search_hint);
			    Toast toast=Toast.makeText(getActivity(), toaString, Toast.LENGTH_SHORT);
			    toast.setGravity(Gravity.TOP, 0, 80);
			    toast.show();
			    return;
			}
			
			Intent intent = new Intent(getActivity(), HaSearchBrowser.class);
			intent.putExtra("com.jx.healthaadvisor.searchStr", keyword);
			startActivity(intent);	
			getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
		}else if(mRecentBtn==v){						
			startActivity(new Intent(getActivity(), HaRvBrowser.class));						
			getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
		}else if(mSwitchBwBtn==v){
			//首先进行判断
			if(mBwKmState==BUWEI_STATE){
	    		mLgLayout.bringChildToFront(mKmLayout);
	    		//刷新mLgLayout
	    		mLgLayout.requestLayout();
	    		Animation anim=AnimationUtils.loadAnimation(getActivity(), R.anim.translate_rtl);

	    		mKmLayout.setAnimation(anim);
	    		mBwKmState=KEMU_STATE;
			}
		}else if(	mSwitchKmBtn==v){
	    	if(mBwKmState==KEMU_STATE){
	    		mLgLayout.bringChildToFront(mBwLayout);
	    		//刷新mLgLayout
	    		mLgLayout.requestLayout();	    		
	    		Animation anim=AnimationUtils.loadAnimation(getActivity(), R.anim.translate_ltr);
	    		mBwLayout.setAnimation(anim);
	    		mBwKmState=BUWEI_STATE;
	    	}
		}else if(mExampleBtn==v){
			// Entry 0 is {0}, of length 1, so the example opens HaExtrAboutSingle as a single
			// column with the classic-example title.
			int [] launchInd=mLaunchIndex[0];
			if(launchInd.length==1){
				Intent intent = new Intent(getActivity(), HaExtrAboutSingle.class);
			    intent.putExtra("com.jx.healthaadvisor.subTitle", getResources().getString(mLaunchStr[0]));
			    intent.putExtra("com.jx.healthaadvisor.subIndexArray",launchInd);
			    intent.putExtra("com.jx.healthaadvisor.subSingleCol", true);
				startActivity(intent);	
				getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
			}else{
				Intent intent = new Intent(getActivity(), HaExtrAboutBrowser.class);
			    intent.putExtra("com.jx.healthaadvisor.subTitle", getResources().getString(mLaunchStr[0]));
			    intent.putExtra("com.jx.healthaadvisor.subIndexArray",launchInd);
				startActivity(intent);	
				getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
			}			
		}else if(mAboutBtn==v){
		}
	}

	/**
	 * 点击科目进入浏览
	 * @param parent
	 * @param v
	 * @param posit
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int posit,long id) {
	   // Only the grid mKmGv is handled here. The position posit is sent as subjectIndex, which is
	   // its position in mKmNameLst.
	   if(parent==mKmGv){
		   mKmAdapter.setSelection(posit);
		   Intent intent = new Intent(getActivity(), HaKmBrowser.class);
		   intent.putExtra("com.jx.healthaadvisor.subjectIndex", posit);
		   startActivity(intent);	
		   getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
	   }   
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// On OK from an extra browser, switches back to the body-part page without animation if
		// the subject page is in front.
		case mEscFromExtrCode:
			if(resultCode==getActivity().RESULT_OK){
				if(mBwKmState==KEMU_STATE){
		    		mLgLayout.bringChildToFront(mBwLayout);
		    		mBwKmState=BUWEI_STATE;
				}
			}
			break;
		// On OK the factory is fetched again with flag true and every list is rebuilt. On any
		// other result the lists are rebuilt with the current factory.
		case mEscFromResouceComb:
			if(resultCode==getActivity().RESULT_OK){
				//更新界面
				dataF=((HaApp)(getActivity().getApplication())).getDataFactory(getActivity(),true);								
				initUiData();
				if(((HaApp)(getActivity().getApplication())).getMode()==HaApp.MODE_FROM_LAUNCHER){
					launchMianZe();
				}
			}
			else{
			    initUiData();
			}		    			
			break;			
		default:
			break;
		}
	}

	private void launchMianZe() {
	}
	
	//外部处理关联类
	class HaStatusIntClass implements HaStatusBar.OnStatusBtnListener { 
		@Override
		public void onClick(String btnStr){
			Log.v("status_bar",btnStr);
			if("leftbtn".equals(btnStr)){
			    Intent intent = new Intent(getActivity(), HaExtrBrowser.class);
			    intent.putExtra("com.jx.healthaadvisor.extraStr", 0);
				// Started through the fragment so the result comes back to this fragment's
				// onActivityResult with mEscFromExtrCode.
				HalogoFragment.this.startActivityForResult(intent,mEscFromExtrCode);	
				getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
			}
			else if("rightbtn".equals(btnStr)){					
				Intent intent = new Intent(getActivity(), HaExtrBrowser.class);
				intent.putExtra("com.jx.healthaadvisor.extraStr", 1);
				HalogoFragment.this.startActivityForResult(intent,mEscFromExtrCode);					
				getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
			}
		}
	}
	//部位进入浏览界面
	class HaBwIntClass implements HaBwImageView.HaBwIndexInt { 
		/**
		 * dirIndex is ignored; only the name searchstr reaches HaBwBrowser.
		 */
		@Override
		public void retrieveDirHisLayer(int dirIndex,String searchstr){
			FragmentActivity activity=getActivity();
			Intent intent = new Intent(activity, HaBwBrowser.class);
			intent.putExtra("com.jx.healthaadvisor.buweiname", searchstr);
			HalogoFragment.this.startActivity(intent);	
			getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
		}
	}
	/**
	 * Opens the subject browser with index as subjectIndex, the same extra used by grid clicks.
	 */
	class HaKmIntProcess implements HaClickTextView.HaClickInt{
		@Override
		public void processClickIndex(int index) {
			Intent intent = new Intent(getActivity(), HaKmBrowser.class);
			intent.putExtra("com.jx.healthaadvisor.subjectIndex", index);
			HalogoFragment.this.startActivity(intent);			
			getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
		}
	}
	class HaBwIntProcess implements HaClickTextView.HaClickInt{
		@Override
		public void processClickIndex(int index) {
			// index is a position in mBwLst, so the browser receives the body-part name, not a
			// number.
			Intent intent = new Intent(getActivity(), HaBwBrowser.class);
			intent.putExtra("com.jx.healthaadvisor.buweiname", mBwLst.get(index));
			HalogoFragment.this.startActivity(intent);	
			getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
		}
	}
	class HaLaunchIntClass implements HaLaunchBar.HaLaunchInt{
		@Override
		public void processClickIndex(int index) {
			// Bar position 0 maps to entry 1, because entry 0 is the example. For example, index 5
			// gives 6, whose array {1,2,3,4} opens HaExtrAboutBrowser, and index 0 gives {5},
			// which opens HaExtrAboutSingle. Indices at or past the table length return without
			// action.
			int _ind=index+1;
			if(_ind>=mLaunchIndex.length)
				return;
			int []launchInd=mLaunchIndex[_ind];
			if(launchInd.length==1){
				Intent intent = new Intent(getActivity(), HaExtrAboutSingle.class);
			    intent.putExtra("com.jx.healthaadvisor.subTitle", getResources().getString(mLaunchStr[_ind]));
			    intent.putExtra("com.jx.healthaadvisor.subIndexArray",launchInd);
				startActivity(intent);	
				getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
			}
			else{
				Intent intent = new Intent(getActivity(), HaExtrAboutBrowser.class);
			    intent.putExtra("com.jx.healthaadvisor.subTitle", getResources().getString(mLaunchStr[_ind]));
			    intent.putExtra("com.jx.healthaadvisor.subIndexArray",launchInd);
				startActivity(intent);	
				getActivity().overridePendingTransition(R.anim.a2, R.anim.a1);
			}
		}
	}	
	/**
	 * 超链接
	 */
	class HaKmLink extends URLSpan{
		private int mIndex;
		private String mUrl;
		HaKmLink(String url,int index){
			super(url);
			mIndex = index;
			mUrl=url;
		}
		@Override
		public void onClick(final View widget) {
			// The widget's context is used only to build the intent; the fragment starts it,
			// without a transition animation.
			Context m_context=widget.getContext();
			Intent intent = new Intent(m_context, HaKmBrowser.class);
			intent.putExtra("com.jx.healthaadvisor.subjectIndex", mIndex);
			startActivity(intent);
			
		}
	}
	/**
	 * Like HaKmLink, but it sends the stored name (mUrl) as the body-part extra; mIndex is not
	 * read in onClick.
	 */
	class HaBwLink extends URLSpan{
		private int mIndex;
		private String mUrl;
		HaBwLink(String url,int index){
			super(url);
			mIndex = index;
			mUrl=url;
		}		
		@Override
		public void onClick(final View widget) {
			Context m_context=widget.getContext();
			Intent intent = new Intent(m_context, HaBwBrowser.class);
			intent.putExtra("com.jx.healthaadvisor.buweiname", mUrl);
			startActivity(intent);
		}
	}
}
