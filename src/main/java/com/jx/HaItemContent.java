/*
 * Shows one condition's record as an expandable list of sections and turns its treatment markup
 * into parallel per-acupoint lists. From the toolbar it can export the plan as a reminder target
 * or open the recipe list. onCreate reads the extras and calls initUI, which loads the content and
 * treatment text from the data factory. getJiuLiaoData must run before getHaItems, because
 * getHaItems stores mTableViewOriginData in the acupoint section. The flat lists filled by
 * getJiuLiaoData are shared with excuteJiuLiao and addRecipel, which rebuild the day grouping from
 * mNumArray.
 */
package com.jx;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.SmsManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.jacupoint.activity.XueWeiActivity;
import com.welnenix.jacupoint.utils.JingLuoData;
import com.jx.recipels.DetailItem;
import com.jx.recipels.NameItem;
import com.jx.recipels.RecipelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives item clicks for both the section list and the day-selection list, and button clicks for
 * the toolbar, popup and message window.
 */
public class HaItemContent extends Activity 
                           implements AdapterView.OnItemClickListener, View.OnClickListener{
	/**
	 * Package of the external activity started by excuteJiuLiao; its main activity name is formed
	 * by appending ".JAMainActivity".
	 */
	public final static String CMD_PACKAGE = "com.jx.jiuadvisor";
	public final static String CMD_CLASSNAME = "com.jx.jiuadvisor.JAProgrameTableActivity";
	/**
	 * Value sent under CMD_TYPE so the receiving activity treats the bundle as a new programme.
	 */
	public static String TYPE_ADD_PROGRAME = "typeAddPrograme";
	
	/**
	 * Section titles from R.array.item_tag, loaded in onCreate before initUI needs them.
	 */
	private String[] mItemTag;
	
	 // 查询名字到index
    public static final String KEY_SHOULD_SEARCH_BY_NAME = "shouldSearchByName";
    /**
     * When true, initUI replaces mContentIndex with the index of the record whose sickness name
     * matches mContentName.
     */
    private boolean mShouldSearchByName = false; 
	
    //------------------------------------------
    // self member
    private int mContentIndex = 0;
    /**
     * Title text, and also the name sent with an exported programme or reminder.
     */
    private String mContentName = null;
    private HaDataFactory mDataF = null;
    
    /**
     * Raw section text; sections are introduced by "【…】" headers and are split apart in
     * getHaItems.
     */
    private String mContent = null;
    
    /**
     * Treatment markup: "<b>day</b>" followed by "<x>acupoint</x><posture><temp/time>" groups,
     * with optional free text after "<extr>".
     */
    private String mChuFang = null;
    private Object mChuFangObject = null;
    
    private RelativeLayout mGlobalLayout = null;
    private Button  mExcuteBtn = null;
    private Button mListBtn = null;
    private Button mAijiuBtn = null;
    
    private HaItem[] mItems = null;
    private ListView mContentLv = null;
    private HaContentAdapter mContentAdapter = null;
    
    private PopupWindow window = null;
    private ListView list = null;
    private Button submit = null;
    private Button cancel = null;
    HaSelectAdapter adapter = null;
    
    private Button sendBtn = null;
    private EditText msgEdit = null;

    //---------------------------------------------
    // 敖小灸需要的方剂里的穴位数据
    // 用驻位查表控件生成方剂穴位的数据
    // 敖小灸的穴位是表格第5列
    public int mXueWeiPos = 4;
    /**
     * mXueWeiPos is a position in mItems, while mXueWeiIndex is a position in mItemTag; getHaItems
     * recomputes mXueWeiPos after removing empty sections, and it becomes -1 if no kept tag
     * matches.
     */
    private int mXueWeiIndex = 4;

    /**
     * Names to turn into links in specialProcessItem; each occurrence of each name gets its own
     * span.
     */
    private ArrayList<String> mXueWeiNameLst = new ArrayList<String>(100);
    /**
     * One entry per day found by parseChuFangData; state is the selection flag toggled by the
     * selection list and cleared on submit or cancel.
     */
    private ArrayList<HaCfItem> mChuFangLst = new ArrayList<HaCfItem>(20);
    
    class HaCfItem{
    	boolean state;
    	String nameStr;
    	
    	HaCfItem(boolean s, String data){
    		state = s;
    		nameStr = data;
    	}
    }
    
    //--------------------------------------------------
    // 驻位表格
    private View mToolBar;
	/**
	 * Shared output of getJiuLiaoData: parallel lists with one entry per acupoint, plus a per-day
	 * count list, read later by the table view, excuteJiuLiao and addRecipel.
	 */
	HaTableTextView.HaTableViewOriginData mTableViewOriginData =
		new HaTableTextView.HaTableViewOriginData();
	
	/**
	 * Click callback given to the acupoint table; it opens the detail page only when the name is
	 * known.
	 */
	class HaXwLinkOpenDetail implements HaTableTextView.HaClickInt{

		/**
		 * Looks the name up in JingLuoData first, so unknown names show a message instead of
		 * opening an empty detail page.
		 */
		@Override
		public void processClickIndex(String xuewiname) {
			// 打开详细的穴位页面
	    	if( JingLuoData.getJLXueWeiItem(xuewiname) != null){
	        	// The detail activity reads the name from an extra keyed by this app's package
	        	// name.
	        	Intent i = new Intent();
	        	
	        	i.setClass(HaItemContent.this, XueWeiActivity.class);
	        	i.putExtra(HaItemContent.this.getPackageName(), xuewiname);
	        	HaItemContent.this.startActivity(i);
	            HaItemContent.this.overridePendingTransition(R.anim.a2, R.anim.a1);
	    	}else{
	        	String info = HaItemContent.this.getResources().getString(R.string.nofound_acupoint);
	        	Toast t = Toast.makeText(HaItemContent.this, info, Toast.LENGTH_SHORT);
	        	
	        	// Replaces the toast's view with a custom R.layout.clue_view view, shown near the
	        	// top of the screen 120 px down.
	        	LayoutInflater lf = 
	        			(LayoutInflater)HaItemContent.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            TextView tv = (TextView)lf.inflate(R.layout.clue_view,
	                    mGlobalLayout, false);
	            tv.setText(info);
	            t.setView(tv);
	            t.setGravity(Gravity.TOP, 0, 120);
	            t.show();    
	    	}
		}
	}
	
	//-------------------------------------------------
	// 驻位表格
	private void getJiuLiaoData(){
		// Tag pairs for days, acupoints and bracketed fields; zj matches any "<...>", so the order
		// of searches below matters.
		final String[] bt = {"<b>", "</b>"}; 
		final String[] xw = {"<x>", "</x>"}; 
		final String[] zj = {"<", ">"};
		// zjdetail and zjids are matched by index: a posture equal to zjdetail[k] gets code
		// zjids[k]; unknown or empty postures get 1.
		final String[] zjdetail = getResources().getStringArray(R.array.acupoint);
		final int[]  zjids = {2,1,1,3,1,4};
		
		ArrayList<String> xwa = new ArrayList<String>();
		ArrayList<String> tea = new ArrayList<String>();
		ArrayList<String> tia = new ArrayList<String>();
		ArrayList<String> zja = new ArrayList<String>();
		ArrayList<Integer> numDayArray = new ArrayList<Integer>();
		ArrayList<Byte> zjNumArray = new ArrayList<Byte>();
		mTableViewOriginData.mXwArray = xwa;
		mTableViewOriginData.mTeArray = tea;
		mTableViewOriginData.mTiArray = tia;
		mTableViewOriginData.mZjArray = zja;
		mTableViewOriginData.mNumArray = numDayArray;
		mTableViewOriginData.mZjCountArray = zjNumArray;
		mTableViewOriginData.mIntCallBack = new HaXwLinkOpenDetail();
		
		// The 6 skipped characters are the length of "<extr>", so mExtStr holds only the text
		// after the marker.
		int p = mChuFang.indexOf("<extr>");
		if(-1 != p){
			mTableViewOriginData.mExtStr = mChuFang.substring(p+6);
		}
		
		String t = mChuFang;
		int so = 0;		// 字符串开始位置
		// 未找到体位时沿用上一个穴位的值
		byte zjn = 0;
		// Each pass handles one day: it reads the day label, then scans only the text up to the
		// next "<b>" so acupoints are counted for the right day.
		while(true){
			int i = t.indexOf(bt[0], so);
			if(-1 ==  i) break;		// 格式不正确
			int j = t.indexOf(bt[1], i);
			if(-1 ==  j) break;
			so = j+bt[1].length();
			String s = t.substring(i+bt[0].length(), j);
			
			// 截取到下面一段文本, 然后再搜索
			String xws = null;
			i = t.indexOf(bt[0], so);
			if(-1 !=  i){
				xws = t.substring(so, i);
			}else{
				xws = t.substring(so);
			}
			int nums = 0;	// 当天的穴位数
			int kso = 0;	// xws 临时
			// kso moves just past the opening tag, so the next search starts after this acupoint's
			// "<x>".
			while(true){
				i = xws.indexOf(xw[0], kso);
				if(-1 ==  i) break;		// 格式不正确
				j = xws.indexOf(xw[1], i);
				if(-1 ==  j) break;
				kso = i + xw[0].length();
				// 这个就是穴位
				s = xws.substring(i + xw[0].length(), j);
				nums++;
				xwa.add(s);
				
				int k = 0;
				String zjstr = null;
				int tmp = j + xw[1].length();
				// The first "<...>" after "</x>" is the posture: empty brackets give "" and code
				// 1, and missing brackets leave the posture null.
				i = xws.indexOf(zj[0], tmp);
				if(-1 !=  i){
					j = xws.indexOf(zj[1], i);
					if(-1 != j){
						zjstr = "";
						if(j > i + zj[0].length() ){
							zjstr = xws.substring(i+zj[0].length(), j);
							
							for(k=0; k<zjdetail.length; k++){
								if(zjstr.equals(zjdetail[k])){
									zjn = (byte)zjids[k];
									break;
								}
							}
							if(k == zjdetail.length){
								Log.v("itemContent", "no found zj: "+zjstr);
								zjn = 1;
							}	
						}else{
							zjn = 1;
						}
					}
				}
				// Each acupoint adds exactly one entry to every parallel list, including nulls, so
				// index i refers to the same acupoint in all of them.
				zja.add(zjstr);
				zjNumArray.add(zjn);
				
				tmp = j + zj[1].length();
				String te = null;
				String ti = null;
				// The second "<...>" holds "temperature/time": "<50/30>" gives te "50" and ti
				// "30", "</30>" gives te "" and ti "30", and text without a slash leaves both "".
				i = xws.indexOf(zj[0], tmp);
				if(-1 !=  i){
					j = xws.indexOf(zj[1], i);
					if(-1 != j){
						te = "";
						ti = "";
						String tt = xws.substring(i+zj[0].length(), j);
						if(!TextUtils.isEmpty(tt)){
							tmp = tt.indexOf("/");
							int stringLen = tt.length();
				            // indexOf never returns the string length, so the tmp == stringLen
				            // branch is not reached; a trailing slash such as "50/" falls through
				            // to the last branch and yields te "50" and ti "".
				            if (tmp != -1 && tmp != stringLen) {
				                if (tmp == 0) {
				                    ti = tt.replace("/", "").trim();
				                } else if (tmp == stringLen) {
				                    te = tt.replace("/", "").trim();
				                } else {
				                    te = tt.substring(0, tmp);
				                    ti = tt.substring( tmp + 1, stringLen);  
				                }
				            }else{
				            	Log.v("item content", "no found <50/30>data");
				            }						
						}else{
			            	Log.v("item content", "no found <50/30>data");
						}
					}
				}
				
				try {  
                    tea.add(te);
                    tia.add(ti);
                    
                } catch (NumberFormatException e) {  
                    e.printStackTrace();  
                }
			}
			// Days with no acupoints still add a count of 0, so mNumArray has one entry per "<b>"
			// tag.
			numDayArray.add(nums);
		}
	}
	
	/**
	 * Bundle keys read by the external programme activity.
	 */
	public static String CMD_NumArray = "numDayArray";
	public static String CMD_TYPE = "cmdType";
	public static String CMD_PRG_NAME = "contentName";
	public static String CMD_PRG_INDEX = "contentIndex";
	public static String CMD_XWArray = "strXWArray";
	public static String CMD_TIArray = "strTIArray";
	public static String CMD_TEArray = "strTEArray";
	public static String CMD_ZJArray = "strZJArray";
	public static String CMD_ZJNArray = "numZJArray";
    /**
     * Intent extra selecting whether the add toolbar is shown; onCreate falls back to
     * MODE_NEED_ADDBTN when it is absent.
     */
    public final static String ADD_MODE = "com.jx.jiuadvisor.addmode";
    public final static int MODE_NEED_ADDBTN    = 1;
    public final static int MODE_NOT_NEED_ADDBTN= 0;
    int mCurrMode = MODE_NOT_NEED_ADDBTN;
	
	/**
	 * Flattens the parallel lists into arrays and sends them as one bundle to the external
	 * activity; nothing is sent when there are no acupoints.
	 */
	private void excuteJiuLiao(){
		ArrayList<String> xwa = mTableViewOriginData.mXwArray;
		ArrayList<String> tea = mTableViewOriginData.mTeArray;
		ArrayList<String> tia = mTableViewOriginData.mTiArray;
		ArrayList<String> zja = mTableViewOriginData.mZjArray;
		ArrayList<Integer> numa = mTableViewOriginData.mNumArray;
		ArrayList<Byte> zjn = mTableViewOriginData.mZjCountArray;
		
		int nxws = xwa.size();
		if(nxws > 0){
			String strxw[] = new String[nxws];
			String strte[] = new String[nxws];
			String strti[] = new String[nxws];
			String strzj[] = new String[nxws];
			byte[] numzj = new byte[nxws];
			
			 for(int ii=0; ii<nxws; ii++){
				 strxw[ii] = xwa.get(ii);
				 strte[ii] = tea.get(ii);
				 strti[ii] = tia.get(ii);
				 strzj[ii] = zja.get(ii);
				 numzj[ii] = zjn.get(ii);
			 }
			 
			// Each day's count is narrowed to a byte, so counts above 127 wrap around.
			byte[] bnuma = new byte[ numa.size() ]; // 每天的穴位数
			 for(int i=0; i< numa.size(); i++)
				 bnuma[i] = (byte) ( numa.get(i).intValue() );
			 
			Intent it = new Intent();
			Bundle bund = new Bundle();
			
			it.setComponent(new ComponentName(CMD_PACKAGE, CMD_PACKAGE + ".JAMainActivity"));
			
			bund.putString(CMD_TYPE, TYPE_ADD_PROGRAME);
			bund.putString(CMD_PRG_NAME, mContentName);
			bund.putInt(CMD_PRG_INDEX, mContentIndex);
			bund.putStringArray(CMD_XWArray, strxw);
			bund.putStringArray(CMD_TIArray,  strti);
			bund.putStringArray(CMD_TEArray, strte);
			bund.putStringArray(CMD_ZJArray, strzj);
			bund.putByteArray(CMD_NumArray, bnuma);
			bund.putByteArray(CMD_ZJNArray, numzj);
			
			it.putExtras(bund);
			
            // The activity is started only if the package manager resolves the component, so a
            // missing target app gives no error and nothing happens.
            if(getPackageManager().resolveActivity(it, 0) != null){
    			startActivity(it);
            }
			
		}
	}
	
	
	// 解析同时获得xw
	private boolean parseChuFangData(){
		// Builds readable text from mChuFang and adds clickable spans on each acupoint name; it
		// also fills mChuFangLst with one entry per day.
		final String[] bt = {"<b>", "</b>"}; 
		final String[] xw = {"<x>", "</x>"}; 
		final String[] zj = {"<", ">"};
		
		//------------------------------------------
		StringBuffer sb = new StringBuffer();
		// Holds start and end offsets in pairs, one pair per acupoint name in sb.
		ArrayList<Integer> xwpos = new ArrayList<Integer>(100);
		boolean isfirst = true;
		
		String t = mChuFang;
		int so = 0;		// 字符串开始位置
		while(true){
			int i = t.indexOf(bt[0], so);
			if(-1 ==  i) break;		// 格式不正确
			int j = t.indexOf(bt[1], i);
			if(-1 ==  j) break;
			// The next search starts after "</b>"; the label between the tags must be an integer,
			// or parseInt throws NumberFormatException.
			so = j + bt[1].length();
			String s = t.substring(i+bt[0].length(), j);
			if(isfirst){
				sb.append("\t");
				isfirst = false;
			}else{
				sb.append("\n\t");
			}				
			// Day labels start at 0, so the day shown is label + 1: "<b>0</b>" is shown as day 1.
			sb.append( String.format(getString(R.string.x_day),
					Integer.parseInt(s)+1) );
			sb.append(":");
			// 保存
			mChuFangLst.add(new HaCfItem(false, s));
			// 下个 天
			String xws = null;
			i = t.indexOf(bt[0], so);
			if(-1 !=  i){
				xws = t.substring(so, i);
			}else{
				xws = t.substring(so);
			}
			int kso = 0;	// xws 临时
			while(true){
				i = xws.indexOf(xw[0], kso);
				if(-1 ==  i) break;		// 格式不正确
				j = xws.indexOf(xw[1], i);
				if(-1 ==  j) break;
				kso = i + xw[0].length();
				// 这个就是穴位
				s = xws.substring(i + xw[0].length(), j);
				sb.append("\n\t\t");
				// The offsets are taken before appending, so the pair covers exactly the name that
				// follows.
				xwpos.add(sb.length());
				xwpos.add(sb.length() + s.length());
				sb.append(s);
				
				String zjstr = null;
				int tmp = j + xw[1].length();
				i = xws.indexOf(zj[0], tmp);
				if(-1 !=  i){
					j = xws.indexOf(zj[1], i);
					if(-1 != j && j > i + zj[0].length() ){
						zjstr = xws.substring(i+zj[0].length(), j);
					}		
				}
				
				// If no posture brackets were found, j still points at "</x>", and the
				// temperature/time search starts just after it.
				tmp = j + zj[1].length();
				i = xws.indexOf(zj[0], tmp);
				String te = null;
				String ti = null;
				if(-1 !=  i){
					j = xws.indexOf(zj[1], i);
					if(-1 != j){
						s = xws.substring(i+zj[0].length(), j);
						// Only a 5-character field is split, by position: "50/30" gives te "50"
						// and ti "30"; any other length adds no temperature or time.
						if(5 == s.length()){
							te = s.substring(0, 2);
							ti = s.substring(3, 5);
						}else
			            	Log.v("item content", "no found <50/30>data");
					}
				}
				// The parenthesis is added only when at least one field exists, and a comma goes
				// before each field after the first, e.g. " (P, temp50, time30)".
				if(te != null || ti != null || zjstr != null){
					sb.append(" (");
					
					if(zjstr != null){
						sb.append(zjstr);
					}
				
					if(te != null){
						if(zjstr != null){
							sb.append(", ");
						}
						sb.append(getString(R.string.temperature));
						sb.append(te);
					}
					if(ti != null){
						if(zjstr != null || te != null){
							sb.append(", ");
						}
						sb.append(getString(R.string.time));
						sb.append(ti);
					}
					
					sb.append(")");
				}
				
				sb.append(";");		
			}	
		}
		
		// extra
		int p = mChuFang.indexOf("<extr>");
		if(-1 != p){
			String tm = mChuFang.substring(p+6);
			sb.append("\n");
			sb.append(tm);
		}
		
		// With no days and no extra text, a placeholder string is shown instead of an empty view.
		if(sb.length() == 0){
			sb.append(getString(R.string.null_data));
        	Log.v("HaItemContent", "get xuewei is null");
		}
		
		// Each offset pair becomes a HaXwLink span whose URL is the name itself, so a click opens
		// that acupoint.
		SpannableString mSpannableString = new SpannableString(sb.toString());
		// 设置点击事件LinkClick
		for(int i=0; i<xwpos.size()-1; i+=2){
			int m = ( xwpos.get(i) ).intValue();
			int n = ( xwpos.get(i+1) ).intValue();
			HaXwLink xwe = new HaXwLink(sb.substring(m, n));
			mSpannableString.setSpan(xwe, m, n, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		
		mChuFangObject = mSpannableString;
		
		return true;
	}
	
	//------------------------------------------
	class HaItem {
		/**
		 * tag is the section title; content is a String, a Spannable or the table data, and it
		 * stays null when no section matched.
		 */
		String tag;
		Object content;
		boolean bOpen;
		/**
		 * bOpen records whether the row is expanded; both flags start false.
		 */
		boolean bChange; // 判断是不是需要马上 notify/显示text
		
		HaItem(){
			this.tag = null;
			this.content = null;
			this.bOpen = false;
			this.bChange = false;
		}
		
		HaItem(String t, Object cont){
			this.tag = t;
			this.content = cont;
			this.bOpen = false;
			this.bChange = false;
		}
	}
	
	/**
	 * Uses the acupoint name as the span URL, and replaces the default click handling with opening
	 * the detail page.
	 */
	class HaXwLink extends URLSpan{
    	private String mXueWeiName;
		
		HaXwLink (String url) {
			super(url);
			mXueWeiName = url;
		}
		
		/**
		 * Unlike HaXwLinkOpenDetail, this opens the page without checking that the name exists,
		 * and without a transition animation.
		 */
		@Override
		public void onClick(View widget) {
            Log.v("itemContent", "open xuewei: " + mXueWeiName);
        	Intent i = new Intent();
        	
        	i.setClass(HaItemContent.this, XueWeiActivity.class);
        	i.putExtra(HaItemContent.this.getPackageName(), mXueWeiName);
        	HaItemContent.this.startActivity(i);
	    }
	}
	
	// 把所有数据都提取过来, 不要边显示边提取
	private boolean getHaItems() {
		// 数据准备
		// 通过分析来确定出来
		int n_item = mItemTag.length;
		// Creates one item per tag first, so even the early return below leaves mItems with every
		// tag and null contents.
		mItems = new HaItem[n_item];
		for(int i=0; i<n_item; i++ ){
			mItems[i] = new HaItem(mItemTag[i], null);
		}
		
		if(null == mContent) return false;
		// Splitting on "【" loses the marker, so it is added back to each piece; the first piece is
		// the text before any header and is dropped.
		String[] tk = mContent.split("【");
		if(tk.length > 0){
			List<String> ts = new ArrayList<String>();
			for(int i=0; i<tk.length; i++){
				ts.add("【"+tk[i]);
			}
			ts.remove(0);
			
			for(int i=0; i<n_item; i++){
				for(int j=0; j < ts.size(); j++){
					// A section matches if it contains the tag anywhere; if several sections
					// match, the last one wins.
					if(ts.get(j).contains( mItemTag[i] )){
						//框里面是标题, 不需要, trim 去掉输入/输出的回车
						String temp = null;
						// The header ends at the last "】", and only the trimmed text after it is
						// kept; an empty body leaves content null.
						int p = ts.get(j).lastIndexOf("】");
						if(p != -1){
							try{
								temp = ts.get(j).substring(p+1).trim();
								// 不要空的
				            	if(!TextUtils.isEmpty(temp))
				            		mItems[i].content = temp;
		        			}catch(Exception e){
		        				mItems[i].content = ts.get(j);
		        				e.printStackTrace();
		        			}
						}else{
							mItems[i].content = ts.get(j);
						}
					}				
				}				
			}	
		}
		
		// The acupoint section always shows the parsed table, whatever text matched its tag.
		mItems[mXueWeiPos].content = mTableViewOriginData;
		
		// 去掉没有内容的项
		int n_real = 0;
		for(int i = 0; i<n_item; i++){
			if(mItems[i].content != null) n_real++;
		}
		HaItem[] mT = new HaItem[n_real];
		// Compacts mItems to the non-empty items in their original order. With six tags and items
		// 1 and 3 empty, indices 0, 2, 4 and 5 are kept, and the acupoint item moves from 4 to 2.
		mXueWeiPos = -1;
		int n_pos = 0;
		for(int i=0; i<n_real; i++){
			while( n_pos<mItems.length && (mItems[n_pos].content == null) ){
				n_pos++;
			}
			// The acupoint item is found again by its tag, because its position changes when
			// earlier items are dropped.
			if( mItems[n_pos].tag.endsWith(mItemTag[mXueWeiIndex]) ){
				mXueWeiPos = i;
			}
			mT[i] = mItems[n_pos];
			n_pos++;	
		}
		mItems = null;
		mItems = mT;
		return true;
	}

	/**
	 * Turns every listed acupoint name in the acupoint item's text into a HaXwLink; it expects
	 * that content to still be a plain String.
	 */
	private void specialProcessItem() {
		// 特殊处理穴位到超链接
		HaItem it = mItems[mXueWeiPos];
		String cstr = (String)it.content;
		SpannableString sb = new SpannableString(cstr);
		
		if(cstr == null){
			it.content = sb;
			return;
		}
		String subs;
		for(int i=0; i < mXueWeiNameLst.size(); i++){
			subs = mXueWeiNameLst.get(i);
			// 一个穴位名字可能多处出现, 所以要循环
			int k = 0;
			// Searches resume after each match, so repeated names are all linked and matches of
			// the same name never overlap.
			while(true){
				k = cstr.indexOf(subs, k);
				if(-1 == k)
					break;
				HaXwLink xwe = new HaXwLink(subs);
				sb.setSpan(xwe, k, k + subs.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				k = k + subs.length();
			}
		}
		
		it.content = sb;
	}
	
	// 弹出短信输入窗口
	private void popAwindow(View parent) {
		// The popup is built once and reused, so its size comes from the parent's measured size at
		// the first call.
		if (window == null) {
	        LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View v = lay.inflate(R.layout.messagewindow, null);
	        sendBtn = (Button)v.findViewById(R.id.submit);
	        sendBtn.setOnClickListener(this);
	        msgEdit = (EditText)v.findViewById(R.id.message_edit);
	        
	        int h = parent.getMeasuredHeight();
	        int w = parent.getMeasuredWidth();
	        // Caps the window at 300 × 220 dp. On a density-2 screen the cap is 600 px wide: a 500
	        // px parent gives 480 px, and a 1080 px parent gives 600 px.
	        int maxWidth = (int)(300*getResources().getDisplayMetrics().density);
	        int maxHeight = (int)(220*getResources().getDisplayMetrics().density);
	        if(maxWidth >= w){
	            w = w-20;
	        }
	        else
	            w = maxWidth;
	        if(maxHeight >= h){
	            h = h-20;
	        }
	        else
	            h = maxHeight;
	        window = new PopupWindow(v, w, h);
	    }

	    // Background and focus are set on every show; a PopupWindow with no background and no
	    // focus would not take the keyboard input the EditText needs.
	    window.setBackgroundDrawable(getResources().getDrawable(R.drawable.clue_bak3));
	    window.setFocusable(true);
	    window.update();
	    window.setAnimationStyle(R.style.popupwindow_anim_style);
	    window.showAtLocation(parent, Gravity.CENTER_VERTICAL, 0, 0);
	}
	
    private RecipelAdapter mRecipelAdapter = null;

	/**
	 * The data factory can be null; in that case the activity shows a data-lost message and
	 * finishes instead of building the UI.
	 */
	private void initUI(){
		mRecipelAdapter = new RecipelAdapter(HaItemContent.this);
		mDataF = ( (HaApp) getApplication() ).getDataFactory(this, false);
		if(mDataF != null){	
            // A name search that finds nothing keeps the index from the intent.
            if (mShouldSearchByName) {
                DataUtils DU = new DataUtils(mDataF);
            	NameItem item = DU.searchBySickness(mContentName);
            	if (item != null)
            		mContentIndex = item.getIndex();
            }
            
			// The content index is 1-based here; the factory is queried at index - 1.
			mContent = mDataF.getDirItemContent(mContentIndex - 1);
			mChuFang = mDataF.getChuFangContent(mContentIndex - 1);
			// Removing carriage returns keeps the tag searches and trim() working on "\n" line
			// breaks only.
			mContent = mContent.replace("\r", "");
			mChuFang = mChuFang.replace("\r", "");
			// Records this item in the recent list before parsing.
			mDataF.externSaveOneRecent(mContentIndex, mContentName);
			
			// Must come before getHaItems, which places the filled table data into the acupoint
			// section.
			getJiuLiaoData();		    //获取驻位数据
			getHaItems();
			
			mGlobalLayout = (RelativeLayout)findViewById(R.id.detail_globalLayout);
			mContentLv = (ListView)findViewById(R.id.detail_lv);
			mContentAdapter = new HaContentAdapter( HaItemContent.this, mItems,
					R.layout.detailitem, mXueWeiPos );
			mContentLv.setAdapter(mContentAdapter);
			mContentLv.setOnItemClickListener(HaItemContent.this);
			
			//----------------------------------
            mToolBar = findViewById(R.id.tool_bar);
			mExcuteBtn = (Button) findViewById(R.id.detail_slbtn);
			mExcuteBtn.setOnClickListener( this );
			mListBtn = (Button) findViewById(R.id.btn_recipel_list);
			mListBtn.setOnClickListener( this );
			
			findViewById(R.id.btn_return).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			((TextView)findViewById(R.id.title_text)).setText(mContentName);
			
			// Launching from the launcher or an acupoint page always hides the toolbar; otherwise
			// it is hidden only when the intent asked for no add button.
			if(((HaApp) getApplication()).getMode() == HaApp.MODE_FROM_LAUNCHER
	                || ((HaApp) getApplication()).getMode() == HaApp.MODE_FROM_XUEWEI) {
                mToolBar.setVisibility(View.GONE);
            } else {
				if(mCurrMode == MODE_NOT_NEED_ADDBTN){
		            mToolBar.setVisibility(View.GONE);
				}
			}
		}else{
        	String info = this.getResources().getString(R.string.ajzbb_data_lost);
        	Toast t = Toast.makeText(HaItemContent.this, info, Toast.LENGTH_LONG);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
            finish();
		}   
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tags are loaded before initUI, which needs them through getHaItems.
        mItemTag = getResources().getStringArray(R.array.item_tag);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        setContentView(R.layout.detail);
        
        Intent it = getIntent();
        // The index extra defaults to 0 and the name extra to null when absent.
        mContentIndex = it.getIntExtra( "com.jx.healthaadvisor.contentIndex", 0 );
		mContentName = it.getStringExtra( "com.jx.healthaadvisor.contentName" );
		
	    mCurrMode = it.getIntExtra(ADD_MODE, MODE_NEED_ADDBTN);
		mShouldSearchByName = it.getBooleanExtra(KEY_SHOULD_SEARCH_BY_NAME, false);
		
		setTitle(mContentName);
		initUI();		
    }
        
    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onItemClick (AdapterView<?> parent, View v, int position, long id){
    	// Row clicks on the section list expand or collapse through the adapter; clicks on the
    	// selection list toggle that day's flag.
    	if(parent == mContentLv){
    		mContentAdapter.setClicked(position);
    	}else if(parent == list){
			mChuFangLst.get(position).state = !mChuFangLst.get(position).state;
			adapter.setSelection(position);
    	}
    }
    
    /**
     * Builds a reminder target from this record and one DetailItem per acupoint, with days
     * numbered from 1.
     */
    private void addRecipel() {
        NameItem item = new NameItem(0, mContentName, mContentIndex);
        item.setCategory(0);
        item.setTargetObject(getString(R.string.self));
        // The description is set only while the first section's content is still a plain String,
        // and is "" otherwise.
        if (mItems != null && mItems.length > 0 && mItems[0].content instanceof String)
            item.setDescription((String) mItems[0].content);
        else
            item.setDescription("");

        ArrayList<Integer> numDayArray = mTableViewOriginData.mNumArray;
        ArrayList<String> xwa = mTableViewOriginData.mXwArray;
        ArrayList<String> tea = mTableViewOriginData.mTeArray;
        ArrayList<String> tia = mTableViewOriginData.mTiArray;
        ArrayList<Byte> zjnA = mTableViewOriginData.mZjCountArray;

        // mNumArray gives how many consecutive flat entries belong to each day. With counts [2,
        // 1], entries 0 and 1 become day 1 and entry 2 becomes day 2.
        int xwPos = 0;
        ArrayList<DetailItem> detailItems = new ArrayList<DetailItem>();
        for (int i = 0; i < numDayArray.size(); i++) {
            for (int j = 0; j < numDayArray.get(i); j++) {
                DetailItem detailItem = new DetailItem();
                detailItem.setIDay((byte)(i+1));
                detailItem.setXueWei(xwa.get(xwPos));
                detailItem.setWenDu(tea.get(xwPos));
                detailItem.setShiJian(tia.get(xwPos));
                detailItem.setQiOu(zjnA.get(xwPos));
                detailItems.add(detailItem);
                xwPos++;
            }
        }

        // Started by action only; this throws ActivityNotFoundException if no activity handles it.
        Intent it = new Intent("add_remind_target");
        it.putExtra("item", item);
        it.putExtra("xwList", detailItems);
        startActivity(it);
    }

    private void showRecipelList() {
        Intent it = new Intent("com.welnenix.intent.action.SHOW_RECIPEL_LIST");
        it.putExtra("showAddBtn", false);
        startActivity(it);
    }

    private void startAijiu() {
        Intent it = new Intent("com.welnenix.intent.action.START_AIJIU");
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target instead of stacking
        // a new one.
        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(it);
    }

	@Override
	public void onClick(View v) {
        if( v == mExcuteBtn ) {
            addRecipel();
        }else if( v == mListBtn ) {
            // 查看处方列表
            showRecipelList();
        }else if( v == mAijiuBtn ) {
            startAijiu();
        } else if (v == submit) {//提交穴位
            // After exporting, every day selection is cleared, so the next popup starts with
            // nothing selected.
            excuteJiuLiao();
            for (int i = 0 ,iMax = mChuFangLst.size() ;i< iMax; i++) {
                mChuFangLst.get(i).state = false;
            }
            if (window != null) {
                window.dismiss();
                adapter.notifyDataSetChanged();
            }
        } else if (v == cancel) {
            for (int i = 0 ,iMax = mChuFangLst.size() ;i< iMax; i++) {
                mChuFangLst.get(i).state = false;
            }
            if (window != null) {
                window.dismiss();
                adapter.notifyDataSetChanged();
            }
        } else if (v == sendBtn) {
        	String message = msgEdit.getText().toString();
            SmsManager smsManager = SmsManager.getDefault();
            PendingIntent sentIntent = PendingIntent.getBroadcast(
                    this, 0, new Intent("SENT_SMS_ACTION"), 0);
            // 号码无效时提示发送失败
            if (!PhoneNumberUtils.isGlobalPhoneNumber("10086")){
                Toast.makeText(HaItemContent.this, R.string.sms_failed, Toast.LENGTH_LONG).show();
            }
            // Texts longer than 70 characters are split with divideMessage, and each part is sent
            // on its own with the same sent intent.
            if(message.length()>70){
                ArrayList<String> msgs = smsManager.divideMessage(message);   //拆分短信
                for(String msg : msgs){
                    smsManager.sendTextMessage("10086", null, msg, sentIntent, null);
                }
            }else{
                smsManager.sendTextMessage("10086", null, message, sentIntent, null);
            }
            msgEdit.getText().clear();
            window.dismiss();
        }
	}
}
