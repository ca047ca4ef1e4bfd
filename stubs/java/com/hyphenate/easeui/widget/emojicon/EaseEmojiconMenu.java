// Stand-in for the EaseUI kit's com.hyphenate.easeui.widget.emojicon.EaseEmojiconMenu (kit missing from the tree):
// the emoji of the given groups in rows of seven, then a delete key.
package com.hyphenate.easeui.widget.emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.hyphenate.easeui.model.EaseDefaultEmojiconDatas;

public class EaseEmojiconMenu extends EaseEmojiconMenuBase {
    private static final int PER_ROW = 7;

    public EaseEmojiconMenu(Context context) {
        this(context, null);
    }

    public EaseEmojiconMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFF5F5F5);
    }

    public void init(List<EaseEmojiconGroupEntity> groups) {
        removeAllViews();
        List<EaseEmojicon> all = new ArrayList<>();
        if (groups == null || groups.isEmpty()) {
            all.addAll(Arrays.asList(EaseDefaultEmojiconDatas.getData()));
        } else {
            for (EaseEmojiconGroupEntity group : groups) {
                all.addAll(group.getEmojiconList());
            }
        }
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        // All emoji go into one grid with a single delete key after the last one; the kit's menu
        // pages its emoji with a delete key on each page and puts a tab bar for the groups under
        // them.
        for (int i = 0; i <= all.size(); i++) {
            if (i % PER_ROW == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(PER_ROW);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, size));
            }
            View key;
            if (i < all.size()) {
                final EaseEmojicon emojicon = all.get(i);
                ImageView image = new ImageView(getContext());
                image.setImageResource(emojicon.getIcon());
                image.setContentDescription(emojicon.getEmojiText());
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onExpressionClicked(emojicon);
                        }
                    }
                });
                key = image;
            } else {
                TextView delete = new TextView(getContext());
                delete.setText("删除");
                delete.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDeleteImageClicked();
                        }
                    }
                });
                key = delete;
            }
            row.addView(key, new LayoutParams(0, size, 1));
        }
    }
}
