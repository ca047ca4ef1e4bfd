package com.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 列表右侧的 # A–Z 字母索引条：按下某个字母时在提示框里显示它，并把列表滚到该字母的第一项
 * （列表的适配器实现 SectionIndexer，getPositionForSection 收到的是字母字符）
 */
public class SideBar extends View {

    private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private TextView dialogText;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.parseColor("#565656"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setTextView(TextView dialogText) {
        this.dialogText = dialogText;
    }

    /** 该位置（相对本视图顶部的 y）对应的字母 */
    public char letterAt(float y) {
        int index = (int) (y / Math.max(1f, getHeight() / (float) LETTERS.length));
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        return LETTERS[index];
    }

    /** 把列表滚到以该字母开头的第一项，返回该项位置（没有则 -1） */
    public int selectLetter(char letter) {
        if (dialogText != null) {
            dialogText.setVisibility(View.VISIBLE);
            dialogText.setText(String.valueOf(letter));
        }
        if (listView == null) {
            return -1;
        }
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) {
            return -1;
        }
        int position = ((SectionIndexer) adapter).getPositionForSection(letter);
        if (position >= 0) {
            listView.setSelection(position);
        }
        return position;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                selectLetter(letterAt(event.getY()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dialogText != null) {
                    dialogText.setVisibility(View.GONE);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float step = getHeight() / (float) LETTERS.length;
        paint.setTextSize(Math.min(step * 0.8f, getWidth() * 0.7f));
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, step * (i + 1) - step * 0.2f, paint);
        }
    }
}
