/*
 * Shows the data factory's entry at position 10 directly, with a checkbox whose state is kept as a
 * flag in private preferences. onCreate loads the indices with getMzIndex and binds and fills the
 * views only when that succeeds; otherwise it finishes with RESULT_CANCELED. Leaving by the back
 * key or the button saves the flag when the box is checked and returns RESULT_OK, else
 * RESULT_CANCELED.
 */
package com.jx;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class HaExtrItemMzBrowser extends Activity  implements View.OnClickListener{

	private HaDataFactory mDataF;
	private TextView mTitle;
	private TextView mTextContentTv;
	private ImageView mImgContentTv;
	private CheckBox mReadedCb;
	private Button mAccessBtn;
	
	private int mNameIndex;
	private int mTxtIndex;
	private int mPicIndex;
	static final String configname = "config";
	static final String readedStr = "readed";

	public HaExtrItemMzBrowser(){
		super();
		mDataF = null;
		mTitle = null;
		mTextContentTv = null;
		mImgContentTv = null;
		mReadedCb = null;
		mAccessBtn = null;
		mNameIndex = 0;
		mTxtIndex = 0;
		mPicIndex = 0;
	}

	/**
	 * Returns false when the flag has never been stored in the "config" preferences.
	 */
	static boolean isReaded( Activity activity ){
		SharedPreferences pref = activity.getSharedPreferences( configname, Activity.MODE_PRIVATE );
		
		return pref.getBoolean( readedStr, false );
	}
	
	/**
	 * commit writes synchronously, and nothing in this code ever clears the flag.
	 */
	static void setReaded( Activity activity ){
		SharedPreferences pref = activity.getSharedPreferences( configname, Activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putBoolean( readedStr, true );
		editor.commit();
	}
	
	/**
	 * Parses entry 10 with the same layout as HaExtrBrowser.getDirData: three header values, then
	 * four per item. It needs more than 10 entries, at least six values and exactly one parsed
	 * item, and returns false on any miss. The title uses the entry's directory name index, while
	 * the text and picture come from its single item.
	 */
	boolean getMzIndex(){
		int icnt, idirt, idv, ico, its;
		ArrayList<Integer> xcnt = new ArrayList<Integer>();

		if( null == mDataF){
			return false;
		}

		icnt = mDataF.getExtrItemCount();

		if( 10 < icnt){
			
			xcnt.clear();
			
			if( false == mDataF.getExtrItemData(10, xcnt) || xcnt.size() < 3 * 2){
				Log.v("getDirData", "getExtrItemData false" );
				return false;
			}

			ico = xcnt.get(0).intValue();
			idirt = xcnt.get(1).intValue();
			its = xcnt.get(2).intValue();
			mNameIndex = ico;
			
			HaExtrBrowser.HaExtrDir ehadir = new HaExtrBrowser.HaExtrDir(ico, idirt, its);
			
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
					
					HaExtrBrowser.HaExtrItem ehai = new HaExtrBrowser.HaExtrItem(name_i, txt_i, pic_i, sp_i);
					ehadir.dirItemLst.add(ehai);
				}else{
					break;
				}
			}
			
			if( 1 == ehadir.dirItemLst.size() ){
				HaExtrBrowser.HaExtrItem ehai = ehadir.dirItemLst.get( 0 );
				mTxtIndex = ehai.txtIndex;
				mPicIndex = ehai.picIndex;
			}else{
				return false;
			}
		}else{
			Log.v("getDirData", "getExtrItemData false" );
			return false;
		}

		return true;
	}


	/**
	 * Works like the item viewer's version: -1 hides the text or picture view, kind 0 content is a
	 * String and kind 1 a BitmapDrawable scaled to the screen density.
	 */
	private void fillContent(){

		if( null == mDataF){
			return;
		}
		
		String name = mDataF.getExtrName(mNameIndex);

		mTitle.setText( name );
		
		if( -1 != mTxtIndex ){
			String txt = (String)mDataF.getExtrContent(mTxtIndex, 0, getResources());
			Log.v("fillContent after", "contentIndex: " + mPicIndex + " type: " + mTxtIndex);
			mTextContentTv.setText( txt );
		}else{
			mTextContentTv.setVisibility(View.GONE);
		}
		
		if( -1 != mPicIndex ){
			BitmapDrawable bmpdw = (BitmapDrawable)mDataF.getExtrContent(mPicIndex, 1, mImgContentTv.getResources());
			bmpdw.setTargetDensity( getResources().getDisplayMetrics().densityDpi );
			mImgContentTv.setImageDrawable( bmpdw );
		}else{
			mImgContentTv.setVisibility(View.GONE);
		}
	}

	private void init(){
		
		//title bar
		mTitle = ( TextView ) findViewById( R.id.tb_extritemmz );
		
		mTextContentTv = ( TextView ) findViewById( R.id.extritemmz_tv );
		mImgContentTv = ( ImageView ) findViewById( R.id.extritemmz_iv );
		mReadedCb = ( CheckBox ) findViewById( R.id.extritemmz_cb );
		mAccessBtn = ( Button ) findViewById( R.id.extritemmz_esc );
		mAccessBtn.setOnClickListener( this );
		
		fillContent();
	}

	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setContentView( R.layout.extritemmzbrowser );
		
		mDataF = ((HaApp)this.getApplication()).getDataFactory( this, true );
		
		if( true == getMzIndex() ){
			init();
		}else{
			setResult( RESULT_CANCELED );
			finish();
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * The back key takes the same exit path as the access button and consumes the event; other
	 * keys get the default handling.
	 */
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ){
		
		if( keyCode == KeyEvent.KEYCODE_BACK ){
			
			if( true == mReadedCb.isChecked() ){
				setReaded( this );
				setResult( RESULT_OK );
			}else{
				setResult( RESULT_CANCELED );
			}
			finish();
			// The exit animation goes right after finish so it applies to this transition.
			overridePendingTransition(R.anim.a2, R.anim.a1);
			
			return true;
		}
		
		
		return super.onKeyDown( keyCode, event );
	}

	@Override
	public void onClick( View v ){
		
		if( mAccessBtn == v ){
			if( true == mReadedCb.isChecked() ){
				setReaded( this );
				setResult( RESULT_OK );
			}else{
				setResult( RESULT_CANCELED );
			}
			finish();
			overridePendingTransition(R.anim.a2, R.anim.a1);
		}
	}
	
}
