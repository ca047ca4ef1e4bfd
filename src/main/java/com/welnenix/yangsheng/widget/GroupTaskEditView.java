/*
 * Builds a task editor from a text field and two strips of attachments: images up to 8 and voice
 * clips up to 4. Each strip is rebuilt from a backing list of VoiceBean entries. Callers push
 * paths or beans in through setImages, add2Path and setVoiceList, and read them back through the
 * getAll methods. Each backing list keeps the same order as the child views of its strip, so a
 * delete tap can find its entry by child index and remove both together. The add icons only
 * forward taps to the registered OnAddViewListener, and refuse once a strip is full.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.interfaces.OnDeleteListener;
import com.welnenix.yangsheng.model.VoiceBean;

import java.util.ArrayList;
import java.util.List;

public class GroupTaskEditView extends LinearLayout implements View.OnClickListener{

    private EditText editText;
    private TagListView imageLayout;
    private TagListView voiceLayout;
    private ImageView addImage, addVoice;

    /**
     * Holds one entry per thumbnail in imageLayout, in the same order as its children; the delete
     * handlers depend on that alignment.
     */
    private List<VoiceBean> imageList = new ArrayList<>();
    /**
     * Same role for voiceLayout: one entry per VoiceView child, in child order.
     */
    private List<VoiceBean> voiceList = new ArrayList<>();

    /**
     * These caps are enforced both when a strip is rebuilt and when an add icon is tapped.
     */
    private final int MAX_IMAGE_SIZE = 8;
    private final int MAX_VOICE_SIZE = 4;


    // Add OnClickListener
    private OnAddViewListener listener;

    private String TAG = "TAG";


    public GroupTaskEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Inflating with this as root attaches the layout's children here, so initView can look
        // them up right after.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_group_task_editview, this);
        initView();
    }

    public GroupTaskEditView(Context context) {
        this(context, null);
    }

    public GroupTaskEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        editText = (EditText) findViewById(R.id.et_input_task_editview);
        imageLayout = (TagListView) findViewById(R.id.tagview_images_editview);
        voiceLayout = (TagListView) findViewById(R.id.tagview_voice_editview);
        addImage = (ImageView) findViewById(R.id.iv_image_editview);
        addImage.setOnClickListener(this);
        addVoice = (ImageView) findViewById(R.id.iv_voice_editview);
        addVoice.setOnClickListener(this);
    }

    public void setEditTextHint(String hint) {
        editText.setHint(hint);
    }

    public void isShowAddImageIcon(boolean show) {
        addImage.setVisibility(show ? VISIBLE : GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getEditTextInputText(){
        // Leading and trailing whitespace is trimmed, so input made only of spaces yields an empty
        // string.
        return editText.getText().toString().trim();
    }

    // Get all images
    private List<String> getImages() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            VoiceBean bean = imageList.get(i);
            list.add(bean.getPath());
        }
        return list;
    }

    /**
     * Appends the given paths to the existing entries, then rebuilds every thumbnail from scratch;
     * entries past the eighth are dropped with a toast. For example, 6 stored plus 4 new gives 10
     * entries, 8 views, one toast and an imageList of 8.
     */
    public void setImages(List<String> list) {
        // Old views are cleared because the loop re-adds one view for every entry, old and new.
        imageLayout.removeAllViews();
        imageList.addAll(convertList(list));
        ViewGroup.LayoutParams params = getParams();
        List<VoiceBean> listTemp = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            if (i == MAX_IMAGE_SIZE) {
                mToast(R.string.range_to_max_image_size);
                break;
            }

            final ImageDeleteView deleteView = new ImageDeleteView(getContext());
            deleteView.setImages(imageList.get(i));
            deleteView.setOnDeleteClick(new OnDeleteListener() {
                @Override
                public void onDeleteClick(View v) {

                    // The index is looked up at tap time rather than captured as i, because
                    // earlier deletes shift later children down.
                    int index = imageLayout.indexOfChild(deleteView);

                    imageList.remove(index);

                    imageLayout.removeViewAt(index);

                }
            });

            imageLayout.addView(deleteView, params);

            // Only entries that got a view are kept, so the list and the strip stay the same
            // length after truncation.
            listTemp.add(imageList.get(i));
        }
        imageList = listTemp;
        // Hides the strip when it ended up with no thumbnails.
        isEmpty(imageLayout);
    }

    //获取要添加图片的大小, 最多显示4张，后面的图片自动折行显示
    private ViewGroup.LayoutParams getParams() {
        return getParams(false);
    }

    /**
     * Splits the edit text's inner width, less 90 px, into four equal columns; voice items are
     * half as tall. For example, a 1000 px field with 20 px padding on each side gives (1000 - 40
     * - 90) / 4 = 217, so images are 217 by 217 and voice items 217 by 108. The result follows the
     * field's current measured width.
     */
    private ViewGroup.LayoutParams getParams(boolean isVoice) {
        int w = (editText.getWidth() - editText.getPaddingLeft() - editText.getPaddingRight() - 90) / 4;
        int h = w;
        if (isVoice)
            h = w / 2;

        return new ViewGroup.LayoutParams(w, h);
    }

    private List<VoiceBean> convertList(List<String> list) {
        List<VoiceBean> listTemp = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each path is wrapped together with its position in the incoming list, passed as the
            // third argument.
            VoiceBean bean = new VoiceBean(null, list.get(i), i);
            listTemp.add(bean);
        }
        return listTemp;
    }

    public void stopPlayVoice() {

    }

    /**
     * Works like setImages for voice clips: the given beans are appended to the stored ones, every
     * VoiceView is rebuilt, and entries past the fourth are dropped with a toast.
     */
    public void setVoiceList(List<VoiceBean> list) {
        voiceLayout.removeAllViews();

        voiceList.addAll(list);
        List<VoiceBean> listTemp = new ArrayList<>();
        for (int i = 0; i < voiceList.size(); i++) {
            if (i == MAX_VOICE_SIZE) {
                mToast(R.string.range_to_max_voice_size);
                break;
            }

            final VoiceView voiceView = new VoiceView(getContext());
            voiceView.setVoice(voiceList.get(i));
            voiceView.setOnDeleteListener(new OnDeleteListener() {
                @Override
                public void onDeleteClick(View v) {
                    // Looked up at tap time so that earlier deletions, which shift children down,
                    // don't misdirect later ones.
                    int index = voiceLayout.indexOfChild(voiceView);
                    voiceList.remove(index);

                    voiceLayout.removeViewAt(index);
                }
            });

            voiceLayout.addView(voiceView, getParams(true));

            listTemp.add(voiceList.get(i));
        }
        voiceList = listTemp;
        isEmpty(voiceLayout);
    }

    public List<String> getAllPhotoPath() {
        List<String> pathList = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            pathList.add(imageList.get(i).getPath());
        }
        return pathList;
    }

    public List<String> getAllVoicePath() {
        List<String> pathList = new ArrayList<>();
        for (int i = 0; i < voiceList.size(); i++) {
            pathList.add(voiceList.get(i).getPath());
        }
        return pathList;
    }

    /**
     * Joins each clip's time length, divided by 1000 with integer division, using commas and no
     * trailing comma. For example, lengths 3500 and 12000 give "3,12"; an empty list gives an
     * empty string.
     */
    public String getAllVoiceDuration() {

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < voiceList.size(); i++) {
            int timeLength = voiceList.get(i).getTimeLength();
            timeLength = timeLength / 1000;

            if (i == voiceList.size() - 1)
                builder.append(timeLength);
            else
                builder.append(timeLength).append(",");
        }


        Log.d(TAG, "getAllVoiceDuration: " + builder.toString());
        return builder.toString();
    }

    /**
     * Appends one path by passing a single-element list through setImages, so the cap and the
     * rebuild rules apply.
     */
    public void add2Path(String url) {
        List<String> list = new ArrayList<>();
        list.add(url);
        setImages(list);
    }

    public void appendVoice(ImageView voiceView) {
        // Uses a fixed 60 by 60 pixel size, unlike the computed sizes used in setImages and
        // setVoiceList.
        voiceLayout.addView(voiceView, new ViewGroup.LayoutParams(60, 60));
    }


    // onClick
    @Override
    public void onClick(View v) {
        // Views are compared by identity because both icons share this one listener.
        if (v == addImage) {
            // With no listener registered, taps on either icon do nothing, not even the limit
            // toast.
            if (listener != null) {
                int size = imageList.size();
                // Checked before forwarding, so the caller is never asked for a ninth image.
                if (size >= MAX_IMAGE_SIZE) {
                    mToast(R.string.range_to_max_image_size);
                    return;
                }
                listener.onClickImage(v);
            }
        } else if (v == addVoice) {
            if (listener != null) {
                int size = voiceList.size();
                if (size >= MAX_VOICE_SIZE) {
                    mToast(R.string.range_to_max_voice_size);
                    return;
                }
                listener.onClickVoice(v);
            }
        }
    }

    private void addVoice() {
        ImageView iv = new ImageView(getContext());
        iv.setImageResource(R.drawable.ic_camera);
        appendVoice(iv);
        isEmpty(voiceLayout);
    }

    /**
     * Shows the strip only while it has at least one child.
     */
    private void isEmpty(TagListView tagListView) {
        if (tagListView.getChildCount() > 0)
            tagListView.setVisibility(VISIBLE);
        else
            tagListView.setVisibility(GONE);
    }

    private void mToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    private void mToast(int msg) {
        // Resolves the string resource first, then shows it as a short toast.
        mToast(getContext().getString(msg));
    }


    public void setOnAddViewListener(OnAddViewListener l) {
        listener = l;
    }

    public interface OnAddViewListener {
        void onClickImage(View view);
        void onClickVoice(View view);
    }
}
