/*
 * Shows one task's text with optional voice clips and images, and a fold toggle that hides or
 * reveals the voice and image area. Callers fill it through setTaskContent, setTaskVoice and
 * setTaskImage, and choose the starting state with setIsFold. After that, each tap on the
 * show-more text flips the shared isFold flag. Both list setters rebuild their TagListView
 * children on every call. Tapping an image opens PreviewImageActivity at that image's position.
 */
package com.welnenix.yangsheng.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.VoiceBean;
import com.welnenix.yangsheng.shop.ImageOptionsUtils;
import com.welnenix.yangsheng.ui.PreviewImageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组科护任务布置详情 是否展开
 */

public class GroupTaskDetailLayout extends LinearLayout implements View.OnClickListener {
    private TextView showMore;
    private TextView taskContent;
    private TagListView taskVoice;
    private TagListView taskImage;
    private LinearLayout voiceAndImageLayout;
    private RelativeLayout showMoreLayout;

    /**
     * True while the voice and image area is hidden. onClick reads it before inverting it, so it
     * must match the visible state set by setIsFold.
     */
    private boolean isFold;

    public GroupTaskDetailLayout(Context context) {
        this(context, null);
    }

    public GroupTaskDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupTaskDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this layout itself, so initView can find the child views directly.
        LayoutInflater.from(context).inflate(R.layout.layout_task_detail, this);
        initView();
    }

    private void initView() {
        taskContent = (TextView) findViewById(R.id.text_task_content_text_detail);
        taskVoice = (TagListView) findViewById(R.id.tagview_voice_layout_task_detail);
        taskImage = (TagListView) findViewById(R.id.tagview_image_layout_task_detail);
        voiceAndImageLayout = (LinearLayout) findViewById(R.id.layout_image_and_voice_task_detail);
        showMoreLayout = (RelativeLayout) findViewById(R.id.layout_show_more_item_layout_task_detail);

        showMore = (TextView) findViewById(R.id.text_show_more_layout_task_detail);
        showMore.setOnClickListener(this);
    }

    public void setTaskContent(String content) {
        taskContent.setText(content);
    }

    public void setTaskVoice(List<VoiceBean> voicePathList) {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Each voice view is half the screen width, so on a 1080-pixel screen every clip is 540
        // pixels wide.
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(screenWidth / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // A null list is treated like an empty one: the tag view is hidden and nothing is added.
        int size = voicePathList == null ? 0 : voicePathList.size();
        taskVoice.setVisibility(size > 0 ? VISIBLE : GONE);

        // Clears earlier clips so that repeated calls replace the list rather than append to it.
        taskVoice.removeAllViews();
        VoiceView view;
        for (int i = 0; i < size; i++) {
            view = new VoiceView(getContext());
            view.setVoice(voicePathList.get(i));
            view.isShowDeleteIcon(false);
            taskVoice.addView(view, param);
        }
    }

    /**
     * Sets the starting state without animation. Folding shows the show-more row and hides the
     * media area. Unfolding does the reverse.
     */
    public void setIsFold(boolean fold) {
        isFold = fold;
        if (fold) {
            showMoreLayout.setVisibility(VISIBLE);
            voiceAndImageLayout.setVisibility(GONE);
        } else {
            showMoreLayout.setVisibility(GONE);
            voiceAndImageLayout.setVisibility(VISIBLE);
        }
    }

    public void setTaskImage(final List<String> thumbPathList) {
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Null or empty lists hide the image tag view, as in setTaskVoice.
        int size = thumbPathList == null ? 0 : thumbPathList.size();
        taskImage.setVisibility(size > 0 ? VISIBLE : GONE);
        taskImage.removeAllViews();

        ImageView imageView;
        for (int i = 0; i < size; i++) {
            imageView = new ImageView(getContext());
            // Copied into a final local so each listener keeps its own position rather than the
            // loop's last value.
            final int index = i;
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("TAG", "onClick: " + index);
                    Intent intent = new Intent(getContext(), PreviewImageActivity.class);
                    // Passes the whole list with the tapped index, so the preview can start at
                    // this image.
                    intent.putExtra("list", (ArrayList<String>) thumbPathList);
                    intent.putExtra("position", index);
                    getContext().startActivity(intent);
                }
            });
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ImageLoader.getInstance().displayImage(thumbPathList.get(i), imageView,
                    ImageOptionsUtils.onCreateImageOptions());
            taskImage.addView(imageView, param);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == showMore) {
            // Uses the flag before flipping it. When folded (true), the area becomes visible, the
            // text switches to pack_up and the flag becomes false. The next tap hides the area
            // again and shows look_more. The show-more row itself is left visible.
            voiceAndImageLayout.setVisibility(isFold ? VISIBLE : GONE);
            showMore.setSelected(isFold);
            showMore.setText(isFold ? getContext().getString(R.string.pack_up)
                    : getContext().getString(R.string.look_more));
            isFold = !isFold;
        }
    }
}
