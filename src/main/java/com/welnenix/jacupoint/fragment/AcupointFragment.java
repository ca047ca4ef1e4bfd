/*
 * A screen that lists each JingLuo entry with its XueWei names as a grid of tappable text, and
 * offers a search box with autocomplete and a floating toggle that opens a settings panel. The
 * panel holds a brightness slider and a horizontal jump list. On view creation a worker thread
 * waits for the shared JingLuoData store and reads its lists. It then posts LOAD_DATA_OK to
 * mHandler, which builds the views on the main thread. After the views are built, the tag and
 * position of each child of llayout are copied into jlAndPositions, which feeds the jump list.
 * Searches, list taps and broadcast or activity results all converge on doSearch and doViewXueWei.
 * These open XueWeiScrollActivity with the whole XueWei list of the matching JingLuo entry. The
 * floating button is added to the WindowManager on creation, removed in onPause and re-added in
 * onResume; isViewRemoved keeps add and remove calls paired.
 */
package com.welnenix.jacupoint.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.jacupoint.R;
import com.welnenix.jacupoint.activity.ClickReadActivity;
import com.welnenix.jacupoint.activity.JingLuoScrollActivity;
import com.welnenix.jacupoint.activity.SearchActivity;
import com.welnenix.jacupoint.activity.XueWeiActivity;
import com.welnenix.jacupoint.activity.XueWeiScrollActivity;
import com.welnenix.jacupoint.activity.YSXActivity;
import com.welnenix.jacupoint.adapter.JingLuoSelectAdapter;
import com.welnenix.jacupoint.bean.JLAndPosition;
import com.welnenix.jacupoint.imageloader.CommonUtil;
import com.welnenix.jacupoint.utils.AcupointAdapter;
import com.welnenix.jacupoint.utils.BrightnessUtil;
import com.welnenix.jacupoint.utils.Config;
import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.jacupoint.utils.JingLuoNamesUtil;
import com.welnenix.jacupoint.utils.ShareConstants;
import com.welnenix.jacupoint.view.FloatButton;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Hosts the JingLuo grid and its search, loading and overlay logic. Clicks on the return, search
 * and YSX buttons come back through onClick and are told apart by view id.
 */
public class AcupointFragment extends Fragment implements View.OnClickListener {

    /**
     * Colour of the two one-pixel divider lines that createAcupointView adds to each JingLuo
     * block, parsed with Color.parseColor.
     */
    private static final String ITEM_DILEVER_COLOR = "#c9bc9c";

    LinearLayout llayout;
    public final static int MODE_FROM_LAUNCHER = 0;
    public final static int MODE_FROM_JIUADVISOR = 1;
    /**
     * Read from the host activity's intent under the mRunMode key in initUI. Any value other than
     * MODE_FROM_LAUNCHER hides the bottom button layout.
     */
    int mCurrMode = 0;

    /**
     * The adapter keeps this same list instance, so onWindowFocusChanged refills it in place with
     * clear and addAll instead of replacing it. Entry 0 is the header made by showButton, and
     * entry k (k >= 1) is JingLuo k - 1.
     */
    private List<JLAndPosition> jlAndPositions;
    private JingLuoSelectAdapter adapter;

    public static final String mRunMode = "com.other.acupointEx.runmode";

    private View mLoopLayout = null;
    private TextView mLoopHint = null;
    private AnimationDrawable mLoopAnimationDrawable = null;

    /**
     * Set only in showDataOnUI once both JingLuo and XueWei lists are present. Until then the
     * search button is ignored.
     */
    private boolean isLoadSuccess = false;

    private AcupointAdapter<String> mAdapter;
    /**
     * Search-key maps from JingLuoData. The mixed-input branch of doSearch reads each map by its
     * "i18n" and "value" keys, and the whole list goes to SearchActivity as a Serializable extra.
     */
    private List<Map<String, String>> maps = null;

    private ArrayList<JingLuoData.JLXueWeiItem> mJLXueWeiList;
    private ArrayList<JingLuoData.JLJingLuoItem> mJLJingLuoList;
    /**
     * JingLuo names in the order their blocks were added to llayout. Index i here is llayout child
     * i + 1, because child 0 is the header button.
     */
    private ArrayList<String> mJLNameList = new ArrayList<>();

    private AutoCompleteTextView mInput;
    private Button mSearch;

    private ScrollView mScrollView;
    /**
     * Base text size of the search input in pixels. It is captured once before the first edit, so
     * doubling in afterTextChanged always starts from the original size.
     */
    private int mTextSize = 0;
    static DisplayMetrics mMetrics;
    /**
     * Number of XueWei cells per row, as screen width divided by cell width with integer division.
     * For example, 1080 px / 200 px gives 5, and each cell is then 1080 / 5 = 216 px wide.
     */
    public static int mAcuSumPerLine;
    public static int mAcupointWid;

    /**
     * Message code posted by the loader thread; mHandler turns it into a showDataOnUI call on the
     * main thread.
     */
    private static final int LOAD_DATA_OK = 100;

    /**
     * Request code for SearchActivity; onActivityResult only acts on results that carry it.
     */
    private static final int SEARCH_REQUEST_CODE = 12;

    /**
     * Shown after a failed load. Tapping it hides it again and starts reloadJingLuoData.
     */
    private RelativeLayout mReload;

    private Button goback;

    //检查JingLuo文件的listener
    private CheckJingLuoFilesListener listener;

    /**
     * 定义搜搜框搜索后广播
     */
    public static final String BROADCAST_SEARCH = "broadcast_search";
    /**
     * Extra key holding the text carried by a BROADCAST_SEARCH intent; MyBroadcastReceiver reads
     * it.
     */
    public static final String SEARCH_RESULT = "search_result";
    private MyBroadcastReceiver mMyBroadcastReciver;

    /**
     * 升级apk信息文件
     */
    public static final String UPDATE_APK_INFO = "jingluoxuewei_version.json";

    /**
     * 升级地址
     */
    public static final String UPDATE_URL = "http://data.app-host.example/apk/";

    long waitTime = 2000L;
    long touchTime = 0L;

    //显示悬浮窗相关
    private LinearLayout mButtonLayout;

    /**
     * Activity-private preferences that keep the last dragged x and y of the floating button
     * across launches.
     */
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private WindowManager mWindowManager;
    /**
     * Layout of the floating button's window. It is shared by the first addView, by
     * showFloatButton and by the move listener, which rewrites x and y in place.
     */
    private WindowManager.LayoutParams wmParams;
    private FloatButton mFloatButton;
    private Animation mShowAnimation,mHideAnimation;
    /**
     * True while mFloatButton is not attached to mWindowManager. Starts true and flips on each
     * successful add or remove, so a repeated show or hide call does nothing.
     */
    private boolean isViewRemoved = true;
    /**
     * Mirrors the floating button's checked state, so that isShowSettingLayout can decide between
     * sliding the panel in or out.
     */
    private boolean isChecked = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_jxinput,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Order matters: initUI sets mButtonLayout, llayout and mReload, which later steps use.
        // initLoopView must precede loadDataThread, because readyDoTask starts its animation. The
        // LOAD_DATA_OK message cannot be handled before this method returns, so initSetting has
        // created jlAndPositions and adapter by the time showUIAfterLoadData needs them.
        initUI(view);
        initLoopView(view);
        loadDataThread();
        registerReceiver();
        initSetting();
        initFloatButton();
        checkJingLuoFiles();
    }

    /**
     * Wires the settings panel: a brightness slider and a horizontal jump list whose taps scroll
     * the grid or open JingLuoScrollActivity.
     */
    private void initSetting() {
        SeekBar seekBar = mButtonLayout.findViewById(R.id.seekBar);
        int mScreenBrightness = BrightnessUtil.getScreenBrightness(getActivity());
        // Maps screen brightness to slider progress as (brightness - 50) / 200 * 100, truncated.
        // For example, 150 gives 50, 50 gives 0 and 255 gives 102; setProgress then clamps the
        // value to the bar's range.
        int progress = (int)((mScreenBrightness - 50) * 1.0f/200 * 100);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes are dropped when the fragment is detached or, on Android M and later,
                // when the app lacks permission to write system settings. That permission is
                // requested from the floating button's toggle.
                if (getActivity() == null){
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(getActivity())) {
                    return;
                }
                BrightnessUtil.setBrightnessByProgress(50, progress, getActivity().getContentResolver(), getActivity());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        RecyclerView recyclerView = mButtonLayout.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        jlAndPositions = new ArrayList<>();
        adapter = new JingLuoSelectAdapter(getActivity(),jlAndPositions);
        adapter.setOnItemClickListener(new JingLuoSelectAdapter.onItemClickLister() {
            @Override
            public void onItemClick(int position) {
                // Position 0 is the header entry from showButton, so the grid scrolls back to the
                // top.
                if (position == 0){
                    mScrollView.smoothScrollTo(0,0);
                    return;
                }
                JLAndPosition jlAndPosition = jlAndPositions.get(position);
                // An entry whose recorded top is 0 opens JingLuoScrollActivity instead of
                // scrolling. position - 1 converts the jump-list index to an index in mJLNameList,
                // which has no header entry.
                if (jlAndPosition.getTop() == 0){
                    Intent intent = new Intent(getActivity(), JingLuoScrollActivity.class);
                    if (mJLNameList != null) {
                        Bundle bundle = new Bundle();
                        bundle.putStringArrayList("post_jlArray", mJLNameList);//注意写入和读取的key
                        bundle.putInt("clickPosition", position - 1);
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                }else {
                    // Scrolls to the block's left and top as recorded by onWindowFocusChanged,
                    // relative to llayout.
                    int position1 = jlAndPosition.getLeft();
                    int position2 = jlAndPosition.getTop();
                    mScrollView.smoothScrollTo(position1,position2);
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing to show the overlay for when the fragment is no longer attached.
        if (getActivity() == null){
            return;
        }
        showFloatButton();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The overlay window is taken out while paused; onResume puts it back through
        // showFloatButton.
        hideFloatButton();
    }

    private void initUI(View mView) {
        mMetrics = new DisplayMetrics();
        // Fills the static mMetrics from the default display; its width drives the cells-per-row
        // count below.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            // Falls back to MODE_FROM_LAUNCHER when the extra is absent.
            mCurrMode = intent.getIntExtra(mRunMode, MODE_FROM_LAUNCHER);
        }
        if (mCurrMode != MODE_FROM_LAUNCHER) {
            View bottom = mView.findViewById(R.id.bottom_button_layout);
            bottom.setVisibility(View.GONE);
        }
        FragmentActivity activity = getActivity();
        Resources resources = activity.getResources();
        mAcupointWid = resources.getDimensionPixelSize(R.dimen.xuewei_name_wid);
        mAcuSumPerLine = mMetrics.widthPixels / mAcupointWid;
        // Autocomplete adapter; it stays empty until showUIAfterLoadData or loadAutoComplementData
        // supplies names and py lists through setList.
        mAdapter = new AcupointAdapter<String>(getActivity(), R.layout.dropdown);

        mButtonLayout = mView.findViewById(R.id.settingLayout);

        mInput = mView.findViewById(R.id.id_etext_searchinput);
        mInput.setAdapter(mAdapter);
        mInput.setDropDownVerticalOffset(0);
        mInput.setDropDownBackgroundResource(R.drawable.zzrounded_corners_pop);
        mInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion is looked up directly by its row text, bypassing the type
                // checks of doSearch().
                doSearch(((TextView) view).getText().toString());
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if(mTextSize == 0) {
                    // Rounds the pixel size to the nearest int; it is captured only on the first
                    // edit.
                    mTextSize = (int) (mInput.getTextSize() + 0.5);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Non-empty input is shown at twice the base size. For example, a base of 20 px
                // gives 40 px while text is present and 20 px again once the field is cleared.
                if(s.toString().length() > 0) {
                    mInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize * 2);
                } else {
                    mInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
                }
            }

        });
        // Keeps the soft keyboard closed on entry; giving focus to the search button keeps the
        // input field unfocused.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        mSearch = mView.findViewById(R.id.id_bt_baidu_search);
        mSearch.requestFocus();
        mSearch.setOnClickListener(AcupointFragment.this);


        Button button = mView.findViewById(R.id.id_btn_ysx);
        button.setOnClickListener(AcupointFragment.this);

        mReload = mView.findViewById(R.id.rl_reload);
        mReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReload.setVisibility(View.GONE);
                reloadJingLuoData();
            }
        });
        llayout = mView.findViewById(R.id.id_llayout_jx);
        mScrollView = mView.findViewById(R.id.id_sview_jx);
        goback = mView.findViewById(R.id.id_btn_return_acupoint);
        goback.setOnClickListener(this);
    }

    private void initLoopView(View view) {
        mLoopLayout = view.findViewById(R.id.web_loading_animation);
        mLoopHint = mLoopLayout.findViewById(R.id.loop_hint);
        ImageView imageView = mLoopLayout.findViewById(R.id.loop_view);
        // The loop image's drawable must be an AnimationDrawable, or this cast throws; readyDoTask
        // and endDoTask start and stop it.
        mLoopAnimationDrawable = (AnimationDrawable) imageView.getDrawable();
    }

    /**
     * 在UI上显示数据
     */
    private void showUIAfterLoadData() {

        long t1 = System.currentTimeMillis();

        Activity activity = getActivity();
        // The load result can arrive after the fragment is detached; in that case nothing is
        // built.
        if (activity == null) {
            Log.d("wsh", "showUIAfterLoadData getActivity is null");
            return;
        }
        if (mJLJingLuoList != null) {
            // The header is added first, so it is always child 0 of llayout and entry 0 of the
            // jump list.
            showButton(llayout);
            // Each JingLuo block gets its own range of 100 view ids: index 0 starts at 12345,
            // index 1 at 12445, and so on. The button takes the first id and each XueWei cell the
            // next one, so ids stay distinct only while every entry has fewer than 99 XueWei
            // names.
            int id = 12345;
            int index = 0;
            for (JingLuoData.JLJingLuoItem iter : mJLJingLuoList) {
                String name = iter.mName;
                mJLNameList.add(name);
                ArrayList<String> xueWeiList = iter.mXueWeiList;
                ArrayList<String> codeList = iter.codeList;
                createAcupointView(llayout, activity, name, xueWeiList, codeList, id + (index++) * 100);
            }
            // Hands the collected names to JingLuoNamesUtil after all blocks are built.
            JingLuoNamesUtil.setNameList(mJLNameList);
        }

        long t2 = System.currentTimeMillis();
        Log.d("wsh", "dt1: " + (t2 - t1));

        t1 = System.currentTimeMillis();
        if (mJLXueWeiList != null) {
            List<String> name = JingLuoData.getXueWeiNameList();
            List<String> py = JingLuoData.getJLXueWeiPyList();
            maps = JingLuoData.getXueWeiSearchKeyMaps();
            // Feeds the autocomplete with XueWei names and their py list taken from JingLuoData.
            mAdapter.setList(name, py);
            Log.d("csl", "maps=" + maps.size() + ",ca=" + name.size() + ",pa=" + py.size());

        }
        t2 = System.currentTimeMillis();
        Log.d("wsh", "dt2: " + (t2 - t1));
        // Called directly to fill the jump list. Left and top come from the last layout pass, so
        // blocks added in this same pass still report 0 until they are laid out.
        onWindowFocusChanged(true);
    }

    /**
     * Adds the header button that opens ClickReadActivity. Its wrapper's tag is the button text,
     * which is what the jump list shows for entry 0.
     */
    private void showButton(LinearLayout ll) {
        FragmentActivity activity = getActivity();
        Resources resources = activity.getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.jingluo_xuewei_margin);
        RelativeLayout relativeLayout1 = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0, dimensionPixelSize, 0, dimensionPixelSize);
        Button btn = new Button(getActivity());
        btn.setBackgroundResource(R.drawable.jingluobar);
        String textName = getString(R.string.jx_point);
        btn.setText(textName);
        btn.setTextColor(ShareConstants.JingLuoColor);
        btn.setPadding(dp2px(8), dp2px(4), dp2px(8), dp2px(4));
        btn.setGravity(Gravity.CENTER);
        btn.setShadowLayer(1.5F, 1.2F, 1.2F, Color.WHITE);
        btn.setTextSize(19);
        btn.setClickable(true);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ClickReadActivity.class));
            }
        });
        relativeLayout1.addView(btn, params);
        relativeLayout1.setTag(textName);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, dimensionPixelSize);
        ll.addView(relativeLayout1, layoutParams);

    }

    /**
     * Linear search returning the first index whose name equals the argument. Returns -1 for a
     * null or empty list or no match, so with duplicate names the earlier one wins.
     */
    private int getJLIndexByName(String name) {
        if (mJLNameList == null || mJLNameList.isEmpty()) {
            return -1;
        }
        int size = mJLNameList.size();
        for (int i = 0; i < size; i++) {
            if (mJLNameList.get(i).equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Converts dp to pixels and truncates. For example, at density 2.75, 8 dp gives 22 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Builds one RelativeLayout block: a centred JingLuo button, a grid of XueWei cells placed by
     * id-relative rules, a divider below and one at the top, with the block tagged by name. Ids
     * run from startId for the button to startId + size for the last cell.
     */
    private void createAcupointView(LinearLayout ll, Context ct, String name,
                                    ArrayList<String> xueWeiList, ArrayList<String> codeList, int startId) {
        final int PADDING_LEFT = dp2px(8);
        final int PADDING_TOP = dp2px(4);
        final int PADDING_RIGHT = dp2px(8);
        final int PADDING_BOTTOM = dp2px(4);
        int id = startId;
        RelativeLayout relativeLayout1 = new RelativeLayout(ct);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btn = new Button(ct);
        btn.setBackgroundResource(R.drawable.jingluobar);
        btn.setId(id++);
        btn.setText(name);
        btn.setTextColor(ShareConstants.JingLuoColor);

        btn.setPadding(PADDING_LEFT, PADDING_TOP, PADDING_RIGHT, PADDING_BOTTOM);
        btn.setGravity(Gravity.CENTER);
        btn.setShadowLayer(1.5F, 1.2F, 1.2F, Color.WHITE);
        btn.setTextSize(19);
        btn.setClickable(true);
        // Opens JingLuoScrollActivity at this entry's index in mJLNameList. A name not in that
        // list is passed instead as a plain extra keyed by the package name.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myintent = new Intent();
                myintent.setClass(getActivity(), JingLuoScrollActivity.class);
                TextView tv = (TextView) v;
                String name = tv.getText().toString();
                System.out.println("name=" + name + ",mJLNameList.size=" + mJLNameList.size());
                System.out.println("index=" + getJLIndexByName(name));
                if (getJLIndexByName(name) == -1) {
                    myintent.putExtra(getActivity().getPackageName(), tv.getText());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("post_jlArray", mJLNameList);//注意写入和读取的key
                    bundle.putInt("clickPosition", getJLIndexByName(name));
                    myintent.putExtras(bundle);
                }
                startActivity(myintent);
                getActivity().overridePendingTransition(R.anim.activity_tran_in, R.anim.activity_tran_out);
            }
        });
        Resources resources = getResources();
        int dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.jingluo_xuewei_margin);
        int dimensionPixelSize1 = resources.getDimensionPixelSize(R.dimen.xuewei_row_margin);
        int dimensionPixelSize2 = resources.getDimensionPixelSize(R.dimen.xuewei_code_size);
        // When this setting is on and codes exist, each cell shows its code on a second line in a
        // smaller font.
        boolean showCodeForXueWei = Config.getShowCodeForXueWei(ct);
        params.setMargins(0, dimensionPixelSize, 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        relativeLayout1.addView(btn, params);
        TextView textViewN = new TextView(ct);
        int xueWeiSize = xueWeiList.size();
        for (int i = 0; i < xueWeiSize; i++) {
            TextView textView = new TextView(ct);
            textView.setId(id++);
            textView.setTextSize(17);
            textView.setTextColor(ShareConstants.AcupointColor);
            String xueWeiName = xueWeiList.get(i);
            // codeList must hold at least as many entries as xueWeiList here, since it is read at
            // the same index i.
            if (codeList != null && codeList.size() > 0 && showCodeForXueWei) {
                String code = codeList.get(i);
                if (TextUtils.isEmpty(code)) {
                    // An empty code becomes two spaces, so the cell shows "(  )" instead of "()".
                    code = "  ";
                }
                String strCode = "(" + code + ")";
                String str = xueWeiName + "\n" + strCode;
                String[] strs = str.split("\n");
                SpannableString ss = new SpannableString(str);

                // The span starts at the newline, whose index equals the name's length, and runs
                // to the end. For name "AB" and code "C1", the text is "AB\n(C1)" and the smaller
                // size covers indices 2 to 7.
                ss.setSpan(new AbsoluteSizeSpan(dimensionPixelSize2), strs[0].length(), str.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(ss);
            } else {
                textView.setText(xueWeiName);
            }
            textView.setClickable(true);
            // Each cell is a fixed share of the screen width, for example 1080 / 5 = 216 px.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    mMetrics.widthPixels / mAcuSumPerLine,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // id - 2 is the id of the view placed just before this one
            if (i % mAcuSumPerLine == 0) {
                layoutParams.setMargins(0, i == 0 ? dimensionPixelSize : dimensionPixelSize1, 0, 0);
                // The first cell of a row goes below the first cell of the row above, or below the
                // button for row 0. With 5 per row and i = 5, the target is startId + 1, the id of
                // cell 0. It also gets a larger top margin on the first row than on later rows.
                layoutParams.addRule(RelativeLayout.BELOW, (id) - (i < mAcuSumPerLine ? 0 : mAcuSumPerLine - 1) - 2);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                // Later cells in a row sit to the right of the previous cell, with bottoms
                // aligned.
                layoutParams.addRule(RelativeLayout.RIGHT_OF, id - 2);
                layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, id - 2);
            }
            textView.setGravity(Gravity.CENTER);

            relativeLayout1.addView(textView, layoutParams);
            textView.setOnTouchListener(new View.OnTouchListener() {

                // Turns the text white while pressed or dragged and restores AcupointColor on any
                // other action, such as up or cancel. Returning false lets the click listener
                // still fire.
                public boolean onTouch(View v, MotionEvent event) {
                    int aciton = event.getAction();
                    switch (aciton) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE: {
                            TextView tv = (TextView) v;
                            tv.setTextColor(Color.WHITE);
                            break;
                        }
                        default: {
                            TextView tv = (TextView) v;
                            tv.setTextColor(ShareConstants.AcupointColor);
                            break;
                        }
                    }
                    return false;
                }
            });
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    String xueweiName = tv.getText().toString();
                    // Drops the code line, if any, so only the XueWei name is looked up.
                    String[] splitXW = xueweiName.split("\n");//为了解决穴位和编码的问题
                    doViewXueWei(splitXW[0]);
                }
            });
        }

        View lineView = new View(ct);
        int color = Color.parseColor(ITEM_DILEVER_COLOR);
        lineView.setBackgroundColor(color);
        RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineLayoutParams.setMargins(0, 8, 0, 0);
        // id - 1 is the last cell created, or the button when the list is empty, so the divider
        // always sits under the block's last row.
        lineLayoutParams.addRule(RelativeLayout.BELOW, id - 1);
        relativeLayout1.addView(lineView, lineLayoutParams);

        // With no position rules this divider sits at the block's top-left, spanning its width
        // minus 5 px on each side.
        View line0 = new View(ct);
        line0.setBackgroundColor(color);
        RelativeLayout.LayoutParams lineLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineLayoutParams1.leftMargin = 5;
        lineLayoutParams1.rightMargin = 5;
        relativeLayout1.addView(line0, lineLayoutParams1);

        //设置tag
        relativeLayout1.setTag(name);

        ll.addView(relativeLayout1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver. JingLuoData.release then frees the shared lists that this
        // screen read.
        getActivity().unregisterReceiver(mMyBroadcastReciver);
        JingLuoData.release();
    }

    /**
     * 通过穴位名获得穴位的原名或者通过穴位用文编码得到原名
     */
    private String searchXueWeiName(String name) {
        // Returns null when JingLuoData finds no item for the name or code.
        JingLuoData.JLXueWeiItem info = JingLuoData.getJLXueWeiItem(name);
        return info != null ? info.mName : null;
    }

    /**
     * Opens XueWeiScrollActivity with the whole XueWei list of the entry that contains xwName. If
     * no list is found, it opens XueWeiActivity with just the name.
     */
    private void doViewXueWei(String xwName) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), XueWeiScrollActivity.class);

        ArrayList<String> xwList = getXWListByName(xwName);
        if (null == xwList) {
            Log.e(getClass().getName(), "xwList is null");
            intent.setClass(getActivity(), XueWeiActivity.class);
            intent.putExtra(getActivity().getPackageName(), xwName);
            startActivity(intent);
            return;
        }

        int xwListsize = xwList.size();
        // If xwName is not in the list, clickIndex stays at xwListsize, one past the last index.
        int clickIndex = xwListsize;
        for (int i = 0; i < xwListsize; i++) {
            if (xwList.get(i).equals(xwName)) {
                clickIndex = i;
                break;
            }
        }

        Bundle bundle = new Bundle();
        bundle.putInt("clickPosition", clickIndex);
        bundle.putStringArrayList("post_xwArray", xwList);
        intent.putExtras(bundle);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.zzzoomin, R.anim.zzzoomout);
    }

    /**
     * Finds the XueWei item, takes its JingLuo name and returns the XueWei list of the first
     * JingLuo entry with that name. Returns null if the item is unknown, the list is not loaded or
     * no entry matches.
     */
    private ArrayList<String> getXWListByName(String xwName) {
        ArrayList<String> xwList = null;
        JingLuoData.JLXueWeiItem info = JingLuoData.getJLXueWeiItem(xwName);
        if (info != null) {
            String jlName = info.mJingLuoName;

            if (mJLJingLuoList != null) {
                for (JingLuoData.JLJingLuoItem iter : mJLJingLuoList) {
                    if (jlName.equals(iter.mName)) {
                        xwList = iter.mXueWeiList;
                        break;
                    }
                }
            }
        }
        return xwList;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_btn_return_acupoint) {
            getActivity().finish();
        } else if (id == R.id.id_bt_baidu_search) {
            // Searches typed before loading finishes are ignored.
            if (isLoadSuccess) {
                doSearch();
            }
        } else if (id == R.id.id_btn_ysx) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), YSXActivity.class);
            startActivity(intent);
        }
    }

    private void jump(Intent intent) {
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.activity_tran_in, R.anim.activity_tran_out);
    }

    /**
     * Search flow for typed input. Empty input shows a centred toast. An exact name or code hit
     * opens the XueWei directly. Otherwise the input is classified: digits get a suggestion toast,
     * all-Chinese or all-letter input goes to SearchActivity, and mixed input is matched against
     * the "i18n" keys. Input of type "other" takes none of these branches.
     */
    private void doSearch() {
        String xwName;
        if (mInput.getText().toString().length() == 0) {
            Log.v("BaiDu", getText(R.string.input_null).toString());
            Toast toast = Toast.makeText(getActivity(), getText(R.string.input_null), Toast.LENGTH_SHORT);
            // 设置此vToast显示的位置为居中显示
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        xwName = searchXueWeiName(mInput.getText().toString());
        if (xwName != null) {
            doViewXueWei(xwName);
            return;
        }
        String input = mInput.getText().toString();
        //获取字符串的类型
        String type = getStringType(input);
        //如果是数字或者为空，提示用户
        if (type == null || type.equals("num")) {
            Toast.makeText(getActivity(), getResources().getString(R.string.input_sttuggstion), Toast.LENGTH_LONG).show();
            return;
        }
        //如果是中文或者英文，跳转到搜索界面SearchActivity
        if (type == "zh" || type == "char") {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("searchStr", input);
            bundle.putSerializable("mapsList", (Serializable) maps);
            intent.putExtras(bundle);
            // The chosen text comes back through onActivityResult under SEARCH_REQUEST_CODE.
            startActivityForResult(intent, SEARCH_REQUEST_CODE);
            getActivity().overridePendingTransition(R.anim.activity_tran_in, R.anim.activity_tran_out);
        }
        if (type == "mix") {
            // Mixed input is upper-cased before it is compared; "ab1" is mixed (char, char, num)
            // and is matched as "AB1". The first equal key searches its "value".
            String ss = input.toUpperCase();
            int i = 0;
            while (maps != null && i < maps.size()) {
                if (maps.get(i).get("i18n").equals(ss)) {
                    doSearch(maps.get(i).get("value"));
                    break;
                }
                i++;
            }
            // i reaches maps.size() only when the loop ended without a match.
            if (i >= maps.size()) {
                Toast.makeText(getActivity(), R.string.no_this_moxi, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Direct lookup for text from suggestions, search results or broadcasts. An empty key is only
     * logged, and an unknown key gets a centred toast.
     */
    private void doSearch(String key) {

        String xwName;
        if (key.length() == 0) {
            Log.v("BaiDu", getText(R.string.input_null).toString());
            return;
        }
        xwName = searchXueWeiName(key);
        if (xwName != null) {
            doViewXueWei(xwName);
            return;
        }

        Toast toast = Toast.makeText(getActivity(), getText(R.string.noexist_acu), Toast.LENGTH_SHORT);
        // 设置此vToast显示的位置为居中显示
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    private void readyDoTask(int loadHint) {
        //ui show
        mLoopLayout.setVisibility(View.VISIBLE);
        // A hint of 0 leaves the current hint text unchanged; any other value is used as a string
        // resource id.
        if (loadHint != 0) {
            mLoopHint.setText(loadHint);
        }
        mLoopAnimationDrawable.start();
    }

    private void endDoTask() {
        mLoopAnimationDrawable.stop();
        mLoopLayout.setVisibility(View.GONE);
    }

    /**
     * 加载数据 子线程
     */
    private void loadDataThread() {
        // Shows the loading animation before the worker starts; showDataOnUI stops it through
        // endDoTask.
        readyDoTask(0);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 300 ms while JingLuoData reports it is still preparing data; an
                // interrupt only ends the current sleep.
                while (JingLuoData.isReadyingData()) {
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                    }
                }
                mJLJingLuoList = JingLuoData.getJingLuoData();
                mJLXueWeiList = JingLuoData.getXueWeiData();
                // The lists are read on this worker thread, but views are built only after the
                // handler delivers this message on its own thread.
                mHandler.sendEmptyMessage(LOAD_DATA_OK);
            }
        });
        thread.start();
    }

    /**
     * 在UI上显示数据
     */
    private void showDataOnUI() {
        // Runs even when a list is null, because showUIAfterLoadData skips each missing part by
        // itself.
        showUIAfterLoadData();

        Activity activity = getActivity();
        if (activity == null) {
            Log.d("wsh", "LoadDataTask getActivity is null");
            return;
        }
        if (mJLJingLuoList == null || mJLXueWeiList == null) {
            // Picks a failure hint: unmounted storage is checked first, then a missing network,
            // otherwise a generic message. The reload button is then offered.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                mLoopHint.setText(R.string.error_sdcard_unmount);
            } else if (!CommonUtil.checkNetState(getActivity())) {
                mLoopHint.setText(R.string.check_network2);
            } else {
                mLoopHint.setText(R.string.cannot_load_data);
            }
            mLoopLayout.setVisibility(View.VISIBLE);
            mReload.setVisibility(View.VISIBLE);
        } else {
            isLoadSuccess = true;
            // Autocomplete data is loaded again only when the search-key maps are missing or
            // empty.
            if (maps == null || maps.size() == 0) {
                loadAutoComplementData();
            }
        }
        endDoTask();
    }

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA_OK:
                    showDataOnUI();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 重新加载数据 子线程
     */
    private void reloadJingLuoData() {
        // JingLuoData.readyJingLuoData runs on its own thread while loadDataThread starts straight
        // away. The loader waits for as long as JingLuoData reports it is preparing data.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                JingLuoData.readyJingLuoData(getActivity());
            }
        };

        Thread thread = new Thread(runnable);
        thread.start();
        loadDataThread();
    }

    /**
     * Prepares JingLuo data on an IO thread and sets maps there, then hands the XueWei name list
     * and py list to the autocomplete adapter on the main thread. onError does nothing, so a
     * failure leaves the adapter as it was.
     */
    public void loadAutoComplementData() {
        Observable<Map<String, List<String>>> observable = Observable.create(new Observable.OnSubscribe<Map<String, List<String>>>() {
            @Override
            public void call(Subscriber<? super Map<String, List<String>>> subscriber) {
                Map<String, List<String>> map = new HashMap<>();
                JingLuoData.readyJingLuoData(getActivity());
                List<String> xueWeiList = JingLuoData.getXueWeiNameList();
                List<String> jingLuoList = JingLuoData.getJLXueWeiPyList();
                maps = JingLuoData.getXueWeiSearchKeyMaps();
                map.put("xuewei", xueWeiList);
                map.put("jingluo", jingLuoList);
                subscriber.onNext(map);
                subscriber.onCompleted();
            }
        });
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, List<String>>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Map<String, List<String>> listMap) {
                        List<String> xueWeiList = listMap.get("xuewei");
                        List<String> jingLuoList = listMap.get("jingluo");
                        mAdapter.setList(xueWeiList, jingLuoList);
                    }
                });

    }

    public interface CheckJingLuoFilesListener {
        void onCheckJingLuoFiles();
    }

    /**
     * Notifies the registered listener, if any; with no listener this only logs.
     */
    private void checkJingLuoFiles() {
        Log.d("TAG", "checkJingLuoFiles: i come here ");
        if (listener != null) {
            listener.onCheckJingLuoFiles();
        }
    }

    /**
     * 判断单个字符的类型：数字为num，英文字母为char，汉字为zh，其余为other
     **/

    public String getCharType(char c) {
        String type = "";
        String input = "" + c;
        Pattern p = Pattern.compile("[0-9]*");
        Matcher m = p.matcher(input);
        if (m.matches()) {
            type = "num";
            return type;
        }

        p = Pattern.compile("[a-zA-Z]");
        m = p.matcher(input);
        if (m.matches()) {
            type = "char";
            return type;
        }

        p = Pattern.compile("[\u4e00-\u9fa5]");
        m = p.matcher(input);
        if (m.matches()) {
            type = "zh";
            return type;
        }

        type = "other";
        return type;
    }

    //判断字符串中不同类型的字符是否混在一起，是则返回mix，否则返回字符的类型
    public String getStringType(String input) {
        char[] chars = input.toCharArray();
        String type1 = getCharType(chars[0]);//获取第1个字符的类型
        for (int i = 1; i < chars.length; i++) {
            String type2 = getCharType(chars[i]);//获取后续字符的类型
            if (!type2.equals(type1)) {
                return "mix";
            }
        }
        return type1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful SearchActivity results are handled, and data must then carry extras with
        // a "result" string.
        if (requestCode == SEARCH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String result = data.getExtras().getString("result");
            if (result != null && !TextUtils.isEmpty(result)) {
                String ss = mInput.getText().toString();
                // Text equal to what the box already holds is neither set again nor searched
                // again.
                if (ss == null || !ss.equals(result)) {
                    mInput.setText(result);
                    doSearch(result);
                }
            }
        }
    }

    //接收搜索框的消息,因为在搜索界面，点击传来的拼音后，将其文字显示到搜索框
    private class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(BROADCAST_SEARCH)) {
                String result = intent.getExtras().getString(SEARCH_RESULT);
                if (result != null && !TextUtils.isEmpty(result)) {
                    String ss = mInput.getText().toString();
                    if (ss == null || !ss.equals(result)) {
                        mInput.setText(result);
                        doSearch(result);
                    }
                }
            }
        }
    }

    /**
     * Unregisters any earlier receiver before registering a new one, so at most one is registered
     * with the activity.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_SEARCH);// 只有持有相同的action的接受者才能接收此广播
        if (mMyBroadcastReciver != null) {
            getActivity().unregisterReceiver(mMyBroadcastReciver);
        }
        mMyBroadcastReciver = new MyBroadcastReceiver();
        // 注册
        getActivity().registerReceiver(mMyBroadcastReciver, filter);
    }

    /**
     * 设置修改系统亮度
     */
    private void showWriteSettingsDialog() {
        // The positive button leads to the system screen where the user can grant permission to
        // change settings; the negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.write_settings_dialog_title_text)
                .setMessage(R.string.write_settings_dialog_msg_text)
                .setPositiveButton(R.string.write_settings_dialog_pBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setWriteSettings();
                    }
                })
                .setNegativeButton(R.string.write_settings_dialog_nBtn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    /**
     * 设置修改系统设置权限
     */
    private void setWriteSettings() {
        // The package: URI points the system screen at this app's own entry.
        Uri packageURI = Uri.parse("package:" + getActivity().getPackageName());
        startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, packageURI));
    }

    /**
     * Creates the floating toggle, restores its saved position, prepares the slide animations and
     * adds it to the window manager. Must run after initUI, because the animations change
     * mButtonLayout.
     */
    private void initFloatButton() {
        mSharedPreferences = getActivity().getPreferences(Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mFloatButton = new FloatButton(getActivity().getApplicationContext());
        mFloatButton.setClickable(true);
        mFloatButton.setBackgroundResource(R.drawable.selector_btn_more_set);
        mFloatButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AcupointFragment.this.isChecked = isChecked;
                // On Android M and later, without permission to write settings the toggle is reset
                // to unchecked and the permission dialog is shown, so the panel opens only once
                // permission is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.System.canWrite(getActivity())) {
                        mFloatButton.setChecked(false);//刷新
                        showWriteSettingsDialog();
                    }else {
                        isShowSettingLayout();
                    }
                }else {
                    isShowSettingLayout();
                }
            }
        });

        mFloatButton.setMoveListener(new FloatButton.MoveListener() {
            @Override
            public void onMove(float rawX, float rawY) {

                // Each move rewrites the shared layout params, relayouts the window and persists x
                // and y with a synchronous commit.
                wmParams.x = (int) rawX;
                wmParams.y = (int) rawY;
                // 更新View的位置
                mWindowManager.updateViewLayout(mFloatButton, wmParams);
                mEditor.putInt("x", wmParams.x);
                mEditor.putInt("y", wmParams.y);
                mEditor.commit();

            }
        });

        // Slides the panel up from one own-height below to its place in 300 ms; onAnimationEnd
        // keeps it visible.
        mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        mShowAnimation.setDuration(300);
        mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mButtonLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Slides the panel down by its own height, then sets it to GONE when the animation ends.
        mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        mHideAnimation.setDuration(300);
        mHideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mButtonLayout.setVisibility(View.GONE);
            }
        });

        // 获取WindowManager
        mWindowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);

        wmParams = new WindowManager.LayoutParams();
        // An application-level window: NOT_TOUCH_MODAL passes touches outside it to the windows
        // behind, and NOT_FOCUSABLE keeps it from taking key focus.
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;

        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        //设置悬浮窗口长宽数据
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A 40 dp square, for example 120 px at density 3.
        wmParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm);
        wmParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm);

        /**
         * 窗口的起始的位置
         * */
        int xPos = mSharedPreferences.getInt("x", 0);
        int yPos = mSharedPreferences.getInt("y", 0);
        // A stored (0, 0) counts as no saved position, so the button starts at the right edge, two
        // fifths down the screen. On a 1080 x 1920 screen with a 120 px button, that is x = 960
        // and y = 768.
        if (xPos == 0 && yPos == 0) {
            xPos = dm.widthPixels - wmParams.width;
            yPos = dm.heightPixels * 2 / 5;
        }
        wmParams.x = xPos;
        wmParams.y = yPos;
        // 调整悬浮窗显示的停靠位置为左侧置顶
        wmParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowManager.addView(mFloatButton, wmParams);
        // Marked as attached, so the first onResume does not add the view a second time.
        isViewRemoved = false;
    }

    private void isShowSettingLayout(){
        if (isChecked) {
            // The panel is made visible before its slide-in starts, so the animation has something
            // to draw.
            mButtonLayout.setVisibility(View.VISIBLE);
            mButtonLayout.startAnimation(mShowAnimation);
        } else {
            mButtonLayout.startAnimation(mHideAnimation);
        }
    }

    /**
     * Re-adds the overlay only when it is detached and all three window pieces exist, then marks
     * it as attached.
     */
    public void showFloatButton(){
        if (!isViewRemoved){
            return;
        }
        if (mWindowManager != null && mFloatButton != null && wmParams != null){
            mWindowManager.addView(mFloatButton, wmParams);
            isViewRemoved = false;
        }

    }

    /**
     * Removes the overlay only when it is attached and the manager and button exist, then marks it
     * as detached.
     */
    public void hideFloatButton(){
        if (isViewRemoved){
            return;
        }
        if (mWindowManager != null && mFloatButton != null){
            mWindowManager.removeView(mFloatButton);
            isViewRemoved = true;
        }
    }


    /**
     * Rebuilds the jump list from llayout's children, using each child's String tag with its left
     * and top. It returns early unless focus is gained and the layout, list and adapter all exist.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus){
            return;
        }
        if (llayout == null || jlAndPositions == null || adapter == null){
            return;
        }
        List<JLAndPosition>  temp = new ArrayList<>();
        for (int i = 0;i < llayout.getChildCount();i++){
            View view = llayout.getChildAt(i);
            String tag = (String) view.getTag();
            int left = view.getLeft();
            int top = view.getTop();
            temp.add(new JLAndPosition(tag,left,top));
        }
        jlAndPositions.clear();
        jlAndPositions.addAll(temp);
        adapter.notifyDataSetChanged();
    }

    /**
     * Must be called before onViewCreated finishes for checkJingLuoFiles to reach the listener.
     */
    public void setOnCheckJingLuoFilesListener(CheckJingLuoFilesListener listener){
        this.listener = listener;
    }
}
