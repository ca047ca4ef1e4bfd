/*
 * Lets the user compose a post of text, emoji and up to maxSize photos, then uploads it. The
 * shared photoList is filled from the picker, preview and camera screens through onActivityResult,
 * and the grid adapter draws one cell per path plus a trailing add cell. The title-bar button
 * checks network, login and content, then a worker thread compresses each photo and posts it with
 * the type, token and content parameters. A response containing "error":0 counts as success and
 * SendSucceedRunnable closes the screen; anything else shows a try-later toast, and both outcomes
 * run through runOnUiThread.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.hyphenate.easeui.model.EaseDefaultEmojiconDatas;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu;
import com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenuBase;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.util.HttpPost2SNS;
import com.welnenix.yangsheng.view.MyEditText;
import com.welnenix.yangsheng.view.MyWaitDialog;
import com.network.WebJiuFirendService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.BitmapHelp;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description:发表动态
 */
@Deprecated
public class CreateDynamicActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener,
        EaseEmojiconMenuBase.EaseEmojiconMenuListener {

    /**
     * Kept as a field so that LoginResultListener can start activities through owner.context.
     */
    Context context;
    private static final String TAG = "TAG";
    /**
     * Request code for PhotoPickerActivity; onActivityResult tells the three sources apart by
     * PICK_PHOTO, REQUEST_CAMERA and PICK_PREVIEW.
     */
    private final int PICK_PHOTO = 100;
    /**
     * Absolute file paths of the chosen photos, read by the adapter, getType and the upload;
     * picker and preview results replace the whole list rather than editing it.
     */
    private ArrayList<String> photoList = new ArrayList<>();
    private GridView photoShow;
    private Button takeFace;
    private Button takePhoto;
    private RecyclerView recyclerView;
    private RelativeLayout faceLayout;
    private MyEditText edittext;
    private PreviewSelectPhotoAdapter adapter;
    private MyWaitDialog mWaitDialog;
    /**
     * Upper bound on photos, enforced by cutList, by the camera branch and by hiding the add cell.
     */
    private int maxSize = 9;

    private static final int PICK_PREVIEW = 120;

    //照相
    private static final int REQUEST_CAMERA = 110;//拍照结果
    // 拍照临时文件
    private File mTmpFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        initializeContentView(R.layout.activity_create_dynamic);
        getTitleBar().showTitle(false, "");
        initSubmitView();
        initView();
    }

    private void initSubmitView(){
        Button mSubmitBtn = getTitleBar().addActionButton(
                getString(R.string.post_dynamic), R.drawable.action_btn, new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "SEND THE DYNAMIC");
                        // decideTheData may stop at a toast without uploading; the keyboard is
                        // hidden in either case.
                        decideTheData();
                        hideKeyboard();
                    }
                });
        mSubmitBtn.setPadding(20, 12, 20, 12);
        mSubmitBtn.setTextColor(getResources().getColor(R.color.white));
    }

    private void initView(){
        photoShow = findViewById(R.id.gv_showpic_create_dynamic);
        // onItemClick tells the trailing add cell apart from the photo cells.
        photoShow.setOnItemClickListener(this);
        adapter = new PreviewSelectPhotoAdapter(this);
        photoShow.setAdapter(adapter);
        Log.d(TAG, "initView: ");

        takeFace = findViewById(R.id.button_face_create_dynamic);
        takeFace.setOnClickListener(this);
        takePhoto = findViewById(R.id.button_camera_create_dynamic);
        takePhoto.setOnClickListener(this);
        edittext = findViewById(R.id.edit_input_create_dynamic);

        faceLayout = findViewById(R.id.jyq_input_content_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_face_create_dynamic:
                showEmojiconMenu();
                break;
            case R.id.button_camera_create_dynamic:
                showCamera();
                break;
        }
    }

    //加载到input 根布局
    private void showEmojiconMenu(){
        // A new menu and popup are built on every tap, holding one group with the default emoji
        // set.
        EaseEmojiconMenu emojiconMenu = new EaseEmojiconMenu(this);
        List<EaseEmojiconGroupEntity> emojiconGroupList = new ArrayList<>();
        emojiconGroupList.add(new EaseEmojiconGroupEntity(
                R.drawable.ee_1, Arrays.asList(EaseDefaultEmojiconDatas.getData())));
        emojiconMenu.init(emojiconGroupList);
        emojiconMenu.setEmojiconMenuListener(this);
        PopupWindow popupWindow = new PopupWindow(emojiconMenu,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The background drawable is set so that the focusable, outside-touchable popup closes
        // when the user touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        // The on-screen coordinates of the input layout are used as offsets, so the popup is
        // placed relative to that layout.
        faceLayout.getLocationOnScreen(location);
        popupWindow.showAtLocation(takeFace, Gravity.CENTER,
                location[0], location[1] - popupWindow.getHeight());
    }

    @Override
    public void onExpressionClicked(EaseEmojicon emojiconderivative) {
        Log.d(TAG, "onExpressionClicked: " + emojiconderivative.getEmojiText());
        // Converts the emoji text into smiley spannable text before appending it at the end of the
        // input.
        edittext.append(EaseSmileUtils.getSmiledText(this, emojiconderivative.getEmojiText()));
    }

    @Override
    public void onDeleteImageClicked() {
        // No key is sent when the field is empty.
        if (!TextUtils.isEmpty(edittext.getText())) {
            // Builds a synthetic DEL key-down (action 0) and dispatches it to the editor, so the
            // editor handles it like a backspace press.
            KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.KEYCODE_ENDCALL);
            edittext.dispatchKeyEvent(event);
        }
    }

    private void decideTheData() {
        //确定有网络
        if (!MyApp.isNetworkConnected()) {
            mToast(R.string.network_error);
            return;
        }
        //确定已登陆
        if (!MyApp.isLoginOK()) {
            mToast(R.string.not_login_rightnow);
            return;
        }
        // Text alone or at least one photo alone is enough; only a post with neither is rejected.
        if (TextUtils.isEmpty(edittext.getText())) {
            if (photoList.size() == 0 || photoList == null) {
                mToast(R.string.write_something);
                return;
            }
        }
        sendDynamic();
    }

    private void sendDynamic(){
        // The dialog is created before the thread starts because the same instance is handed to
        // HttpPost2SNS.
        showSendProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, so photo compression and the blocking network call do
                // not freeze the UI.
                String result = new HttpPost2SNS(mWaitDialog).post(WebJiuFirendService.sendDynamic(),
                        getParamsNew(), compressBitmap(photoList));
                // Success is a substring match on the raw response. For example, {"error":0,...}
                // passes, while {"error":1} or a null result fails.
                if (result != null && result.contains("\"error\":0")) {
                    runOnUiThread(new SendSucceedRunnable(CreateDynamicActivity.this));
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mToast(R.string.try_later);
                        }
                    });
                }
            }
        }).start();
    }

    private void showSendProgress() {
        // Created once and then reused; it cannot be cancelled, so the user cannot dismiss it
        // during the upload.
        if (mWaitDialog == null) {
            mWaitDialog = new MyWaitDialog(this, 0,
                    R.string.sns_send_progress);
            mWaitDialog.setCancelable(false);
            mWaitDialog.setCanceledOnTouchOutside(false);
        }
        mWaitDialog.show();
    }

    private void dissmisSendProgress() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }

    private List<String> compressBitmap(List<String> fileNames) {
        List<String> compressNames = new ArrayList<>();
        for (String name : fileNames) {
            // Each path is replaced by what BitmapHelp.compress returns for it with the argument
            // 200, keeping the same order as photoList.
            compressNames.add(BitmapHelp.compress(name, 200));
        }
        return compressNames;
    }

    private Map<String, String> getParamsNew() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("type", getType());
        // The content parameter is added only when the editor is not empty, and it is trimmed, so
        // photo-only posts leave it out.
        params.put("token", MyApp.token);
        if (!TextUtils.isEmpty(edittext.getText())) {
            params.put("content", edittext.getText().toString().trim());
        }
        return params;
    }

    private String getType() {
        // Returns "image" when at least one photo is attached and "text" otherwise.
        if (photoList != null && photoList.size() > 0) {
            return "image";
        } else {
            return "text";
        }
    }

    private void showCamera(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checks that some app can handle the capture intent; otherwise a no-camera toast is
        // shown.
        if(intent.resolveActivity(getPackageManager())!=null){
            // Stored in a field because onActivityResult reads this path after the capture, rather
            // than reading it from the returned intent.
            mTmpFile=com.welnenix.yangsheng.util.Utils.createFile(getApplicationContext());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", mTmpFile) : Uri.fromFile(mTmpFile));
            startActivityForResult(intent, REQUEST_CAMERA);
        }else{
            Toast.makeText(getApplicationContext(),R.string.msg_no_camera,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result leaves photoList and the grid unchanged.
        if (resultCode == RESULT_OK){
            if(requestCode==PICK_PHOTO){
                // The picker received the current selection, so its result replaces photoList; a
                // result longer than maxSize is cut down with a toast.
                photoList=data.getStringArrayListExtra("picker_result");
                if (photoList.size() > maxSize){
                    mToast(R.string.msg_maxi_capacity);
                    photoList = cutList(photoList);
                }

            }else if(requestCode==REQUEST_CAMERA){
                getPhotoData();
                String name = null;
                if (mTmpFile!=null){
                    name = mTmpFile.getAbsolutePath();
                    // The captured file joins the list only while there is room. With 8 photos it
                    // becomes the ninth; with 9 it is dropped and a toast is shown.
                    if(photoList.size()<maxSize){
                        photoList.add(name);
                    }else {
                        mToast(R.string.msg_maxi_capacity);
                    }
                }
            } else if (requestCode == PICK_PREVIEW){
                // The preview screen returns the list as the user left it, and that list replaces
                // the current one.
                photoList= data.getStringArrayListExtra("resultList");
            }

            // One refresh after whichever branch ran redraws the grid.
            adapter.notifyDataSetChanged();
        }
    }

    private void getPhotoData(){
    }

    private ArrayList<String> cutList(ArrayList<String> list) {
        // Keeps the first maxSize entries; for example, 12 picked paths become the first 9. It is
        // only called when the list is longer than maxSize, so get(i) stays in range.
        ArrayList<String> cutList = new ArrayList<>();
        for(int i =0; i< maxSize; i++){
            cutList.add(list.get(i));
        }
        return cutList;
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The cell at position == size is the add cell: it opens the picker in mode 1 with the
        // current selection. Any other position opens the preview at that index.
        if(position==photoList.size()){
            Intent intent = new Intent(this, PhotoPickerActivity.class);
            intent.putExtra("select_mode", 1);
            intent.putExtra("select_images", photoList);
            startActivityForResult(intent, PICK_PHOTO);
        }else {
            Intent intent = new Intent(this, PreviewImageActivity.class);
            intent.putStringArrayListExtra("list", photoList);
            intent.putExtra("mode", 1);
            intent.putExtra("position", position);
            startActivityForResult(intent, PICK_PREVIEW);
        }
    }
    /**
     * Reads the outer photoList directly, so notifyDataSetChanged always shows the latest list,
     * even after it has been reassigned.
     */
    private class PreviewSelectPhotoAdapter extends BaseAdapter{

        private Context mContext;
        private int mWidth;
        private DisplayImageOptions mOptions;
        private final int TYPE_ADD = 0;
        private final int TYPE_COMMON = 1;
        public PreviewSelectPhotoAdapter(Context context){
            this.mContext = context;
            // One third of the screen width after subtracting 20dp. For example, with a width of
            // 1080px and 20dp equal to 60px, (1080-60)/3 = 340px.
            mWidth = (com.welnenix.yangsheng.util.Utils.getWidthInPx(context) -
                    com.welnenix.yangsheng.util.Utils.dip2px(context, 20))/3;
        }

        @Override
        public int getCount() {
            // Adds one cell for the add button; 3 photos give 4 cells, and position 3 is the add
            // cell.
            return photoList.size()+1;
        }

        @Override
        public Object getItem(int position) {
            // Cells are matched to photoList by position, so no item object is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Inflates only when there is no view to recycle, caching the ImageView in the tag so
            // reused views skip findViewById.
            if(convertView==null){
                holder = new Holder();
                convertView = getLayoutInflater().inflate(R.layout.item_preview_pick_photo, null);
                holder.imageView = convertView.findViewById(R.id.image_preview_pick_photo);
                convertView.setTag(holder);
            }else {
                holder = (Holder)convertView.getTag();
            }
            // Clears the image first so a recycled cell does not show its previous photo while the
            // new one loads.
            holder.imageView.setImageBitmap(null);
            if (position == photoList.size()) {
                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.btn_addpic,
                        holder.imageView);
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER);
                // At maxSize the add cell is still counted but hidden; VISIBLE is set back
                // explicitly because recycled views keep their old visibility.
                if (photoList.size() >= maxSize){
                    holder.imageView.setVisibility(View.GONE);
                }else {
                    holder.imageView.setVisibility(View.VISIBLE);
                }
            } else {
                String mUrl = photoList.get(position);
                mUrl = "file://" + mUrl;
                ImageLoader.getInstance().displayImage(mUrl,
                        holder.imageView, ImageOptionsUtils.onCreateImageOptions());
                holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            Log.i(TAG, "getView: position=" + position);
            return convertView;
        }

        private class Holder{
            private ImageView imageView;

        }

    }

}
