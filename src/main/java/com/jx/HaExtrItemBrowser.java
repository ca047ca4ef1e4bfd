/*
 * Shows one content item whose name, text and picture indices arrive as Intent extras under
 * HaExtrBrowser's keys, each defaulting to 0. onCreate fetches the data factory and reads the
 * extras before init binds the views and calls fillContent. fillContent puts the item name in the
 * title bar and loads the text and picture, and an index of -1 hides that view.
 */
package com.jx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class HaExtrItemBrowser extends Activity  implements AdapterView.OnItemClickListener,View.OnClickListener{

	private HaDataFactory mDataF;
	private TextView mTitle;
	private TextView mTextContentTv;
	private ImageView mImgContentTv;
	
	private int mNameIndex;
	private int mTxtIndex;
	private int mPicIndex;

	public HaExtrItemBrowser(){
		super();
		mDataF = null;
		mTitle = null;
		mTextContentTv = null;
		mImgContentTv = null;
		mNameIndex = 0;
		mTxtIndex = 0;
		mPicIndex = 0;
	}
	


	/**
	 * getExtrContent's result is cast to String for kind 0 and to BitmapDrawable for kind 1. The
	 * bitmap's target density is set to the screen's dpi so it is scaled for this display.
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
		Button button = ( Button ) findViewById( R.id.btn_return );
		button.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick( View v ){
				finish();
			}
		});
		
		mTitle = ( TextView ) findViewById( R.id.title_text );
		// This placeholder title is replaced by the item name once fillContent runs.
		mTitle.setText( getResources().getString( R.string.app_name ) );
		
		mTextContentTv = ( TextView ) findViewById( R.id.extritem_tv );
		mImgContentTv = ( ImageView ) findViewById( R.id.extritem_iv );
		
		fillContent();
	}

	@Override
	public void onCreate( Bundle savedInstanceState ){
		super.onCreate( savedInstanceState );
		
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
		setContentView( R.layout.extritembrowser );
		
		mDataF = ((HaApp)this.getApplication()).getDataFactory( this, true );
		
		Intent intent = getIntent();
		mNameIndex = intent.getIntExtra(HaExtrBrowser.mExtraItemName, 0);
		mTxtIndex = intent.getIntExtra(HaExtrBrowser.mExtraItemTIndex, 0);
		mPicIndex = intent.getIntExtra(HaExtrBrowser.mExtraItemCIndex, 0);
		
		init();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id ){
	}

	@Override
	public void onClick( View v ){
	}
	
}
