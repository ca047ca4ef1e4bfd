/*
 * Builds a scrolling detail page for one named entry, with one row for each data item: text, a
 * JPEG or a GIF. Subclasses supply the item list, an optional parent-channel name and a pinyin
 * suffix, and loadInfo turns these into StretchFrame rows. When a picture cannot be read, the
 * fragment works out why and, if the file is simply absent, broadcasts a download request. It then
 * registers a receiver that refreshes the matching row when the result arrives. mDataList and
 * mStretchFrameList are kept in the same order, so a download path maps back to its row by index.
 */
package com.welnenix.jacupoint.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.welnenix.jacupoint.R;
import com.welnenix.jacupoint.activity.JingLuoScrollActivity;
import com.welnenix.jacupoint.imageloader.CommonUtil;
import com.welnenix.jacupoint.utils.AcuTitleBar;
import com.welnenix.jacupoint.utils.BtnFrame;
import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.jacupoint.utils.JingLuoNamesUtil;
import com.welnenix.jacupoint.utils.SharedPreferenceUtil;
import com.welnenix.jacupoint.utils.StretchFrame;
import com.welnenix.jacupoint.utils.ZoomImageView;

import java.io.File;
import java.util.ArrayList;

abstract public class JLBaseFragment extends Fragment implements StretchFrame.StretchSizeListener {
    public final static int TYPE_JINGLUO = 0;
    public final static int TYPE_XUEWEI = 1;

    private boolean mIsOnDestroy = false;
    /**
     * Bound to the looper of the thread that creates the fragment; scrollToBottom posts through it
     * so the scroll runs after the current event has been handled.
     */
    private Handler mHandler = new Handler();

    /**
     * Items of the entry now shown; position i here matches position i in mStretchFrameList, which
     * the download receiver relies on.
     */
    private ArrayList<JingLuoData.JLDataItem> mDataList = null;
    private DisplayMetrics mMetrics;
    private AcuTitleBar mTitlebar;
    private LinearLayout mMainLayout;
    private LinearLayout mTipLayout;
    private ScrollView mSView;
    private LinearLayout mLlayout;
    private CharSequence mName;
    private ZoomImageView mZoomImage;

    /**
     * Frames for the current items in item order; the belongs-to button row is never added here.
     */
    private ArrayList<StretchFrame> mStretchFrameList = new ArrayList<StretchFrame>();
    /**
     * Counts every row in mLlayout, including the belongs-to button, so stretchSizeChange can keep
     * at least one title height per row.
     */
    private int mStretchFrameCount;
    private int SPLITBARHEI;

    /**
     * The first action is only sent; the receiver listens only for the second, which carries
     * download results.
     */
    private final String BROADCAST_ADD_FIRST_DOWNLOAD = "broadcast_jldata_add_first_download";
    private final String BROADCAST_JINGLUO_DOWNLOAD = "broadcast_jldata_download";
    private MyBroadcastReceiver mMyBroadcastReceiver = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root element's layout_ attributes are not applied.
        return inflater.inflate(R.layout.fragment_xwdes, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Without arguments the method stops before initUI, so none of the view fields are set.
        if ( bundle == null ) {
            Log.e(getClass().getName(), "arguments is null");
            return;
        }

        initUI(view);

        // The tip appears at most once, because the preference is cleared as soon as it is shown.
        if ( SharedPreferenceUtil.isShowAcuScrollTip() ) { // show tip layout
            SharedPreferenceUtil.setShowAcuScrollTip(false);
            mTipLayout.setVisibility(View.VISIBLE);
        }
        else
            mTipLayout.setVisibility(View.GONE);

        // The entry name is stored in the arguments under the host package name as its key.
        mName = bundle.getString(getActivity().getPackageName());
        if ( TextUtils.isEmpty(mName) ) {
            Log.e(getClass().getName(), "mName is null");
            return;
        }

        loadInfo(mName);
    }

    /**
     * Lets subclasses switch to another name after the first build; the whole page is rebuilt for
     * it.
     */
    protected void reload(String name) {
        mName = name;
        loadInfo(name);
    }

    private void initUI(View rootview) {
        mMetrics = new DisplayMetrics();
        // Screen height from these metrics bounds the scroll and image heights later.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        SPLITBARHEI = (int)getResources().getDimension(R.dimen.split_bar_hei);

        mTitlebar = (AcuTitleBar)rootview.findViewById(R.id.id_xwdes_titlebar);
        mTitlebar.DisableView(14);
        mTitlebar.setOnReturnClickListener(new AcuTitleBar.OnReturnListener() {
            @Override
            public void onClickReturn(View v) { getActivity().finish(); }
        });

        mMainLayout = (LinearLayout)rootview.findViewById(R.id.id_layout_xwdes);

        mTipLayout = (LinearLayout)rootview.findViewById(R.id.tip_layout);
        // Tapping the tip hides it and keeps it hidden on later visits.
        mTipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferenceUtil.setShowAcuScrollTip(false);
                mTipLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Fetches the list before calling getPinYin and getBelongToJingLuoName, because subclasses may
     * set the state those read inside loadDataList; calling them first would give the previous
     * entry's values.
     */
    private void loadInfo(CharSequence name) {
        if ( name == null )
            return;

        String strName = name.toString();
        ArrayList<JingLuoData.JLDataItem> dataList = loadDataList(strName);
        // Assigned even when null, so the download receiver then finds no index and ignores
        // results.
        mDataList = dataList;

        String pinyin = getPinYin();
        // For example, name X with pinyin abc becomes the title X(abc).
        if ( !TextUtils.isEmpty(pinyin) )
            strName = strName + "(" + pinyin + ")";

        // Cleared before the null check, so an unknown name leaves an empty page showing only the
        // title.
        mMainLayout.removeAllViews();
        mTitlebar.SetTitle(strName);
        mStretchFrameCount = 0;

        if ( dataList == null ) {
            return;
        }

        mSView = new ScrollView(getActivity());
        mSView.setVerticalScrollBarEnabled(false);
        mLlayout = new LinearLayout(getActivity());
        mLlayout.setOrientation(LinearLayout.VERTICAL);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        String belonJingLuo = getBelongToJingLuoName();
        // The belongs-to button is always the first row when present.
        if ( !TextUtils.isEmpty(belonJingLuo) ) {
            BtnFrame btnFrame = new BtnFrame(getActivity());
            btnFrame.setOnClickListener(mJingLuoClickListener);
            btnFrame.setText("  " + getResources().getString(R.string.belongtos), belonJingLuo);
            mLlayout.addView(btnFrame, param);
            mStretchFrameCount++;
        }

        // isLast is 1 only for the final item, so with three items only i == 2 gets 1; an empty
        // list gives last = -1 and no rows.
        int i = 0, last = dataList.size() - 1;
        // Old frames stay alive until the new rows are attached and are released at the end of
        // this method.
        ArrayList<StretchFrame> oldList = new ArrayList<StretchFrame>();
        oldList.addAll(mStretchFrameList);
        mStretchFrameList.clear();
        for ( JingLuoData.JLDataItem item : dataList ) {
            StretchFrame stretchFrame = new StretchFrame(getActivity());
            stretchFrame.setScrollListener(new StretchFrame.ScrollLister() {
                @Override
                public void onClick(boolean isZoomMode) {
                    if ( isZoomMode )
                        scrollToBottom();
                }
            });
            stretchFrame.setOnDoubleClickListener(new StretchFrame.OnDoubleClickListener() {
                @Override
                public void OnDoubleClick(View v, int type) {
                    // types 0 and 1 are the picture views
                    if ( type == StretchFrame.DOUBLECLICK_TYPE_IMG || type == StretchFrame.DOUBLECLICK_TYPE_GIF )
                        scrollToBottom();
                }
            });
            // A drawing failure in any row rebuilds the whole page for the current name.
            stretchFrame.setOnDrawExceptionListener(new StretchFrame.OnDrawExceptionListener() {
                @Override
                public void onDrawException(View v) {
                    loadInfo(mName);
                }
            });

            String title = "  " + item.mTitle;
            int isLast;
            if ( i == last )
                isLast = 1;
            else
                isLast = 0;

            // Picture items fall back to a status message when no picture data can be read; other
            // types show mContent as text.
            if ( item.mType.equals("pic") ) {
                if ( !setPicData(stretchFrame, item, title, isLast) ) {
                    doLoadPicFailure(stretchFrame, item, title, isLast);
                }
            } else {
                stretchFrame.setText(title, item.mContent, isLast);
            }

            mStretchFrameCount++;
            mLlayout.addView(stretchFrame, param);
            mStretchFrameList.add(stretchFrame);
            i++;

        }

        mSView.addView(mLlayout);
        mMainLayout.addView(mSView);

        if ( !TextUtils.isEmpty(null) ) {
            addImageView(null);
        }

        for ( StretchFrame frame : oldList ) frame.release();
        oldList.clear();
    }

    /**
     * The path is the GIF path if set, otherwise the content path. An existing file means it
     * exists but could not be decoded. Otherwise the checks run in this order: network, storage
     * not mounted (size -1), under 1 MiB free, else a download is requested. For example, 512000
     * free bytes gives the not-enough-space message.
     */
    private void doLoadPicFailure(StretchFrame stretchFrame,
                                  JingLuoData.JLDataItem item, String title, int last) {
        String str = null;
        String path = ( item.mGifPath != null ? item.mGifPath : item.mContent );
        if ( new File(path).exists() )
            str = getString(R.string.load_pic_read_fail);
        else {
            long sdsize = CommonUtil.getSDAvailableSize();
            boolean netduan = !CommonUtil.checkNetState(getActivity());
            if ( netduan )
                str = getString(R.string.load_pic_has_no_network);
            else if ( sdsize == -1 )
                str = getString(R.string.load_pic_sdcard_not_mounted);
            else if ( sdsize < (1024 * 1024) ) // 1M的空闲空间都没有
                str = getString(R.string.load_pic_sdcard_not_enough);
            else {
                sendDownloadBroadcast(path);
                str = getString(R.string.load_pic_downloading);
            }
        }
        if ( str != null )
            stretchFrame.setText(title, str, last);
    }

    /**
     * The receiver is registered only on the first request; later requests reuse it.
     */
    private void sendDownloadBroadcast(String path) {
        Intent intent = new Intent(BROADCAST_ADD_FIRST_DOWNLOAD);
        intent.putExtra("path", path);

        getActivity().sendBroadcast(intent);
        if ( mMyBroadcastReceiver == null )
            registerReceiver();
    }

    /**
     * Registered on the host activity, so unregisterReceiver must run while that activity is still
     * reachable.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_JINGLUO_DOWNLOAD);

        mMyBroadcastReceiver = new MyBroadcastReceiver();
        getActivity().registerReceiver(mMyBroadcastReceiver, filter);
    }

    private class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Results that arrive after the fragment has left its activity are dropped.
            if ( getActivity() == null )
                return;

            if ( action.equals(BROADCAST_JINGLUO_DOWNLOAD) ) {
                String oper = intent.getExtras().getString("action");
                String path = intent.getExtras().getString("path");
                String msg = intent.getExtras().getString("msg");
                Log.d("jingluo", "reivce broadcast, action=" + action + ", path=" + path);

                // Null title and -1 tell setPicData to replace only the picture of an existing
                // row; a finish whose file still cannot be read is diagnosed again and may request
                // another download.
                int index = getDataItem(path);
                if ( index >= 0 ) {
                    JingLuoData.JLDataItem item = mDataList.get(index);
                    StretchFrame stretchFrame = mStretchFrameList.get(index);
                    if ( oper.equals("onDownloadFinish") ) {
                        if ( !setPicData(stretchFrame, item, null, -1) ) {
                            doLoadPicFailure(stretchFrame, item, null, -1);
                        }
                    }
                    else if ( oper.equals("onDownloadError") ) {
                        doDownloadError(stretchFrame, msg);
                    }
                }
            }
        }
    }

    private void unregisterReceiver() {
        if ( mMyBroadcastReceiver != null ) {
            getActivity().unregisterReceiver(mMyBroadcastReceiver);
            mMyBroadcastReceiver = null;
        }
    }

    /**
     * Maps the error text by substring: ENOSPC or ENOENT is shown as a lack of space, an
     * unresolved host as bad network, and an end of stream leaves the row unchanged. Any other
     * message is shown after a generic prefix.
     */
    private void doDownloadError(StretchFrame stretchFrame, String msg) {
        String str;
        if ( msg.contains("ENOSPC") || msg.contains("ENOENT") )
            str = getString(R.string.load_pic_sdcard_not_enough);
        else if ( msg.contains("Unable to resolve host") )
            str = getString(R.string.load_pic_bad_network);
        else if ( msg.contains("unexpected end of stream") || msg.equals("unexpected end of stream") )
            return;
        else
            str = getString(R.string.load_pic_error_log) + msg;
        stretchFrame.setText(str);
    }

    /**
     * Returns the position of the first picture item whose GIF or content path equals path.
     * Non-picture items still advance i, so the result is a list position; for items [text,
     * pic(a)] and path a it returns 1.
     */
    private int getDataItem(String path) {
        if ( mDataList == null )
            return -1;
        int i = 0;
        for ( JingLuoData.JLDataItem item : mDataList ) {
            if ( item.mType.equals("pic") ) {
                if ( item.mGifPath != null && item.mGifPath.equals(path) )
                    return i;
                else if ( item.mContent != null && item.mContent.equals(path) )
                    return i;
            }
            i++;
        }
        return -1;
    }

    private void scrollToBottom() {
        // Posting defers the scroll until the current event finishes.
        mHandler.post(new Runnable() {
            public void run() {
                mSView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * Tries the GIF first and, if it is set but unreadable, falls back to the JPEG at mContent. A
     * null title updates an existing row's picture only. Returns true when either read produced
     * data.
     */
    private boolean setPicData(StretchFrame stretchFrame, JingLuoData.JLDataItem item, String title, int last) {
        boolean res = false;
        if ( item.mGifPath != null ) {
            byte data[] = JingLuoData.readFile(item.mGifPath);
            if ( data != null ) {
                res = true;
                if ( title != null )
                    stretchFrame.setGif(title, data, last);
                else
                    stretchFrame.setGif(data);
                return res;
            }
        }

        byte data[] = JingLuoData.readJPic(item.mContent);
        if ( data != null ) {
            res = true;
            if ( title != null )
                stretchFrame.setImage(title, data, last);
            else
                stretchFrame.setImage(data);
        }
        return res;
    }

    /**
     * Called first in loadInfo; returning null shows only the title.
     */
    abstract protected ArrayList<JingLuoData.JLDataItem> loadDataList(String name);
    abstract protected String getBelongToJingLuoName();
    abstract protected String getPinYin();

    /**
     * Adds a split bar and a zoomable image below the scroll view; if the image cannot be read, it
     * is dropped but the bar stays. On the first pre-draw the image fills from its top to the
     * screen bottom and the scroll view shrinks to the space above. For example, height 1920 with
     * the image top at 1200 gives an image of 720. The listener removes itself, so this runs once,
     * and returning false skips that draw pass.
     */
    private void addImageView(String str) {
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView imageView = new ImageView(getActivity());
        imageView.setBackgroundResource(R.drawable.splitbar);
        mMainLayout.addView(imageView, param);

        mZoomImage = new ZoomImageView(getActivity());
        byte data[] = JingLuoData.readJPic(str);
        if ( data == null || !mZoomImage.setImageData(data) ) {
            mZoomImage = null;
            return;
        }

        mMainLayout.addView(mZoomImage, param);
        mMainLayout.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    public boolean onPreDraw() {
                        int loc[] = new int[2];
                        mZoomImage.getLocationOnScreen(loc);
                        int wid = mZoomImage.getWidth();
                        mZoomImage.setWidHei(wid, mMetrics.heightPixels - loc[1]);
                        mMainLayout.getViewTreeObserver().removeOnPreDrawListener(this);

                        ViewGroup.LayoutParams layoutParams1 = mZoomImage.getLayoutParams();
                        layoutParams1.height = mMetrics.heightPixels - loc[1];
                        mZoomImage.setLayoutParams(layoutParams1);
                        mZoomImage.setHeiCenter(layoutParams1.height);

                        ViewGroup.LayoutParams layoutParams = mSView.getLayoutParams();
                        layoutParams.height = loc[1] - AcuTitleBar.TITLEBARHEI - SPLITBARHEI;
                        mSView.setLayoutParams(layoutParams);
                        return false;
                    }
                }
        );
    }

    /**
     * Unregisters the receiver and frees image memory before the base teardown.
     */
    @Override
    public void onDestroy() {
        mIsOnDestroy = true;
        unregisterReceiver();
        if ( mZoomImage != null )
            mZoomImage.bitMapRelease();
        for ( StretchFrame frame : mStretchFrameList ) {
            frame.release();
        }
        super.onDestroy();
    }

    /**
     * Acts only when the scroll view has a fixed positive height. The delta is added and the
     * result is kept between one title height per row and half the screen minus 24; the image
     * takes the rest. With heightPixels 1600, 700 plus 100 is capped at 776.
     */
    @Override
    public void stretchSizeChange(int deltaHeight) {
        if ( deltaHeight == 0 ) return;

        ViewGroup.LayoutParams layoutParams = mSView.getLayoutParams();
        if ( layoutParams.height > 0 ) {
            layoutParams.height += deltaHeight;
            layoutParams.height = Math.max(mStretchFrameCount * StretchFrame.STRETCHTITLEHEI, layoutParams.height);
            layoutParams.height = Math.min(mMetrics.heightPixels / 2 - 24, layoutParams.height);
            mSView.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams layoutParams1 = mZoomImage.getLayoutParams();
            layoutParams1.height = mMetrics.heightPixels - layoutParams.height - AcuTitleBar.TITLEBARHEI - SPLITBARHEI;
            mZoomImage.setLayoutParams(layoutParams1);
            mZoomImage.setHeiCenter(layoutParams1.height);
        }
    }

    /**
     * Opens the channel browser at the parent channel's position in the full name list; nothing
     * happens when no list is available.
     */
    View.OnClickListener mJingLuoClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), JingLuoScrollActivity.class);
            Bundle bundle = new Bundle();
            ArrayList<String> nameList = JingLuoNamesUtil.getNameList();
            if ( nameList == null )
                return;
            bundle.putStringArrayList("post_jlArray", nameList);
            bundle.putInt("clickPosition", JingLuoNamesUtil.getNameIndex(getBelongToJingLuoName()));

            intent.putExtras(bundle);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.activity_tran_in, R.anim.activity_tran_out);
        }
    };
}
