/*
 * A collapsible panel: a tappable title row with a title on the left and a "+"/"-" marker on the
 * right sits above two 1px separators, and below them one content view (text, zoomable image or
 * GIF) followed by two more 1px lines. One of the three-argument setters must run first, because
 * it builds the title, content and lines in the order the RelativeLayout rules need and picks the
 * starting mode. Tapping the title switches mStretchMode between 0 (collapsed) and 1 (expanded),
 * animating the content in or out. A pre-draw listener then reports the resulting height change to
 * StretchSizeListener, and the first time an image or GIF is visible it limits that view's height
 * from the screen size.
 */
package com.welnenix.jacupoint.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.welnenix.jacupoint.R;

public class StretchFrame extends RelativeLayout {

    private static final String ITEM_BG_COLOR      = "#e2e2da";
    private static final String ITEM_DILEVER_COLOR = "#c9bc9c";
    View                  mLine1;
    View                  mLine2;
    View mLine3;
    View mLine4;
    TextView              mMainTextView;
    ZoomImageView mMainImageView;
    GifView mGifView;
    int                   mStretchMode;
    RelativeLayout        mRlayout;
    RelativeLayout.LayoutParams mLparams;
    /**
     * Title row height, read from a dimension resource. It is static, so every constructor call
     * rewrites it and all instances share one value.
     */
    public static int     STRETCHTITLEHEI;

    TextView              mAddOrSub;
    View                  mTitleBg;
    Animation animation;
    TranslateAnimation    mShowAction;
    TranslateAnimation    mHiddenAction;

    Context               mCtx;
    /**
     * Set by each title tap and cleared by the next pre-draw, so the size listener fires exactly
     * once per toggle and not on every frame.
     */
    boolean               mChange;

    /**
     * Per-instance id counter starting at 1. The BELOW rules in this layout depend on these ids,
     * and they are unique only inside this frame.
     */
    private int           mViewId           = 1;                                           //id

    StretchSizeListener listener;

    private boolean mHasDoneImageViewPreDraw = false;
    private boolean mHasDoneGifViewPreDraw = false;
    /**
     * Becomes true once any image or GIF setter runs; it is passed to ScrollLister when the panel
     * expands.
     */
    private boolean mHasPic = false;
    /**
     * 双击跳转的类型图片
     */
    public static final int DOUBLECLICK_TYPE_IMG = 0;
    /**
     * 双击跳转的类型GIF
     */
    public static final int DOUBLECLICK_TYPE_GIF = 1;
    private OnDoubleClickListener onDoubleClickListener;
    private OnDrawExceptionListener onDrawExceptionListener;
    private ScrollLister mScrollLister;

    public StretchFrame(Context context) {
        this(context, null);
    }

    public StretchFrame(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.windowTitleStyle);
    }

    /**
     * 实例化StretchFrame.
     */
    public StretchFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCtx = context;
        STRETCHTITLEHEI = (int)getResources().getDimension(R.dimen.stretch_title_hei);
        mChange = false;
        mRlayout = new RelativeLayout(mCtx);
        mLparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                STRETCHTITLEHEI);

        mTitleBg = new View(mCtx);
        mTitleBg.setId(mViewId++);
        mTitleBg.setBackgroundColor(Color.WHITE);
        mTitleBg.setClickable(true);
        // Both branches set the same white background. Returning false leaves the event
        // unconsumed, so the click listener below still receives the tap.
        mTitleBg.setOnTouchListener(new OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        mTitleBg.setBackgroundColor(Color.WHITE);
                        break;
                    default:
                        mTitleBg.setBackgroundColor(Color.WHITE);
                        break;
                }
                return false;
            }
        });

        mTitleBg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 先判断这个stretchframe是否包含文字或者图片内容
                if (mainView() == null) {
                    // With no content to toggle, the title view goes to the draw-exception
                    // listener and mode, marker and mChange all stay as they were.
                    Log.e("StretchFrame", "mainView is null !");
                    if (onDrawExceptionListener != null) {
                        onDrawExceptionListener.onDrawException(mTitleBg);
                    }
                    return;
                }
                // Mode 0 expands; any other value collapses and resets the mode to 0.
                if (mStretchMode == 0) {
                    mStretchMode = 1;
                    mAddOrSub.setText("-  ");
                    // Content and lines are made visible before the animation is attached so the
                    // expand animation plays on views that are drawn; one Animation instance
                    // drives all three views together.
                    mainView().setVisibility(View.VISIBLE);
                    mLine3.setVisibility(View.VISIBLE);
                    mLine4.setVisibility(View.VISIBLE);

                    // 展开动画
                    Animation animation = AnimationUtils.loadAnimation(mCtx,
                            R.anim.animscale);
                    mainView().setAnimation(animation);
                    mLine3.setAnimation(animation);
                    mLine4.setAnimation(animation);
                    if (mScrollLister != null) {
                        mScrollLister.onClick(mHasPic);
                    }
                } else {
                    mStretchMode = 0;
                    mAddOrSub.setText("+  ");
                    Animation animation = AnimationUtils.loadAnimation(mCtx,
                            R.anim.animscales);
                    // Collapsing hides the views only when the animation ends. Hiding them at once
                    // would remove them before the collapse animation could be seen.
                    animation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // 隐藏动画
                            mainView().setVisibility(View.GONE);
                            mLine3.setVisibility(View.GONE);
                            mLine4.setVisibility(View.GONE);
                        }
                    });
                    mainView().setAnimation(animation);
                    mLine3.setAnimation(animation);
                    mLine4.setAnimation(animation);
                }
                // Marks the toggle so the next pre-draw reports the size change.
                mChange = true;
            }
        });
        // Runs before every frame and must return true, or the frame is not drawn.
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                // 计算偏移量
                int off = 0;
                if (mainView() != null) {
                    // The offset is the content's current height, signed by the new mode: for
                    // 300px of content, expanding reports +300 and collapsing reports -300. On
                    // collapse the content is still visible while it animates, so its real height
                    // is measured.
                    off = (mainView().getHeight());
                }
                if (listener != null && mChange) {
                    mChange = false;
                    listener.stretchSizeChange(
                            mStretchMode == 0 ? -off : off);
                }
                
                // Each of these sizing steps acts at most once, on the first pre-draw in which its
                // view is visible.
                doImageViewPreDraw();
                doGifViewPreDraw();
                return true;
            }
        });
        // The title background is added first, so the marker and the title added later are drawn
        // on top of it.
        mRlayout.addView(mTitleBg, mLparams);

        mAddOrSub = new TextView(mCtx);
        mAddOrSub.setId(mViewId++);
        mAddOrSub.setText("+  ");
        mAddOrSub.setTextSize(16);
        mAddOrSub.setTextColor(Color.WHITE);

        mAddOrSub.setGravity(Gravity.CENTER_VERTICAL);

        // The black shadow outlines the white marker text against the white title background.
        mAddOrSub.setShadowLayer(1.5f, 1.2f, 1.2f, Color.BLACK);
        mLparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, STRETCHTITLEHEI);
        mLparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mLparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRlayout.addView(mAddOrSub, mLparams);

        mLine1 = new View(mCtx);
        mLine1.setId(mViewId++);
        mLine1.setBackgroundColor(Color.WHITE);
        mLparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        // Separators stack in order: title, mLine1, mLine2. The content view is later anchored
        // below mLine2.
        mLparams.addRule(RelativeLayout.BELOW, mTitleBg.getId());
        mRlayout.addView(mLine1, mLparams);

        mLine2 = new View(mCtx);
        mLine2.setId(mViewId++);
        mLine2.setBackgroundColor(Color.parseColor("#DBDBDB"));
        mLparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        mLparams.addRule(RelativeLayout.BELOW, mLine1.getId());
        mRlayout.addView(mLine2, mLparams);

        addView(mRlayout);
    }

    // 添加展开列表的回调函数
    public interface ScrollLister {
        public void onClick(boolean hasPic);
    }

    public interface OnDrawExceptionListener {
        public void onDrawException(View view);
    }

    public void setScrollListener(ScrollLister mLister) {
        mScrollLister = mLister;
    }

    // 双击放大
    public interface OnDoubleClickListener {
        /**
         * 双击回调.
         */
        public void OnDoubleClick(View view, int type);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener listener) {
        this.onDoubleClickListener = listener;
    }

    public void setOnDrawExceptionListener(OnDrawExceptionListener lister) {
        this.onDrawExceptionListener = lister;
    }

    /**
     * 图片显示在ImageView控件绘制完毕的后续处理.
     */
    private void doImageViewPreDraw() {
        // The image is created GONE, so this returns early until the panel is first expanded.
        if (mMainImageView == null) {
            return;
        }

        if (mMainImageView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (mHasDoneImageViewPreDraw) {
            return;
        }
        // Set before sizing and never reset in this class, so a later image in the same frame is
        // not resized again.
        mHasDoneImageViewPreDraw = true;

        int[] location = new int[2];
        mMainImageView.getLocationOnScreen(location);
        int wid = mMainImageView.getWidth();
        int hei = mMainImageView.getHeight();
        int maxHei = 0;

        if (mCtx instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            Activity ac = (Activity) mCtx;
            ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Height is capped at 3.5/5 of the screen. On a 1920px-tall screen that gives 1344; a
            // non-Activity context leaves it 0.
            maxHei = (int) (dm.heightPixels * 3.5 / 5);
        }
        int preHeight = (hei / 5);
        // The cap cannot go below one fifth of the laid-out height. A 10000px-tall view gives
        // 2000, which replaces 1344.
        if (maxHei < preHeight) {
            maxHei = preHeight;
        }

        // The width and the capped height are passed to the view; the same height is then applied
        // to its layout params and to setHeiCenter.
        mMainImageView.setWidHei(wid, maxHei);

        ViewGroup.LayoutParams lparams = mMainImageView.getLayoutParams();
        lparams.height = maxHei;
        mMainImageView.setLayoutParams(lparams);

        // 设置图片中心居中
        mMainImageView.setHeiCenter(lparams.height);
    }

    /**
     * GIF显示在GifView控件的后续处理.
     */
    private void doGifViewPreDraw() {
        if (mGifView == null) {
            return;
        }

        // Same once-only, visible-only rule as for the image view.
        if (mGifView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (mHasDoneGifViewPreDraw) {
            return;
        }
        mHasDoneGifViewPreDraw = true;

        int[] location = new int[2];
        mGifView.getLocationOnScreen(location);
        int wid = mGifView.getWidth();
        int hei = mGifView.getHeight();
        int maxWid = 0;
        int maxHei = 0;

        if (mCtx instanceof Activity) {
            DisplayMetrics dm = new DisplayMetrics();
            Activity ac = (Activity) mCtx;
            ac.getWindowManager().getDefaultDisplay().getMetrics(dm);
            maxWid = dm.widthPixels;
            // The box the GIF must fit inside is the screen width by 3.5/5 of the screen height.
            maxHei = (int) (dm.heightPixels * 3.5 / 5);
        }
        int preHeight = (hei / 5);
        if (maxHei < preHeight) {
            maxHei = preHeight;
        }

        mGifView.setLoopAnimation();

        Point mPoint = mGifView.getImageSize();
        int desWid = mPoint.x;
        int desHei = mPoint.y;
        if (desWid > 0 && desHei > 0) {
            float xScale = (float) (1.0 * maxWid / desWid);
            float yScale = (float) (1.0 * maxHei / desHei);
            // The smaller factor fits the GIF inside the box with its aspect ratio kept. On a
            // 1080x1920 screen (box 1080x1344), a 100x400 GIF gets xScale 10.8 and yScale 3.36, so
            // the scale is 3.36 and its drawn width is 336.
            float scale = (xScale < yScale ? xScale : yScale);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);

            // The left padding centres the scaled width horizontally: a 1080px view with 336px
            // drawn gives (1080-336)/2 = 372.
            mGifView.setPadding((int) (wid - desWid * scale) / 2 , 0, 0, 0);

            mGifView.setScaleType(ImageView.ScaleType.MATRIX);
            mGifView.setImageMatrix(matrix);
        } else {
            // If the GIF reports no positive size, no matrix is built and the view falls back to
            // CENTER_INSIDE.
            mGifView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        ViewGroup.LayoutParams lparams = mGifView.getLayoutParams();
        lparams.height = maxHei;
        mGifView.setLayoutParams(lparams);
    }

    /**
     * 得到stretchframe的文字或者图片内容view.
     */
    private View mainView() {
        // Precedence is text, then image, then GIF. setImage(byte[]) and setGif(byte[]) clear the
        // text view so the new content is the one returned.
        if (mMainTextView != null) {
            return mMainTextView;
        }
        if (mMainImageView != null) {
            return mMainImageView;
        }
        if (mGifView != null) {
            return mGifView;
        }
        return null;
    }

    /**
     * 添加stretchframe的标题内容.
     */
    private void addTitle(CharSequence txt) {
        // The title view is kept in no field, and each call adds another title at the top left.
        TextView title = new TextView(mCtx);
        title.setId(mViewId++);
        title.setText(txt);
        title.setTextSize(16);
        title.setTextColor(Color.parseColor("#57A424"));
        title.setGravity(Gravity.CENTER_VERTICAL);
        mLparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, STRETCHTITLEHEI);
        mLparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mLparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mRlayout.addView(title, mLparams);

    }

    /**
     * 添加stretchframe的内容
     */
    private void addText(CharSequence txt) {
        mMainTextView = new TextView(mCtx);
        mMainTextView.setId(mViewId++);
        mMainTextView.setBackgroundResource(R.drawable.bg_collapsing);
        mMainTextView.setTextColor(Color.parseColor("#636363"));
        mMainTextView.setText(txt);
        mMainTextView.setTextSize(14);
        mLparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLparams.addRule(RelativeLayout.BELOW, mLine2.getId());
        mLparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        mRlayout.addView(mMainTextView, mLparams);

        // All content starts hidden; showHide reveals it when the starting mode is 1.
        mMainTextView.setVisibility(View.GONE);
    }

    /**
     * 添加stretchframe的内容(当为图片时).
     */
    private void addImage(byte[] data) {
        mMainImageView = new ZoomImageView(mCtx);
        // Double-clicks and draw errors from the image view are passed on to this frame's
        // listeners, with the double-click tagged as image.
        mMainImageView.setOnDoubleClickListener(
                new ZoomImageView.OnDoubleClickListener() {

                    @Override
                    public void onDoubleClick(View view) {
                        if (onDoubleClickListener != null) {
                            onDoubleClickListener.OnDoubleClick(view,
                                    DOUBLECLICK_TYPE_IMG);
                        }
                    }
                });

        mMainImageView
                .setOnDrawExceptionListener(new ZoomImageView.OnDrawExceptionListener() {

                    @Override
                    public void onDrawException(View view) {
                        if (onDrawExceptionListener != null) {
                            onDrawExceptionListener.onDrawException(view);
                        }
                    }
                });

        mMainImageView.setId(mViewId++);

        mMainImageView.setImageData(data);

        mMainImageView.setBackgroundResource(R.drawable.bg_collapsing);
        mLparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLparams.addRule(RelativeLayout.BELOW, mLine2.getId());
        mLparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

        mRlayout.addView(mMainImageView, mLparams);

        mMainImageView.setVisibility(View.GONE);
    }

    /**
     * 添加stretchframe的内容(当为GIF时).
     */
    private void addGif(int resId) {
        mGifView = new GifView(mCtx);
        mGifView.setOnDoubleClickListener(new GifView.OnDoubleClickListener() {

            @Override
            public void onDoubleClick(View view) {
                if (onDoubleClickListener != null) {
                    onDoubleClickListener.OnDoubleClick(view,
                            DOUBLECLICK_TYPE_GIF);
                }
            }
        });

        mGifView.setOnDrawExceptionListener(new GifView.OnDrawExceptionListener() {

            @Override
            public void onDrawException(View view) {
                if (onDrawExceptionListener != null) {
                    onDrawExceptionListener.onDrawException(view);
                }
            }
        });

        mGifView.setId(mViewId++);

        mGifView.setGifImage(resId);

        mGifView.setBackgroundResource(R.drawable.bg_collapsing);
        mLparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLparams.addRule(RelativeLayout.BELOW, mLine2.getId());
        // GIF content is centred horizontally, while text and image content align to the parent's
        // left edge.
        mLparams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mRlayout.addView(mGifView, mLparams);

        mGifView.setVisibility(View.GONE);
    }

    /**
     * 添加stretchframe的内容(当为GIF时).
     */
    private void addGif(byte[] data) {
        mGifView = new GifView(mCtx);
        // Same forwarding as the resource-id variant; the two differ only in the source passed to
        // setGifImage.
        mGifView.setOnDoubleClickListener(new GifView.OnDoubleClickListener() {

            @Override
            public void onDoubleClick(View view) {
                if (onDoubleClickListener != null) {
                    onDoubleClickListener.OnDoubleClick(view,
                            DOUBLECLICK_TYPE_GIF);
                }
            }
        });

        mGifView.setOnDrawExceptionListener(new GifView.OnDrawExceptionListener() {

            @Override
            public void onDrawException(View view) {
                if (onDrawExceptionListener != null) {
                    onDrawExceptionListener.onDrawException(view);
                }
            }
        });

        mGifView.setId(mViewId++);

        mGifView.setGifImage(data);

        mGifView.setBackgroundResource(R.drawable.bg_collapsing);
        mLparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLparams.addRule(RelativeLayout.BELOW, mLine2.getId());
        mLparams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        mRlayout.addView(mGifView, mLparams);

        mGifView.setVisibility(View.GONE);
    }

    /**
     * 在stretchframe中添加线条(主内容区域高度).
     */
    private void addLine3() {
        mLine3 = new View(mCtx);
        mLine3.setId(mViewId++);
        mLine3.setBackgroundColor(Color.WHITE);
        mLparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        // Depends on content already having been added, since the line anchors below whatever
        // mainView returns; the setters therefore call this after adding content.
        mLparams.addRule(RelativeLayout.BELOW, mainView().getId());
        mRlayout.addView(mLine3, mLparams);

        mLine3.setVisibility(View.GONE);
    }

    /**
     * 在stretchframe中添加线条(整个stretchframe的高度).
     */
    private void addLine4() {
        mLine4 = new View(mCtx);
        mLine4.setId(mViewId++);
        mLine4.setBackgroundColor(Color.WHITE);
        mLparams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, 1);
        // Needs addLine3 first, because this line anchors below mLine3.
        mLparams.addRule(RelativeLayout.BELOW, mLine3.getId());
        mRlayout.addView(mLine4, mLparams);

        mLine4.setVisibility(View.GONE);
    }

    private void showHide() {
        // Only mode 1 acts. It shows the content without animation and sets no mChange, so the
        // size listener is not told about this initial state.
        switch (mStretchMode) {
            case 1:
                mAddOrSub.setText("-  ");
                mainView().setVisibility(View.VISIBLE);
                mLine3.setVisibility(View.VISIBLE);
                mLine4.setVisibility(View.VISIBLE);
                break;
            // 非展开状态不需要设置
            default:
                break;
        }
    }

    /**
     * 设置stretchframe显示内容为文字.
     */
    public void setText(CharSequence title, CharSequence txt, int stretchMode) {
        // Order matters: content must exist before addLine3, and mLine3 before addLine4. Each call
        // adds new child views rather than replacing old ones.
        mStretchMode = stretchMode;
        addTitle(title);
        addText(txt);
        addLine3();
        addLine4();
        showHide();
    }

    /**
     * 实际上一般只设置主文字内容。
     */
    public void setText(CharSequence txt) {
        // Updates existing text only; without a text view this does nothing.
        if (mMainTextView != null)
        mMainTextView.setText(txt);
    }

    /**
     * 设置stretchframe显示内容为图片.
     */
    public void setImage(CharSequence title, byte[] data, int stretchMode) {
        mStretchMode = stretchMode;
        addTitle(title);
        addImage(data);
        addLine3();
        addLine4();
        showHide();

        mHasPic = true;
    }

    /**
     * 实际上一般只需要设置主图片内容.
     */
    public void setImage(byte[] data) {
        // Adds only the content view, with no title or lines. It relies on an earlier
        // three-argument setter having created the marker, the lines and the mode that showHide
        // uses.
        addImage(data);

        if (null != mMainTextView) {
            // The text view is hidden and dropped so mainView now returns the image.
            mMainTextView.setVisibility(GONE);
            mMainTextView = null;
        }
        showHide();

        mHasPic = true;
    }

    /**
     * 设置stretchframe显示内容为GIF
     */
    public void setGif(CharSequence title, byte[] data, int stretchMode) {
        mStretchMode = stretchMode;
        addTitle(title);
        addGif(data);
        addLine3();
        addLine4();
        showHide();

        mHasPic = true;
    }

    public void setGif(byte[] data) {
        addGif(data);

        if (null != mMainTextView) {
            mMainTextView.setVisibility(GONE);
            mMainTextView = null;
        }
        showHide();

        mHasPic = true;
    }

    public void setGif(CharSequence title, int resId, int stretchMode) {
        mStretchMode = stretchMode;
        addTitle(title);
        addGif(resId);
        addLine3();
        addLine4();
        showHide();

        mHasPic = true;
    }

    /**
     * 用户点击的时候要展开当前的StretchFrame
     */
    public void run() {
        // Expands unconditionally. Unlike a title tap, it sets no mChange and does not call
        // ScrollLister, so neither listener hears about it.
        mStretchMode = 1;
        mAddOrSub.setText("-  ");
        mainView().setVisibility(View.VISIBLE);
        mLine3.setVisibility(View.VISIBLE);
        mLine4.setVisibility(View.VISIBLE);

        // 展开动画
        Animation animation = AnimationUtils.loadAnimation(mCtx, R.anim.animscale);
        mainView().setAnimation(animation);
        mLine3.setAnimation(animation);
        mLine4.setAnimation(animation);
    }

    public interface StretchSizeListener {
        public void stretchSizeChange(int off);
    }

    public void setStretchSizeListener(StretchSizeListener listener) {
        this.listener = listener;
    }

    /**
     * 释放图片和GIF资源
     */
    public void release() {
        if (mMainImageView != null) {
            // The GIF reference is cleared after destroy, so mainView then falls back to null or
            // to other content; the image view keeps its reference.
            mMainImageView.bitMapRelease();
        }
        if (mGifView != null) {
            mGifView.destroy();
            mGifView = null;
        }
    }

}
