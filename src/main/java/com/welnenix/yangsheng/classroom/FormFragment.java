/*
 * Provides a compose form with a text editor, an emoji grid and an optional picked picture, and
 * hands the result to the hosting activity, which onAttach requires to implement OnSubmitListener.
 * The collapsible mContent frame holds either the emoji grid or a lazily built image preview. The
 * back key or a tap on the editor collapses it. A picked picture comes back through
 * onActivityResult, which resolves the returned Uri to a file path kept in mLastPicPath. Send
 * packs the editor text and that path into an Intent under DATA_TEXT and DATA_PIC, and refuses to
 * send when both are empty.
 */
package com.welnenix.yangsheng.classroom;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.welnenix.yangsheng.adapter.FaceAdapter;
import com.welnenix.yangsheng.classroom.util.CommonUtil;
import com.welnenix.yangsheng.database.FaceData;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.MyEditText;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.utils.MyLog;

public class FormFragment extends Fragment implements View.OnClickListener, 
        AdapterView.OnItemClickListener {

    private static final String TAG = "Form";

    /**
     * Request code for the gallery pick handled in onActivityResult.
     */
    private static final int REQCODE_PICK_PICTURE = 100;

    private static final String PIC_TEMP_PATH = ConfigUtil.PIC_DATA_PATH;
    public static final String DATA_TEXT = "data_text";
    public static final String DATA_PIC = "data_pic";

    private Button mSendButton;
    private ImageView mFaceButton;
    private ImageView mGalleryButton;
    
    private MyEditText mEditor;
    private FrameLayout mContent;
    private GridView mFaceGrid;
    private FaceAdapter mFaceAdapter;

    private ImageView mImagePreview;
    private ImageView mDelButton;
    private View mPreviewContainer;
    /**
     * Path of the picked picture; both "" and null mean no picture, because the send check uses
     * TextUtils.isEmpty.
     */
    private String mLastPicPath = "";

    private OnSubmitListener mListener;
    
    private boolean mNeedPicture = true;
    
    /**
     * If this is called before onCreateView, the gallery button does not exist yet, so only the
     * flag is stored.
     */
    public void setNeedPicture(boolean need) {
        mNeedPicture = need;
        if (mGalleryButton != null) {
            if (need) {
                UiUtils.toggleVisibility(mGalleryButton, View.VISIBLE);
            }
            else {
                UiUtils.toggleVisibility(mGalleryButton, View.GONE);
            }
        }
    }
    
    /**
     * Resets the picture path and the editor text; the editor is skipped when the view has not
     * been created.
     */
    public void clearContent() {
        mLastPicPath = "";
        if (mEditor != null) {
            mEditor.setText("");
        }
    }
    
    /**
     * Returns 0 when the fragment is hidden or has no view; otherwise returns the root view's
     * current height.
     */
    public int getHeight() {
        View view;
        
        if (isHidden() || (view = getView()) == null) {
            return 0;
        }
        
        return view.getHeight();
    }
    
    /**
     * Returns true when the back key was used to collapse the emoji or preview panel, so the
     * caller can stop there; false lets normal back handling continue.
     */
    public boolean handleBackEvent() {
        if (mContent.getVisibility() == View.VISIBLE) {
            UiUtils.toggleVisibility(mContent, View.GONE);
            return true;
        }
        return false;
    }
    
    public interface OnSubmitListener {
        void onSubmit(Intent data);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Fails at attach time, so mListener is set before Send can be pressed.
        if (!(activity instanceof OnSubmitListener)) {
            throw new IllegalArgumentException("activity must be implement " +
                    "FormFragment.OnSubmitListener");
        }
        
        mListener = (OnSubmitListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.clsroom_input_form, null);

        mFaceButton = (ImageView) root.findViewById(R.id.btn_face);
        mGalleryButton = (ImageView) root.findViewById(R.id.btn_gallery);
        mSendButton = (Button) root.findViewById(R.id.btn_send);
        mEditor = (MyEditText) root.findViewById(R.id.text_editor);
        mContent = (FrameLayout) root.findViewById(R.id.content);
        mFaceGrid = (GridView) root.findViewById(R.id.face_grid);

        // The panel starts collapsed; the emoji button and a picked picture open it.
        UiUtils.toggleVisibility(mContent, View.GONE);

        mEditor.setOnClickListener(this);
        mFaceButton.setOnClickListener(this);
        mGalleryButton.setOnClickListener(this);
        mSendButton.setOnClickListener(this);
        mFaceGrid.setOnItemClickListener(this);
        
        return root;
    }

    /**
     * Built on the first picked picture, and again after a delete has removed it.
     */
    private View createImagePreview() {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.common_img_preview, null);

        mImagePreview = (ImageView) view.findViewById(R.id.img_preview);
        mDelButton = (ImageView) view.findViewById(R.id.btn_delete);

        mDelButton.setOnClickListener(this);

        return view;
    }

    private DisplayImageOptions createDisplayOptions() {
        return new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_empty)
            .showImageForEmptyUri(R.drawable.ic_empty)
            .showImageOnFail(R.drawable.ic_empty)
            .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
            .build();
    }

    private String resolvePath(Uri uri) {
        String path = "";
        String[] columns = {MediaStore.Images.Media.DATA};
        ContentResolver resolver = getActivity().getContentResolver();
        Cursor cursor = resolver.query(uri, columns, null, null, null);
        
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(
                        MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        else if (uri != null && "file".equals(uri.getScheme())) {
            path = uri.toString().substring(7);
        }
        
        return path;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQCODE_PICK_PICTURE
                && resultCode == Activity.RESULT_OK) {
            // Opens the panel on the preview, reusing one preview view across picks.
            UiUtils.toggleVisibility(mContent, View.VISIBLE);
            UiUtils.toggleVisibility(mFaceGrid, View.GONE);

            if (mPreviewContainer == null) {
                mPreviewContainer = createImagePreview();
                mContent.addView(mPreviewContainer);
            }

            mLastPicPath = resolvePath(data.getData());
            MyLog.logd(TAG, "pic uri=" + mLastPicPath);
            // The resolved value is a plain file path, so the file scheme is added back for the
            // image loader.
            ImageLoader.getInstance().displayImage("file://" + mLastPicPath, 
                    mImagePreview, createDisplayOptions());
        }
    }

    private void pickPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK, 
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQCODE_PICK_PICTURE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        
        // Switches the panel to the emoji grid; its adapter is created once, on first use.
        if (id == R.id.btn_face) {
            UiUtils.toggleVisibility(mContent, View.VISIBLE);
            UiUtils.toggleVisibility(mFaceGrid, View.VISIBLE);
            UiUtils.toggleVisibility(mPreviewContainer, View.GONE);
            
            if (mFaceAdapter == null) {
                mFaceAdapter = new FaceAdapter(getActivity());
                mFaceGrid.setAdapter(mFaceAdapter);
            }
        }
        else if (id == R.id.btn_gallery) {
            pickPicture();
        }
        else if (id == R.id.btn_send) {
            // The keyboard and panel close before the empty check, so they close even when nothing
            // is sent.
            CommonUtil.hideIM(getActivity());
            UiUtils.toggleVisibility(mContent, View.GONE);
            
            MyLog.logd(TAG, "text=" + mEditor.getText().toString());
            String text = mEditor.getText().toString();
            if (TextUtils.isEmpty(text) && TextUtils.isEmpty(mLastPicPath)) {
                UiUtils.showToast(getActivity(), R.string.hint_no_input);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(DATA_TEXT, text);
            intent.putExtra(DATA_PIC, mLastPicPath);
            mListener.onSubmit(intent);
            // After a submit, only the picture path is reset; the editor text stays until
            // clearContent is called.
            mLastPicPath = null;
        }
        else if (id == R.id.text_editor) {
            UiUtils.toggleVisibility(mContent, View.GONE);
        }
        else if (id == R.id.btn_delete) {
            // Deleting the preview drops both the path and the view, so the next pick builds a new
            // preview.
            mLastPicPath = null;
            mContent.removeView(mPreviewContainer);
            mPreviewContainer = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Maps the tapped position to a face key through the index list, then maps that key to a
        // drawable id through the face map, and inserts both into the editor.
        FaceData faceData = mFaceAdapter.getmFaceData();
        String pos = faceData.getmFaceIndexlist().get(position);
        int resId = faceData.getmFaceMap().get(pos);          
        mEditor.insertPhoto(pos, resId);
    }

}
