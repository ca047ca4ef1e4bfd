/*
 * Lays out and draws a five-column table from HaTableViewOriginData: a header row, a first column
 * of day cells that each span several rows, one row per acupoint entry with temperature, time and
 * a last text column, and a wrapped paragraph below. onMeasure takes the given width and calls
 * countRectLst, which fills the parallel lists mNodeLst, mRectLst and mTypeLst (same index means
 * same cell) plus the paragraph line list, and sets mHeight. onDraw only reads those lists, so
 * data must be set and the view measured before drawing. Touch handling maps points to cells
 * through checkRectLst and reports a press and release on one acupoint cell to the callback.
 */
package com.jx;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.telink.TelinkApplication;

import java.util.ArrayList;

class HaTableTextView extends TextView {
    /** 数据结构主体 **/
    private ArrayList<String> mNodeLst = null; /** 文字列表 **/
    /**
     * Cell bounds in view coordinates; entry i frames the text at entry i of mNodeLst and is also
     * used for hit testing.
     */
    private ArrayList<Rect>   mRectLst = null; /** 每个单元格的rect **/
    /**
     * One rect per paragraph line: left and top give the draw position, right holds the index in
     * mExtStr where that line starts, and bottom stays 0.
     */
    private ArrayList<Rect>   mExtRectLst = null; /** 尾部段落的Rect **/
    /**
     * Tag per cell, in the same order as mNodeLst; day cells reuse TagHead, and only TagXuWei
     * cells react to touch.
     */
    private ArrayList<Byte>   mTypeLst = null; /** 每个文字的类型 **/
    /** 界面排版 **/
    private int mCellMinWidth  = 30; /** 每列单元格最小宽度 **/
    private int mCellMinHeight = 40; /** 每个日期单元格的最小高度 **/
    /**
     * Relative column weights that add up to 19; countRectLst splits the content width by them.
     */
    private int[] mCellNeedWidth = { 3, 5, 4, 4, 3 }; /** 每列宽度所占的比例 **/
    /**
     * Pixel widths recomputed on every layout, e.g. a 380 px content width gives 20 px per weight
     * unit, so 60, 100, 80, 80, 60, each raised to at least mCellMinWidth.
     */
    private int[] mCellWidth = { 100, 100, 100, 100, 100 }; /** 这个是算出来的 真实距离 **/
    /**
     * Row height; the constructor replaces this value with the haminHeight attribute, 50 by
     * default.
     */
    private int mCellHeight = 40; /** 单元格高度 **/
    private int mWidth;
    /**
     * Total height computed by countRectLst and reported by onMeasure.
     */
    private int mHeight;
    private String mTableTitle = this.getContext().getString(R.string.acupoint_table);
    private String[] mTableHead;
    private float   mTextSize  = 22;
    /** 交互状态 **/
    private int     mCurrNodeIndex = 0;
    private boolean mIsPress       = false;
    /** 数据 **/
    private HaTableViewOriginData mOriginData = null;
    /** 回调接口 **/
    public interface HaClickInt {
        /**
         * Receives the text of the acupoint cell that was pressed and released.
         */
        void processClickIndex(String string);
    }
    /** 输入数据结构 **/
    public static class HaTableViewOriginData {
        /* 底下每个 item 的长度都应该是一样的 */
        ArrayList<Integer> mNumArray = null;//天数
        /**
         * mXwArray sets the number of data rows; mTeArray, mTiArray and mZjArray are read at the
         * same index, so each needs at least as many entries, while each mNumArray entry is how
         * many rows one day cell spans.
         */
        ArrayList<String> mXwArray = null;//穴位
        ArrayList<String> mTiArray = null;//时间
        ArrayList<String> mTeArray = null;//温度
        ArrayList<String> mZjArray = null;
        ArrayList<Byte>   mZjCountArray = null;
        /**
         * Paragraph drawn under the table; CR, LF or a CR LF pair starts a new line.
         */
        String mExtStr = null;
        /**
         * Called on a completed click of an acupoint cell; may be null.
         */
        HaClickInt       mIntCallBack = null;

        HaTableViewOriginData() {
        }
    }
    /**
     * Only stores the reference; nothing is recomputed or redrawn here, the lists are rebuilt at
     * the next onMeasure.
     */
    public void setTableViewOriginData(HaTableViewOriginData data) {
        mOriginData = data;
    }

    /** Tag **/
    private final byte TagHead = 0;
    /**
     * TagXuWei marks the only clickable cells, which get their own colour and shrink to fit;
     * TagBack cells also shrink to fit, and the other tags only draw.
     */
    private final byte TagXuWei = 1;
    private final byte TagTemp = 2;
    private final byte TagTime = 3;
    private final byte TagBack = 4;

    public HaTableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        /** 支持焦点 **/
        setFocusableInTouchMode(true);
        mNodeLst = new ArrayList<String>();
        mRectLst = new ArrayList<Rect>();
        mExtRectLst = new ArrayList<Rect>();
        mTypeLst = new ArrayList<Byte>();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HaStyle);
        // The dimension comes back already converted to pixels and overrides the field default.
        mCellHeight = (int) array.getDimension(R.styleable.HaStyle_haminHeight, 50);
        array.recycle();
        // Cell and paragraph text use the TextView's own text size, so the XML textSize controls
        // both.
        mTextSize = getTextSize();
        // Header entry x takes the width mCellWidth[x], so this array must have no more entries
        // than there are columns.
        mTableHead = this.getResources().getStringArray(R.array.head_table);
    }

    // summary: 计算列表 ;
    private boolean countRectLst() {
        // Rebuilds all cell and paragraph geometry from mOriginData and mWidth and sets mHeight;
        // it throws if mOriginData or one of the lists it reads is null, and onMeasure catches
        // that.
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();

        int contentWidth = mWidth - paddingLeft - paddingRight;
        Rect boundRect = new Rect(paddingLeft, paddingTop, 0, 0);
        int curRight = boundRect.left;
        Paint paint = new Paint();
        paint.setTextSize(mTextSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Paragraph line step is the text height rounded up plus 2 px, e.g. ascent -20.3 and
        // descent 5.2 give 26 + 2 = 28.
        float lineHeight = (float)Math.ceil(fontMetrics.descent - fontMetrics.ascent) + 2;
        // 计算每个单元格的宽
        int totalWidth = 0;
        for (int x = 0; x < mCellNeedWidth.length; x++) {
            totalWidth += mCellNeedWidth[x];
        }
        // Pixels per weight unit; the int cast on each column can leave a few pixels of the
        // content width unused.
        float tmp = 1.0f * (float) contentWidth / (float) totalWidth;
        for (int x = 0; x < mCellWidth.length; x++) {
            mCellWidth[x] = (int) (tmp * mCellNeedWidth[x]);
            if (mCellWidth[x] < mCellMinWidth)
                mCellWidth[x] = mCellMinWidth;
            else
                mCellWidth[x] = mCellWidth[x];
            int newHeight = mCellNeedWidth[x] * mCellMinWidth / mCellWidth[x];
            int newWidth = mCellNeedWidth[x] * mCellMinWidth % mCellWidth[x];
        }

        // 计算Table列表
        mNodeLst.clear();
        // The three parallel lists are cleared together so their indexes keep matching across
        // relayouts.
        mRectLst.clear();
        mTypeLst.clear();
        // 第一行文字部分
        curRight = boundRect.left;
        for (int x = 0; x < mTableHead.length; x++) {
            mNodeLst.add(mTableHead[x]);
            mTypeLst.add(TagHead);
            // Header cells sit side by side at the top padding, one row height tall.
            Rect node = new Rect(curRight, boundRect.top, curRight + mCellWidth[x], boundRect.top + mCellHeight);
            curRight += mCellWidth[x];
            mRectLst.add(node);
        }

        // 计算穴位Table列表
        boundRect.left = paddingLeft;
        boundRect.right = paddingLeft;
        boundRect.top += mCellHeight; // 第二行
        // 第一列天数部分，穴位行仍从第二行开始
        int dayTop = boundRect.top;
        // Day cells stack downward from the first data row; day i is labelled i + 1 and is
        // mNumArray.get(i) rows tall, e.g. counts 2 and 3 give cells two and three rows high, the
        // second starting at the third data row.
        for (int i = 0; i < mOriginData.mNumArray.size(); i++) {
            mNodeLst.add(String.format(TelinkApplication.getInstance().getString(R.string.x_day),i + 1));
            mTypeLst.add(TagHead);
            Rect node = new Rect(paddingLeft, dayTop, paddingLeft + mCellWidth[0], dayTop
                    + (mCellHeight * mOriginData.mNumArray.get(i)));
            dayTop += (mCellHeight * mOriginData.mNumArray.get(i));
            mRectLst.add(node);
        }
        boundRect.left = paddingLeft;
        // Data cells start to the right of the day column.
        boundRect.left += mCellWidth[0];
        // Each pass adds four cells in column order and moves down one row; the rows line up with
        // the day cells only when the mNumArray counts add up to the number of mXwArray entries.
        for (int i = 0; i < mOriginData.mXwArray.size(); i++) {
            // 穴位部分
            curRight = boundRect.left;
            mNodeLst.add(mOriginData.mXwArray.get(i));
            mTypeLst.add(TagXuWei);
            Rect node = new Rect(curRight, boundRect.top, curRight + mCellWidth[1], boundRect.top + mCellHeight);
            curRight += mCellWidth[1];
            mRectLst.add(node);
            // 温度部分
            if (TextUtils.isEmpty(mOriginData.mTeArray.get(i).toString())) {
                mNodeLst.add("");
            } else {
                mNodeLst.add(mOriginData.mTeArray.get(i).toString() + "℃");
            }
            mTypeLst.add(TagTemp);
            node = new Rect(curRight, boundRect.top, curRight + mCellWidth[2], boundRect.top + mCellHeight);
            curRight += mCellWidth[2];
            mRectLst.add(node);
            // 时间部分
            if (TextUtils.isEmpty(mOriginData.mTiArray.get(i).toString())) {
                mNodeLst.add("");
            } else {
                mNodeLst.add(mOriginData.mTiArray.get(i).toString() + TelinkApplication.getInstance().getString(R.string.minute));
            }
            mTypeLst.add(TagTime);
            node = new Rect(curRight, boundRect.top, curRight + mCellWidth[3], boundRect.top + mCellHeight);
            curRight += mCellWidth[3];
            mRectLst.add(node);
            // 针灸部分
            mNodeLst.add(mOriginData.mZjArray.get(i));
            mTypeLst.add(TagBack);
            node = new Rect(curRight, boundRect.top, curRight + mCellWidth[4], boundRect.top + mCellHeight);
            curRight += mCellWidth[4];
            mRectLst.add(node);
            boundRect.top += mCellHeight;
        }

        // 尾部说明
        mExtRectLst.clear();
        // Wraps the paragraph: each new line adds a rect whose right field holds that line's start
        // index in mExtStr, which onDraw uses to cut the substrings.
        if (mOriginData.mExtStr != null && mOriginData.mExtStr.length() != 0) {
            boundRect.left = paddingLeft;
            // Leaves a 10 px gap between the table and the paragraph.
            boundRect.top += 10;
            int width = mWidth - paddingLeft - paddingRight;
            int bgnPos = 0;
            int endPos = 0;

            // 每行Rect的right存放该行在字符串中的起始位置
            Rect currRect = new Rect(boundRect.left, boundRect.top, bgnPos, endPos);

            mExtRectLst.add(currRect);

            bgnPos = 0;
            for (int j = 0; j < mOriginData.mExtStr.length(); j++) {
                char a = mOriginData.mExtStr.charAt(j);
                // A CR, or a CR LF pair taken as one break, starts a new line at the next
                // character; a break at the very end adds no empty line, e.g. "AB\r\nC" gives a
                // second line starting at index 4.
                if (a == 0x0D) {
                    if ((j + 1 < mOriginData.mExtStr.length()) && (mOriginData.mExtStr.charAt(j + 1) == 0x0A)) {
                        j++;
                    }
                    if (j + 1 >= mOriginData.mExtStr.length()) {
                        break;
                    } else {
                        endPos = j + 1;
                        bgnPos = endPos;
                        boundRect.top += lineHeight;
                        currRect = new Rect(boundRect.left, boundRect.top, bgnPos, 0);
                        mExtRectLst.add(currRect);
                        continue;
                    }
                }
                // A lone LF is handled the same way.
                if (a == 0x0A) {
                    if (j + 1 >= mOriginData.mExtStr.length()) {
                        break;
                    } else {
                        endPos = j + 1;
                        bgnPos = endPos;
                        boundRect.top += lineHeight;
                        currRect = new Rect(boundRect.left, boundRect.top, bgnPos, 0);
                        mExtRectLst.add(currRect);
                        continue;
                    }
                }
                endPos = j + 1;
                Rect tmpRect = new Rect(0, 0, 0, 0);
                // Measures the current line from its start through this character.
                paint.getTextBounds(mOriginData.mExtStr, bgnPos, endPos, tmpRect);
                tmpRect.right = tmpRect.right - tmpRect.left;
                tmpRect.left = 0;
                // If the line now overflows, this character begins a new line and j-- makes the
                // loop measure it again from there; the bgnPos < j check keeps a single character
                // wider than the line in place, so the loop always moves on.
                if (currRect.left + tmpRect.right > width && bgnPos < j) {
                    // 超出宽度，从当前字符另起一行并重新计算
                    bgnPos = endPos - 1;
                    j--;
                    boundRect.top += lineHeight;
                    currRect = new Rect(boundRect.left, boundRect.top, bgnPos, 0);
                    mExtRectLst.add(currRect);
                    continue;
                }
            }
        }
        // Adds one text line below the last top, which covers the last paragraph line or, with no
        // paragraph, leaves one line of space under the last row.
        mHeight = boundRect.top + (int) lineHeight + paddingBottom;
        return true;
    }

    // summary: 检测坐标所在的rect序号 ;
    private int checkRectLst(int x, int y) {
        // Linear scan for the first cell whose rect holds the point; Rect.contains excludes the
        // right and bottom edges, so a point on a shared border belongs to the next cell, and -1
        // comes back for an empty list or no match.
        int index = -1;
        if (mRectLst != null && mRectLst.size() != 0) {
            for (index = 0; index < mRectLst.size(); index++) {
                Rect rect = mRectLst.get(index);
                if (rect.contains(x, y)) {
                    break;
                }
            }
            if (index == mRectLst.size())
                index = -1;
        }
        return index;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A click needs DOWN and UP on the same acupoint cell; moving off it or any other action,
        // such as CANCEL, clears the press, and true is always returned so the view keeps getting
        // the gesture.
        int action = event.getAction();
        int nX = (int) event.getX();
        int nY = (int) event.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            int index = checkRectLst(nX, nY);
            if (index != -1) {
                // Only acupoint cells enter the pressed state, which onDraw shows in a different
                // colour.
                if (this.mTypeLst.get(index) == TagXuWei) {
                    mIsPress = true;
                    mCurrNodeIndex = index;
                }
                invalidate();
            }
        } else if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_MOVE) {
            mCurrNodeIndex = -1;
            mIsPress = false;
            invalidate();
        } else if (action == MotionEvent.ACTION_UP) {
            int index = checkRectLst(nX, nY);
            if (index != -1) {
                if (this.mTypeLst.get(index) == TagXuWei) {
                    // Compares with the cell pressed on DOWN, so releasing over a different cell
                    // fires nothing.
                    if (mCurrNodeIndex == index) {
                        if (mOriginData.mIntCallBack != null)
                            mOriginData.mIntCallBack.processClickIndex(mNodeLst.get(index));
                    }
                }
                invalidate();
            }
            mCurrNodeIndex = -1;
            mIsPress = false;
            invalidate();
        }
        else if (action == MotionEvent.ACTION_MOVE) {
            int index = checkRectLst(nX, nY);
            if(mIsPress) {
                // index is -1 outside all cells, which also cancels the press.
                if(mCurrNodeIndex != index) {
                    mCurrNodeIndex = -1;
                    mIsPress = false;
                    invalidate();
                }
            }
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width from the spec is used; the height is always the computed mHeight,
        // whatever the parent allows.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        // A failure while laying out, e.g. before any data is set, is printed and the last mHeight
        // (0 before any success) is reported.
        try {
            this.countRectLst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setShadowLayer(0.2f, 0.2f, 0.2f, 0xb0000000);
        paint.setAntiAlias(true);
        paint.setColor(-1073741696);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(0xffffffff);
        paint.setTextSize(mTextSize);
        paint.getFontMetrics();
        paint.setTextSize(mTextSize);
        // Metrics are taken at the base text size and reused for vertical centring even when a
        // cell's text is shrunk.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        paint.setShadowLayer(0, 0.5f, 0.5f, 0xb0000000);
        paint.setColor(0xff000000);
        // Outlines every cell, header and day cells included.
        for (int i = 0; i < mRectLst.size(); i++) {
            Rect rect = mRectLst.get(i);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect.left, rect.top, rect.right, rect.bottom, paint);
        }

        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL);
        paint.setShadowLayer(0.2f, 0.2f, 0.2f, 0x20000000); // shadow style
        // Text is centred horizontally, with the baseline at the rect's middle minus half of
        // ascent + descent, e.g. a cell from 100 to 150 with ascent -20 and descent 5 gives 125 +
        // 7.5 = 132.5.
        for (int i = 0; i < mNodeLst.size(); i++) {
            String node = mNodeLst.get(i);
            Rect rect = mRectLst.get(i);
            byte type = this.mTypeLst.get(i).byteValue();
            if (type == TagXuWei) {
                if (mIsPress && mCurrNodeIndex == i) {
                    paint.setColor(Color.parseColor("#1b5e0b"));
                } else {
                    paint.setColor(0xff205000);
                }
                // 文字过宽时按单元格宽度缩小字号
                float textSize = paint.getTextSize();
                float textWidth = paint.measureText(node);
                // Scales the size so the text fits the column, e.g. 150 px of text in a 100 px
                // column at size 22 becomes 22 × 100 / 150 ≈ 14.7.
                if (textWidth > mCellWidth[1]) {
                    paint.setTextSize(mCellWidth[1] * 1.0f / textWidth * textSize);
                }

                canvas.drawText(node, (rect.left + rect.right) / 2,
                        (rect.top + rect.bottom) / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2, paint);
                // Restores the base size so the next cell starts from it.
                paint.setTextSize(textSize);
            } else {
                // 针灸列文字过宽时缩小字号
                float textSize = paint.getTextSize();
                float textWidth = paint.measureText(node);
                // Only the last column shrinks; other non-acupoint text keeps the base size even
                // if wider than its cell.
                if (textWidth > mCellWidth[4] && type == TagBack) {
                    paint.setTextSize(mCellWidth[4] * 1.0f / textWidth * textSize);
                }

                paint.setColor(Color.parseColor("#2b1f04"));
                canvas.drawText(node, (rect.left + rect.right) / 2,
                        (rect.top + rect.bottom) / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2, paint);
                paint.setTextSize(textSize);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        if (mOriginData.mExtStr == null || mOriginData.mExtStr.length() == 0) {
        } else {
            for (int i = 0; i < mExtRectLst.size(); i++) {
                Rect rect = mExtRectLst.get(i);
                String str;
                // Line i runs from its start index to the next line's start index; the last line
                // runs to the end of the string.
                if (i < mExtRectLst.size() - 1) {
                    Rect next = mExtRectLst.get(i + 1);
                    str = mOriginData.mExtStr.substring(rect.right, next.right);
                } else {
                    str = mOriginData.mExtStr.substring(rect.right);
                }
                // Break characters left at line ends are drawn as spaces.
                str = str.replace((char) 0x0A, (char) 0x20);//(char)0x20:空格 换行符替换成空格
                str = str.replace((char) 0x0D, (char) 0x20);
                // Subtracting ascent puts the top of the text at the line rect's top.
                canvas.drawText(str, rect.left, rect.top - fontMetrics.ascent, paint);
            }
        }
    }
}
