/*
 * Lets the user browse extra content from the application's data factory in two views: mViewType
 * picks the first one, and the status bar's left button switches between them. At start getDirData
 * parses every entry into mDataLst. Entry 0 feeds the classic example grid of its items, and
 * entries 1 onward feed the magic cure grid of directory names. Tapping a leaf opens
 * HaExtrItemBrowser with the item's name, text and picture indices. In the magic cure view a
 * type-0 directory first opens a second grid of its items, and the escape button returns to the
 * directory grid.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jx.view.HaStatusBar;

import java.util.ArrayList;

/**
 * Listens for item clicks on both grids and their adapters and for clicks on the escape button, so
 * each handler tells the source apart by identity.
 */
public class HaExtrBrowser extends Activity  implements AdapterView.OnItemClickListener,View.OnClickListener{

	private HaDataFactory mDataF;
	private RelativeLayout mLayout_extr;
	private RelativeLayout mDirLayout;
	private GridView mDirLstLv;
	private HaExtrAdapter mDirAdapter;
	private RelativeLayout mItemLayout;
	private GridView mItemLstLv;
	private HaExtrAdapter mItemAdapter;
	
	private Button mEscBtn;
	private TextView mSubTitle;
	private HaStatusBar mStatusBar;
	/**
	 * Parsed directories in entry order; index 0 is the classic example directory, and a magic
	 * cure grid position p maps to index p + 1.
	 */
	private ArrayList<HaExtrDir> mDataLst;
	/**
	 * Rebuilt in place on every view switch, so mDirAdapter keeps being handed the same list
	 * object.
	 */
	private ArrayList<String> mDirNameLst;
	private ArrayList<String> mItemNameLst;
	private int mViewType;  //0: classic example 1: magical cure
	private int mCurrLevel;  	
	/**
	 * Intent extra keys that HaExtrItemBrowser reads back through these same constants.
	 */
	static final String mExtraItemName = "com.jx.healthaadvisor.extraitemname";
	static final String mExtraItemTIndex = "com.jx.healthaadvisor.extraitemtype";
	static final String mExtraItemCIndex = "com.jx.healthaadvisor.extraitemcindex";
	
	
	public HaExtrBrowser(){
		super();
		mDataF = null;
		mLayout_extr = null;
		mDirLayout = null;
		mDirLstLv = null;
		mDirAdapter = null;
		mItemLayout = null;
		mItemLstLv = null;
		mItemAdapter = null;
		mEscBtn = null;
		mSubTitle = null;
		mStatusBar = null;
		mDataLst = null;
		mDirNameLst = null;
		mItemNameLst = null;
		mViewType = 0;
		mCurrLevel = 0;
	}
	

	/**
	 * Each entry arrives as a flat integer list: directory name index, type and item count, then
	 * four values (name, picture, text, special) per item. Entries that fail to load or hold fewer
	 * than six values are logged and skipped. For example 11 values give (11-3)/4 = 2 groups, but
	 * with an item count of 1 only the first is read; 6 values give no groups and an empty
	 * directory.
	 */
	private void getDirData(){
		int icnt, idirt, idv, ico, its;
		int icnt_k;
		ArrayList<Integer> xcnt = new ArrayList<Integer>();

		if( null == mDataF){
			return;
		}

		icnt = mDataF.getExtrItemCount();

		for( icnt_k = 0; icnt_k < icnt; icnt_k ++){
			
			// The buffer is reused, so it is cleared to keep one entry's values apart from the
			// previous one's.
			xcnt.clear();
			
			if( false == mDataF.getExtrItemData(icnt_k, xcnt) || xcnt.size() < 3 * 2){
				Log.v("getDirData", "getExtrItemData false" );
				continue;
			}

			ico = xcnt.get(0).intValue();
			idirt = xcnt.get(1).intValue();
			its = xcnt.get(2).intValue();
			
			HaExtrDir ehadir = new HaExtrDir(ico, idirt, its);
			mDataLst.add(ehadir);
			
			for(idv = 0; idv < (xcnt.size() - 3) / 4; idv ++){
				if( idv < its){
					
					int ia_n = idv * 4 + 3 + 0;
					int ia_p = idv * 4 + 3 + 1;
					int ia_t = idv * 4 + 3 + 2;
					int ia_s = idv * 4 + 3 + 3;

					int name_i = xcnt.get(ia_n).intValue();
					int pic_i = xcnt.get(ia_p).intValue();
					int txt_i = xcnt.get(ia_t).intValue();
					int sp_i = xcnt.get(ia_s).intValue();
					
					// The constructor order differs from the list order: the text index comes from
					// offset 2 and the picture index from offset 1.
					HaExtrItem ehai = new HaExtrItem(name_i, txt_i, pic_i, sp_i);
					ehadir.dirItemLst.add(ehai);
				}else{
					break;
				}
			}
		}
	}

	private void getDirNameLst(){

		if( null == mDataF){
			return;
		}
		
		for(int idk = 0; idk < mDataLst.size(); idk ++){
			
			int nameOff = mDataLst.get(idk).dirNameIndex;
			String name = mDataF.getExtrName(nameOff);
			if( null == name){
				name = new String("null");
			}
			mDirNameLst.add(name);
		}
	}
	
	/**
	 * Reads directory 0, so at least one entry must have been parsed; a name that can't be found
	 * falls back to the classic_example string.
	 */
	private void getClassicExampleNameLst(){
		
		if( null == mDataF){
			return;
		}
		
		mDirNameLst.clear();
		HaExtrDir hadir = mDataLst.get(0);
		for(int idk = 0; idk < hadir.dirItemCount; idk ++){
			int nameOff = hadir.dirItemLst.get(idk).nameIndex;
			String name = mDataF.getExtrName(nameOff);
			if( null == name){
				name = getResources().getString(R.string.classic_example);
			}
			mDirNameLst.add(name);
		}
	}
	
	/**
	 * The grid position is used directly as the item index inside directory 0.
	 */
	private HaExtrItem getClassicExampleItem(int pos){
		HaExtrDir hadir = mDataLst.get(0);
		
		return hadir.dirItemLst.get(pos);
	}
	
	/**
	 * Starts at entry 1 so that grid position p lines up with mDataLst index p + 1; with only one
	 * parsed entry the grid ends up empty.
	 */
	private void getMagicCureNameLst(){
		
		if( null == mDataF){
			return;
		}

		mDirNameLst.clear();
		for(int idk = 1; idk < mDataLst.size(); idk ++){
			int iDir = idk;
			int descOff = mDataLst.get(iDir).dirNameIndex;
			String desc = mDataF.getExtrName(descOff);
			if( null == desc){
				desc = getResources().getString(R.string.classic_example);
			}
			mDirNameLst.add(desc);
		}
	}
	
	/**
	 * onItemClick treats a returned 0 as a folder to open and any other value as a leaf.
	 */
	private int getMagicCureDirType(int pos){
		int idir = 1 + pos;

		int dirt = mDataLst.get(idir).dirType;
		int ics = mDataLst.get(idir).dirItemCount;
		
        Log.v("magiccure ", "type: " + dirt + "  itemcount: " + ics );

		return dirt;
	}

	private boolean getMagicCureDirItemName(int pos){
		boolean bret;
		
		bret = true;
	
		mItemNameLst.clear();
		int idir = 1 + pos;
		HaExtrDir hadir = mDataLst.get(idir);
		for(int idk = 0; idk < hadir.dirItemCount; idk ++){
			int titleOff = hadir.dirItemLst.get(idk).nameIndex;
			String title = mDataF.getExtrName(titleOff);
			if( null == title){
				title = getResources().getString(R.string.classic_example);
			}
			mItemNameLst.add(title);
		}
		
		return bret;
	}

	/**
	 * A type-1 directory with one item yields a fresh copy of that item, and a name of -1 is
	 * replaced by the directory's name index, so the stored item stays unchanged. For a directory
	 * with name index 7 whose item name is -1, the result carries 7. Other directories return item
	 * subPos as stored.
	 */
	private HaExtrItem getMagicCureItem(int itemPos, int subPos){
		int idir = itemPos + 1;
		int isub = subPos;

		HaExtrDir hadir = mDataLst.get(idir);
		
		HaExtrItem hai;
		if((hadir.dirType == 1) && (hadir.dirItemCount == 1)){
			hai = new HaExtrItem(hadir.dirItemLst.get(0).nameIndex, 
					hadir.dirItemLst.get(0).txtIndex, 
					hadir.dirItemLst.get(0).picIndex, 
					hadir.dirItemLst.get(0).specialIndex);
			if( hai.nameIndex == -1 ){
				hai.nameIndex = hadir.dirNameIndex;
			}
		}else{
			hai = hadir.dirItemLst.get(isub);
		}
		
		return hai;
	}

	/**
	 * The lists are created before the adapters and before getDirData, which appends to mDataLst.
	 * The status bar's left label names the other view, since pressing it switches there.
	 */
	private void init(){
		
		mSubTitle = ( TextView ) findViewById( R.id.extrbrowser_tv );
		mLayout_extr = ( RelativeLayout ) findViewById( R.id.layout_extr );
		mDirLayout = ( RelativeLayout ) findViewById( R.id.extrdirs_layout );
		mDirLstLv = ( GridView ) findViewById( R.id.extrdir_lv );
		mItemLayout = ( RelativeLayout ) findViewById( R.id.extritems_layout );
		mItemLstLv = ( GridView ) findViewById( R.id.extritem_lv );
		mEscBtn = ( Button ) findViewById( R.id.extr_escbtn );
		mEscBtn.setOnClickListener( this );
		
		//title bar
		Button button = ( Button ) findViewById( R.id.btn_return );
		button.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View v ){
				finish();
			}
		});
		
		TextView textView = ( TextView ) findViewById( R.id.title_text );
		textView.setText( getResources().getString( R.string.app_name ) );
		
		mStatusBar = ( HaStatusBar ) findViewById( R.id.extr_bar );
		mStatusBar.setOnListener( new HaExtrStatusIntClass() );
		
		mDirNameLst = new ArrayList<String>( 100 );
		mItemNameLst = new ArrayList<String>( 100 );
		mDataLst = new ArrayList<HaExtrDir>( 100 );
		mDirAdapter = new HaExtrAdapter( this, mDirNameLst, R.layout.diritem, mDirLstLv );
		mDirAdapter.setOnItemClickListener( this );
		mDirLstLv.setAdapter( mDirAdapter );
		mDirLstLv.setOnItemClickListener( this );
		
		mItemAdapter = new HaExtrAdapter( this, mItemNameLst, R.layout.diritem, mItemLstLv );
		mItemAdapter.setOnItemClickListener( this );
		mItemLstLv.setAdapter( mItemAdapter );
		mItemLstLv.setOnItemClickListener( this );
		
		getDirData();
		
		if( 0 == mViewType ){
			getClassicExampleNameLst();
			mDirAdapter.setDataLst( mDirNameLst );
			mSubTitle.setText( R.string.classic_example );
			mLayout_extr.bringChildToFront( mDirLayout );
			mStatusBar.setText( getResources().getString( R.string.magical_cure ),
					getResources().getString( R.string.return_main ) );
		}else{
			getMagicCureNameLst();
			mDirAdapter.setDataLst( mDirNameLst );
			mSubTitle.setText( R.string.magical_cure );
			mLayout_extr.bringChildToFront( mDirLayout );
			mStatusBar.setText( getResources().getString( R.string.classic_example ),
					getResources().getString( R.string.return_main ) );
		}
	}
	
	/**
	 * HaExtrDir for data storage
	 */
	static class HaExtrDir{
		
		int dirNameIndex;
		int dirType;
		int dirItemCount;
		
		ArrayList<HaExtrItem> dirItemLst;
		
		HaExtrDir(int i_dirNIdx, int i_dirt, int i_dirCnt){
			dirNameIndex = i_dirNIdx;
			dirType = i_dirt;
			dirItemCount = i_dirCnt;
			dirItemLst = new ArrayList<HaExtrItem>( i_dirCnt );
		}
	}
	
	static class HaExtrItem{
		
		int nameIndex;
		int txtIndex;
		int picIndex;
		int specialIndex;
		
		HaExtrItem(int i_nameIdx, int i_txtIdx, int i_picIdx, int i_spIdx){
			nameIndex = i_nameIdx;
			txtIndex = i_txtIdx;
			picIndex = i_picIdx;
			specialIndex = i_spIdx;
		}
	}


	/**
	 * The left button toggles views the same way init builds them and flips mViewType last; the
	 * right button closes with RESULT_OK.
	 */
	class HaExtrStatusIntClass implements HaStatusBar.OnStatusBtnListener{
		
		@Override
		public void onClick(String str){
			
			Log.v("status_bar", str);
			if( str == "leftbtn" ){
				if( 0 == mViewType ){
					getMagicCureNameLst();
					mDirAdapter.setDataLst( mDirNameLst );
					mSubTitle.setText( R.string.magical_cure );
					mLayout_extr.bringChildToFront( mDirLayout );
					mStatusBar.setText( getResources().getString( R.string.classic_example ),
							getResources().getString( R.string.return_main ) );
					mViewType = 1;
				}else{
					getClassicExampleNameLst();
					mDirAdapter.setDataLst( mDirNameLst );
					mSubTitle.setText( R.string.classic_example );
					mLayout_extr.bringChildToFront( mDirLayout );
					mStatusBar.setText( getResources().getString( R.string.magical_cure ),
							getResources().getString( R.string.return_main ) );
					mViewType = 0;
				}
			}else if( str == "rightbtn" ){
				setResult( RESULT_OK );
				finish();
			}
		}
	}
	
	
	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setContentView( R.layout.extrbrowser );
		
		// This must come before init, because getDirData and the name lookups return early while
		// the factory is null.
		mDataF = ((HaApp)this.getApplication()).getDataFactory( this, true );
		
		Intent intent = getIntent();
		// Defaults to 0, the classic example view, when the extra is absent.
		mViewType = intent.getIntExtra( "com.jx.healthaadvisor.extraStr", 0 );

		init();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	/**
	 * A magic cure directory tap either slides in a type-0 directory's items from the right or
	 * opens item 0 of a leaf directory. Item grid taps find their directory through the directory
	 * adapter's selection.
	 */
	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ){
		
		if( mDirLstLv == parent ){
			// The item-grid branch below reads this selection back as the open directory's
			// position.
			mDirAdapter.setSelection( position );
			if( 0 == mViewType ){
				HaExtrItem hai = getClassicExampleItem( position );
				Intent intent = new Intent( HaExtrBrowser.this, HaExtrItemBrowser.class );
				intent.putExtra( mExtraItemName, hai.nameIndex );
				intent.putExtra( mExtraItemTIndex, hai.txtIndex );
				intent.putExtra( mExtraItemCIndex, hai.picIndex );
				startActivity(intent);
				overridePendingTransition(R.anim.a2, R.anim.a1);
			}else{
				int retType = getMagicCureDirType( position );
				if( 0 == retType ){
					if( true == getMagicCureDirItemName( position ) ){
						mItemAdapter.setDataLst( mItemNameLst );
						
						mLayout_extr.bringChildToFront( mItemLayout );
						Animation rtlAm = AnimationUtils.loadAnimation( this, R.anim.translate_rtl );
						mItemLayout.setAnimation(rtlAm);
						mSubTitle.setText( mDirNameLst.get( position ) );
						mCurrLevel = 1;
					}
				}else{
					HaExtrItem hai = getMagicCureItem( position, 0 );
					Intent intent = new Intent( HaExtrBrowser.this, HaExtrItemBrowser.class );
					intent.putExtra( mExtraItemName, hai.nameIndex );
					intent.putExtra( mExtraItemTIndex, hai.txtIndex );
					intent.putExtra( mExtraItemCIndex, hai.picIndex );
					startActivity(intent);
					overridePendingTransition(R.anim.a2, R.anim.a1);
				}
			}
		}else if( mItemLstLv == parent ){
			mItemAdapter.setSelection( position );
			if( 1 == mViewType ){
				HaExtrItem hai = getMagicCureItem( mDirAdapter.getSelection(), position );
				Intent intent = new Intent( HaExtrBrowser.this, HaExtrItemBrowser.class );
				intent.putExtra( mExtraItemName, hai.nameIndex );
				intent.putExtra( mExtraItemTIndex, hai.txtIndex );
				intent.putExtra( mExtraItemCIndex, hai.picIndex );
				startActivity(intent);
				overridePendingTransition(R.anim.a2, R.anim.a1);
			}
		}
	}


	@Override
	public void onClick( View v ){
		
		if( mEscBtn == v ){
			mLayout_extr.bringChildToFront( mDirLayout );
			Animation rtlAm = AnimationUtils.loadAnimation( this, R.anim.translate_ltr );
			mDirLayout.setAnimation(rtlAm);
			// The magic cure label is used because the item level is reached only in that view.
			mSubTitle.setText( R.string.magical_cure );
			mCurrLevel = 0;
		}
	}
}
