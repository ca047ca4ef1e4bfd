/*
 * Collects a question text, an optional picture from the gallery or camera, the asker's sex and
 * age, and a public or private choice, then hands them back as a result Intent addressed to the
 * package and class named in the launching Intent. onCreate runs initVariable, initView and
 * initControls in that order, because initControls builds the popup list from labels that initView
 * fills in. Gallery and camera are started with request codes 1 and 2. onActivityResult turns each
 * reply into a file path, and showChoosePicture previews it and keeps the path for referData.
 * Submitting is only allowed while the network is connected.
 */
package com.welnenix.yangsheng.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.FacePopuwindow;
import com.welnenix.yangsheng.view.MyEditText;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestEditeModule extends Base2Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	/**
	 * Keys for the launching Intent's extras (FROM_*) and for the result extras that referData
	 * puts (QUESTION_*); the caller must use the same names.
	 */
	public static final String FROM_PACKAGE_NAME = "from_package_name";
	public static final String FROM_CLASS_NAME = "from_class_name";
	public static final String QUESTION_CONTENT = "questioncontent";
	public static final String QUESTION_PICTURE = "questionPicture";
	public static final String QUESTION_ASKER_SEX = "questionAskerSex";
	public static final String QUESTION_ASKER_AGE = "questionAskerAge";
	public static final String QUESTION_PUBLICITY = "questionpublicity";
	private Button mFaceBtn = null;  	// 表情
	private Button mPicture = null;		// 图库
	private Button mTakePhoto = null;	// 拍照 
	private ImageView mPrvPicture = null;
	private MyEditText mEditText = null;
	private TextView mReferbtn = null;
	private TextView mBackbtn = null;
	/**
	 * Screen size in pixels, read in initVariable; judgmentSize divides it by three to pick a
	 * sample size for the preview.
	 */
	private int mScreenWithd = -1;
	private int mScreenHeight = -1;
	/**
	 * Stays null when external storage is not mounted, which makes gotoCamra show a toast instead
	 * of starting the camera.
	 */
	private String mSDCardPath = null;
	/**
	 * Set in gotoCamra before the camera starts, because the camera reply carries no path and
	 * onActivityResult code 2 reads it from here.
	 */
	private String mPhotoPath = null;
	private String mReturnText = null;
	/**
	 * Set by showChoosePicture; it stays null if no picture was chosen and is then sent as null
	 * under QUESTION_PICTURE.
	 */
	private String mReturnPicturePath = null;
	private String mPackageName = null;
	private String mClassName = null;
	private RadioGroup mRadioGroupSex = null;
	private EditText mEditTextAge = null;
	/**
	 * Display text of the chosen sex; it is an empty string when the profile sex is neither 'M'
	 * nor 'W' and nothing has been picked yet.
	 */
	private String mSelectSex = null;
	private String mRetureAge = null;
	/**
	 * "1" means public and "0" means only me; it starts as public and only onItemClick changes it.
	 */
	private String mPublicityVal = "1";
	private RadioButton mRadioButtonMan = null;
	private RadioButton mRadioButtonWoman = null;
	/**
	 * Two popup labels; filled in initView and read by getData in initControls and by onItemClick
	 * through the list position.
	 */
	private String[] strs = null;
	private Button mOpenTypeBtn = null;
	private PopupWindow popupWindow=null; //用于弹出下拉框  
	private ListView mTypeOpenView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView2(R.layout.suggest_edite_view);
		
		// Order matters: initView sets strs, and initControls needs it to build the adapter.
		initVariable();
		initView();
		initControls();
		
	}
	private void initVariable(){
		mPackageName = getIntent().getStringExtra(FROM_PACKAGE_NAME);
		mClassName = getIntent().getStringExtra(FROM_CLASS_NAME);
		
		mScreenHeight = getWindowManager().getDefaultDisplay().getHeight();
		mScreenWithd =  getWindowManager().getDefaultDisplay().getWidth();
		
		String state = Environment.getExternalStorageState();  
		// Returning early leaves mSDCardPath null and also skips the setCaption call below.
		if(!state.equals(Environment.MEDIA_MOUNTED))  
		{  
			return;
		}
		mSDCardPath = ConfigUtil.PIC_DATA_PATH;
		
		setCaption(mContext.getResources().getString(R.string.ask_doctor));
		
	}
	
	private void initView(){
		mFaceBtn = (Button)this.findViewById2(R.id.face);
		mFaceBtn.setOnClickListener(this);
		
		mPicture = (Button)this.findViewById2(R.id.picture);
		mPicture.setOnClickListener(this);
		
		mTakePhoto = (Button)this.findViewById2(R.id.photo);
		mTakePhoto.setOnClickListener(this);
		
		mPrvPicture = (ImageView)this.findViewById2(R.id.prvpicture);
		
		mEditText = (MyEditText)this.findViewById2(R.id.input);
		
		mReferbtn = (TextView)this.findViewById2(R.id.referBtn);
		
		mRadioButtonMan = (RadioButton)this.findViewById2(R.id.radioMale);
		mRadioButtonWoman = (RadioButton)this.findViewById2(R.id.radioFemale);
		
		// isSuggestEditModule returns true in this class, so the submit button is made visible
		// here.
		if(isSuggestEditModule())
		{
			mReferbtn.setVisibility(View.VISIBLE);
		}
		mReferbtn.setOnClickListener(this);
		
		mOpenTypeBtn = (Button)this.findViewById2(R.id.btn_open);
		mOpenTypeBtn.setOnClickListener(this);
		strs = new String[]{mContext.getString(R.string.sug_publicity).toString(),
				mContext.getString(R.string.sug_only_me) .toString()};
		
		mRadioGroupSex = (RadioGroup)this.findViewById2(R.id.radioGroup);
		
		// Preselects the radio button from the user profile; any other sex code leaves both
		// unchecked and the sex text empty.
		if(MyApp.sUserInfo.getSex() == 'M')
		{
			mRadioButtonMan.setChecked(true);
			mSelectSex = getString(R.string.sex_man);
		}else if(MyApp.sUserInfo.getSex() == 'W')
		{
			mRadioButtonWoman.setChecked(true);
			mSelectSex = getString(R.string.sex_woman);
		}else
		{
			mRadioButtonMan.setChecked(false);
			mRadioButtonWoman.setChecked(false);
			mSelectSex = "";
		}
		
		// Only the two known ids overwrite mSelectSex; any other state keeps the previous text.
		mRadioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {  
            @Override  
            public void onCheckedChanged(RadioGroup group, int checkedId) {   
            	int checkedButtonId = group.getCheckedRadioButtonId();
            	if (checkedButtonId == R.id.radioMale) {
					mSelectSex = getString(R.string.sex_man);
				} else if (checkedButtonId == R.id.radioFemale) {
					mSelectSex = getString(R.string.sex_woman);
				}
            }
		}); 
		
		mEditTextAge = (EditText)this.findViewById2(R.id.age_editText);
		mEditTextAge.setOnClickListener(this);
		
	}
	
	private void initControls(){
		//以下设置popupWindow
		View menuContentView = LayoutInflater.from(mContext).inflate(R.layout.listview_shan, null);  
		// The "text" key and R.id.item link each map from getData to the row view.
		SimpleAdapter adapter = new SimpleAdapter(mContext,getData(),R.layout.item_shan,new String[]{"text"},new int[]{R.id.item});//这里给adapter去填充list  
		
		
		mTypeOpenView = (ListView)menuContentView.findViewById(R.id.lv_open_type);
		mTypeOpenView.setAdapter(adapter); 
		mTypeOpenView.setOnItemClickListener(this); 
		// A focusable, outside-touchable popup sized to its list, so a tap outside closes it.
		popupWindow = new PopupWindow(menuContentView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT); 
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.box_limit));  
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		popupWindow.update();  
		popupWindow.setTouchable(true);  
		popupWindow.setFocusable(true);  
	}

	/**
	 * Builds one map per label, in the order of strs, so the list position in onItemClick indexes
	 * strs directly.
	 */
	private List<Map<String,String>> getData(){  
	     List<Map<String,String>> list=new ArrayList<Map<String,String>>();  
	    
	    for(int i=0; i<strs.length;i++){ 
	        
	        Map<String, String> map=new HashMap<String,String>();  
	        map.put("text", strs[i]); 
	         
	        list.add(map);  
	    }  
	     
	    return list;  
	}  
	private void gotoTuku()
	{
		// Request code 1; onActivityResult resolves the returned content Uri into a file path.
		startActivityForResult(new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI),1);
	}
	
	private void gotoCamra()
	{
		if(mSDCardPath != null){
			File f = new File(mSDCardPath);
	        if(!f.exists()){
	            f.mkdirs();
	        }
	        // Fixed file name, so each capture overwrites the one before.
	        File file = new File(mSDCardPath,  "tempDate.jpg");
	        mPhotoPath = file.toString();
	        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
	                ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
	        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
	        startActivityForResult(intent, 2);
		}else
		{
			Toast.makeText(this, R.string.no_sdCard, Toast.LENGTH_SHORT).show();
		}

	}
	
	private void referData()
	{
		// Only the question text is required; age and sex are optional.
		if(TextUtils.isEmpty(mEditText.getText()))
		{
			Toast.makeText(this, R.string.content_hint, Toast.LENGTH_SHORT).show();
			return;
		}
		
		mReturnText = mEditText.getText().toString();
		mRetureAge = mEditTextAge.getText().toString();
		// Prefixes the question with sex and age. With sex label S, age 30 and age label A, the
		// text q becomes "(S 30A)q". With only the sex it becomes "(S)q", and with only the age it
		// becomes "( 30A)q".
		if(!TextUtils.isEmpty(mRetureAge) || !TextUtils.isEmpty(mSelectSex))
		{
			StringBuilder builder = new StringBuilder("(");
			builder.append(mSelectSex);
			if(!TextUtils.isEmpty(mRetureAge))
			{
				builder.append(" "+ mRetureAge + getResources().getString(R.string.age));
			}
			builder.append(")");
			builder.append(mReturnText);
			mReturnText = builder.toString();
		}
		Intent newIntent = new Intent();
		// The result is addressed to the caller component named by the FROM_* extras read in
		// initVariable.
		newIntent.setClassName(mPackageName, mClassName);
		newIntent.putExtra(QUESTION_CONTENT, mReturnText);
		newIntent.putExtra(QUESTION_PICTURE, mReturnPicturePath);
		// Sex and age are also sent on their own, next to the prefixed text.
		newIntent.putExtra(QUESTION_ASKER_SEX,mSelectSex);
		newIntent.putExtra(QUESTION_ASKER_AGE,mRetureAge);
		newIntent.putExtra(QUESTION_PUBLICITY,mPublicityVal);
		
		// Hides the soft keyboard before finishing.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		SuggestEditeModule.this.setResult(RESULT_OK, newIntent);
		SuggestEditeModule.this.finish();
	}
	
	/**
	 * Returns RESULT_CANCELED with the same addressing as referData but with no question extras.
	 */
	private void cancle()
	{
		Intent newIntent = new Intent();
		newIntent.setClassName(mPackageName, mClassName);
		SuggestEditeModule.this.setResult(RESULT_CANCELED, newIntent);
		SuggestEditeModule.this.finish();
	}

	
	/**
	 * Decodes the image at full size; on a missing file or a read error it logs the problem and
	 * returns null.
	 */
	private Bitmap getBitmap(String path)
	{
		Bitmap bitmap = null;
		
		File picFile = new File(path);
		
	       try {
				BufferedInputStream bis = new BufferedInputStream(new FileInputStream(picFile));
				bitmap = BitmapFactory.decodeStream(bis);
				bis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	       
       return bitmap;
	}
	
	/**
	 * Reads only the image bounds first (inJustDecodeBounds), then divides the longer side by a
	 * third of the matching screen side. For example, a 3000×2000 image on a screen 1080 wide
	 * gives 3000/360 = 8. BitmapFactory treats a result of 0 or 1 as no scaling.
	 */
	private int judgmentSize(String path)
	{
		int scaleValue = 0;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path,options);
		
		options.inJustDecodeBounds = false;
		if(options.outWidth > options.outHeight)
		{
			scaleValue = options.outWidth/(mScreenWithd/3);
			
		}else
		{
			scaleValue = options.outHeight/(mScreenHeight/3);
		}
		
		return scaleValue;
	}
	
	private void showChoosePicture(String path)
	{
		// The path is stored before decoding, so it is sent even if the preview fails to decode.
		mReturnPicturePath = path;
		int scaleValue = judgmentSize(path);
		BitmapFactory.Options opetion = new BitmapFactory.Options();
		opetion.inSampleSize = scaleValue;
		mPrvPicture.setImageBitmap(BitmapFactory.decodeFile(path, opetion));
	}
	
	
   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

     // Only clicks in the popup's list are handled here.
     if(parent == mTypeOpenView){
       if(popupWindow.isShowing()){
         popupWindow.dismiss();
       }
       mOpenTypeBtn.setText(strs[position]);
       String pub = mContext.getResources().getString(R.string.publicity);
       // Public is chosen by comparing the button text with R.string.publicity, not by the list
       // position; any other label sets "0".
       if(mOpenTypeBtn.getText().equals(pub)){
    	   mPublicityVal = "1";
       }else{
    	   mPublicityVal = "0";
       }
     }
   }
	@Override
	public void onClick(View view) {
		
		int viewId = view.getId();
		if (viewId == R.id.face) {
			FacePopuwindow face = new FacePopuwindow(this,mEditText);
			face.ShowUp(view);
		} else if (viewId == R.id.picture) {
			gotoTuku();
		} else if (viewId == R.id.photo) {
			gotoCamra();
		} else if (viewId == R.id.referBtn) {
			// referData only returns data to the caller, and it is still gated on connectivity
			// here.
			if(MyApp.isNetworkConnected())
				referData();
			else
				Toast.makeText(mContext, R.string.submit_failed,Toast.LENGTH_LONG).show();
		} else if (viewId == R.id.btn_open) {
			// Keeps the popup from being shown again while it is already open.
			if(!popupWindow.isShowing()){
	              popupWindow.showAsDropDown(mOpenTypeBtn, 0, 0);
	        }
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed replies are ignored, so the preview and stored path stay as they
		// were.
		if(resultCode == RESULT_OK)
		{
			if(requestCode == 1)
			{
				Uri uri = data.getData();
				
				ContentResolver cr = this.getContentResolver();
				// Gallery reply: the content Uri is queried for the DATA column. A missing column
				// or an empty cursor leaves the path null and shows an error toast.
				Cursor cursor = cr.query(uri, null, null, null, null);
				
				 if(cursor != null){
					 String path = null;
					 int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					 if(index >= 0 && cursor.moveToFirst()){
						 path = cursor.getString(index);
					 }
					 
					 cursor.close();
					 if(path == null){
						 Toast.makeText(mContext, R.string.error_image_path, Toast.LENGTH_SHORT).show();
						 return;
					 }
					 showChoosePicture(path);
				 }else if(uri != null && uri.toString().startsWith("file://"))
				 {
					 String uripath = uri.toString().substring(7);
					 uripath = Uri.decode(uripath);
					 showChoosePicture(uripath);
				 }else
				 {
					 Toast.makeText(mContext, R.string.error_image_path, Toast.LENGTH_SHORT).show();
					 return;
				 }
				 
			}else if(requestCode == 2)
			{
				// The camera wrote to the file chosen in gotoCamra, so its path comes from the
				// field, not from data.
				if(mPhotoPath != null)
					showChoosePicture(mPhotoPath);
			}
		}
			
	}
/**
 * initView checks this to show the submit button.
 */
@Override
protected boolean isSuggestEditModule() {
	return true;
}

}
