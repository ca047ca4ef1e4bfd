/*
 * Runs the app's search screen. onCreate binds the views, attaches the presenter and calls
 * initTitleBarViews, which wires the title-bar search box, builds four result fragments in a
 * ViewPager, asks the presenter for hot keywords, loads saved history and shows the keyboard after
 * a delay. Typing, the keyboard search key, or tapping a hot or history item all lead to search,
 * which sends the keyword to the presenter and to every fragment. History is kept newest-first,
 * trimmed to maxHistoryCount and saved as JSON through ConfigUtil on each add and again in
 * onDestroy. Presenter callbacks fill the hot-keyword grid, falling back to a cached copy, and
 * push results or empty messages to the "all" fragment.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.hyphenate.easeui.utils.JSONUtil;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.HistorySearchListAdapter;
import com.welnenix.yangsheng.adapter.HotSearchListAdapter;
import com.welnenix.yangsheng.adapter.SearchTabFragmentAdapter;
import com.welnenix.yangsheng.bean.KeepInfoBean;
import com.welnenix.yangsheng.bean.KeepPlanBean;
import com.welnenix.yangsheng.bean.KnowledgeBean;
import com.welnenix.yangsheng.fragment.SearchResultAllFragment;
import com.welnenix.yangsheng.fragment.SearchResultKnowledgeFragment;
import com.welnenix.yangsheng.fragment.SearchResultNewsFragment;
import com.welnenix.yangsheng.fragment.SearchResultPlanFragment;
import com.welnenix.yangsheng.mvp.controller.UsuallyAllSearchController;
import com.welnenix.yangsheng.mvp.presenter.UsuallyAllSearchPresenter;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.ParseHttpJsonUtils;
import com.welnenix.yangsheng.widget.NoScrollGridView;
import com.welnenix.yangsheng.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 搜索
 */
public class UsuallyAllSearchActivity extends BaseActivity implements View.OnClickListener, SearchResultAllFragment.OnAdapterMoreItemClickListener, UsuallyAllSearchController.IUsuallyAllSearchView {
    @BindView(R.id.ll_search_layout)
    LinearLayout mLlSearchLayout;
    @BindView(R.id.gv_hot_search_list)
    NoScrollGridView mGvHotSearch;
    @BindView(R.id.tv_clear_history)
    TextView mTvClearHistory;
    @BindView(R.id.ll_history_search_layout)
    LinearLayout mLlHistoryLayout;
    @BindView(R.id.lv_history_search_list)
    NoScrollListView mLvHistorySearch;
    @BindView(R.id.ll_search_display_layout)
    LinearLayout mLlSearchResultLayout;

    @BindView(R.id.tab_bar)
    TabLayout mTabBar;
    @BindView(R.id.vp_child_fragment_layout)
    ViewPager mVpFragmentVessel;
    //各个子fragment
    private SearchResultAllFragment mSearchResultAllFragment;
    private SearchResultPlanFragment mSearchResultPlanFragment;
    private SearchResultNewsFragment mSearchResultNewsFragment;
    private SearchResultKnowledgeFragment mSearchResultKnowledgeFragment;
    //tab
    private String[] mTabTitles;

    private HotSearchListAdapter mHotSearchAdapter;
    private HistorySearchListAdapter mHistorySearchAdapter;
    /**
     * Newest entry sits at index 0; the history adapter and the item-click handler both read this
     * same list by position.
     */
    private List<String> mHistorySearchStrs;//最多保存5个
    private List<String> mHotSearchStrs;

    private InputMethodManager mInputMethodManager;
    /**
     * Created lazily by autoShowSoftInput and cancelled in onDestroy so a pending keyboard task
     * cannot fire after the screen is gone.
     */
    private Timer mAutoSoftInputTimer;

    private Unbinder mUnBinder;

    private UsuallyAllSearchPresenter mPresenter;

    //标题
    private EditText mEtSearchMsg;
    private ImageView mIvClearSearchMsg;
    private TextView mTvGoBack;

    private int maxHistoryCount = 5;// 最多保存的历史记录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeContentView(R.layout.activity_usually_all_search);
        mUnBinder = ButterKnife.bind(this);

        mPresenter = new UsuallyAllSearchPresenter();
        mPresenter.attach(this);

        initTitleBarViews();
    }

    @Override
    protected void onDestroy() {
        if (mAutoSoftInputTimer != null) {
            mAutoSoftInputTimer.cancel();
            mAutoSoftInputTimer = null;
        }
        if (mInputMethodManager != null) {
            mInputMethodManager = null;
        }

        // Saves history before super.onDestroy, so changes made only by the clear-history button,
        // which does not save, are still written out.
        saveHistoryRecord();
        super.onDestroy();
        // Views are unbound only after super.onDestroy, and the reference is nulled so a second
        // unbind, which would throw, cannot happen.
        if (mUnBinder != null) {
            mUnBinder.unbind();
            mUnBinder = null;
        }
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }

    /**
     * 保存搜索历史记录
     */
    private void saveHistoryRecord() {
        //保存搜索记录
        ConfigUtil.setSearchRecord(UsuallyAllSearchActivity.this, JSONUtil.list2Strng(mHistorySearchStrs));
    }

    /**
     * 初始化标题
     */
    private void initTitleBarViews() {
        // Tab titles must be loaded before bindTabBarTitle, which indexes into them and passes
        // them to the pager adapter.
        mTabTitles = getResources().getStringArray(R.array.search_result_tab);

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The search box, clear icon and cancel text live in the shared title bar, not in this
        // layout, so they are found by id here rather than bound by ButterKnife.
        LinearLayout mLayoutSearch = getTitleBar().getSearchLayout();

        mIvClearSearchMsg = mLayoutSearch.findViewById(R.id.search_input_clear_img);
        mEtSearchMsg = mLayoutSearch.findViewById(R.id.search_et);
        mTvGoBack = mLayoutSearch.findViewById(R.id.search_canncel_tv);

        mHotSearchStrs = new ArrayList<>();
        mHotSearchAdapter = new HotSearchListAdapter(this, mHotSearchStrs);
        mGvHotSearch.setAdapter(mHotSearchAdapter);

        mHistorySearchStrs = new ArrayList<>();
        mHistorySearchAdapter = new HistorySearchListAdapter(this, mHistorySearchStrs);
        mLvHistorySearch.setAdapter(mHistorySearchAdapter);

        // Tabs and fragments must exist before bindTitleBarListener runs, because the text watcher
        // selects tab 0 and search writes to every fragment.
        bindTabBarTitle();

        bindTitleBarListener();

        //获取热门搜索关键字列表
        mPresenter.getHotKeywordList();

        /** 初始化历史搜索数据 */
        addHistoryRecord();

        //自动弹出键盘
        autoShowSoftInput();
    }

    private void bindTabBarTitle() {
        mTabBar.setTabMode(TabLayout.MODE_FIXED);

        // These tabs are later rebuilt by setupWithViewPager, which fills the TabLayout from the
        // adapter's pages.
        for (int i = 0, len = mTabTitles.length; i < len; i++) {
            mTabBar.addTab(mTabBar.newTab().setText(mTabTitles[i]));
        }

        List<Fragment> resList = new ArrayList<Fragment>();
        // Order matters: the "all" fragment is page 0 and onMoreClick relies on the other three
        // following it as pages 1 to 3.
        mSearchResultAllFragment = new SearchResultAllFragment();
        mSearchResultAllFragment.setOnAdapterMoreItemClickListener(this);
        resList.add(mSearchResultAllFragment);
        mSearchResultPlanFragment = new SearchResultPlanFragment();
        mSearchResultNewsFragment = new SearchResultNewsFragment();
        mSearchResultKnowledgeFragment = new SearchResultKnowledgeFragment();
        resList.add(mSearchResultPlanFragment);
        resList.add(mSearchResultNewsFragment);
        resList.add(mSearchResultKnowledgeFragment);

        SearchTabFragmentAdapter viewPagerAdapter = new SearchTabFragmentAdapter(getSupportFragmentManager(), resList, mTabTitles);
        mVpFragmentVessel.setAdapter(viewPagerAdapter);

        // With a limit of 4, every page stays alive once created instead of being destroyed when
        // it scrolls off screen.
        mVpFragmentVessel.setOffscreenPageLimit(resList.size());
        //将TabLayout和ViewPager进行关联，让两者联动起来
        mTabBar.setupWithViewPager(mVpFragmentVessel);
        mTabBar.setTabsFromPagerAdapter(viewPagerAdapter);
    }

    //初始化监听
    private void bindTitleBarListener() {
        mEtSearchMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including programmatic setText calls from searchFunction and
                // the clear button.
                mIvClearSearchMsg.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                // Empty text shows the hot/history panel; any text shows the results panel.
                canShowSearchResultLayout(!TextUtils.isEmpty(s));

                // search ignores empty text, so clearing the box only switches panels and sends no
                // request.
                search(s.toString());
                // Each edit returns the pager to the "all" tab.
                mTabBar.getTabAt(0).select();
            }
        });

        mEtSearchMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) { // 判断是否是搜索键
                    final String content = v.getText().toString().trim();
                    //隐藏键盘
                    hideSoftInput();
                    //更新历史记录
                    addSearchHistory(content);
                    //事件
                    searchFunction(content);
                    return true;
                }
                return false;
            }
        });

        mIvClearSearchMsg.setOnClickListener(this);
        mTvGoBack.setOnClickListener(this);
        mTvClearHistory.setOnClickListener(this);
        mGvHotSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes straight into mHotSearchStrs, so the grid must show that list
                // in the same order.
                String keyword = mHotSearchStrs.get(position);

                // Only hot-keyword taps are reported to the presenter; history taps and typed
                // searches are not.
                uploadHotWordRecord(keyword);
                searchFunction(keyword);
            }
        });
        mLvHistorySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchFunction(mHistorySearchStrs.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_input_clear_img:
                // setText(null) triggers the text watcher, which hides this icon and brings the
                // hot/history panel back.
                mEtSearchMsg.setText(null);
                break;
            case R.id.search_canncel_tv:
                finish();
                break;
            case R.id.tv_clear_history:
                // The cleared list is not saved here; saveHistoryRecord in onDestroy or the next
                // addSearchHistory writes it.
                mHistorySearchStrs.clear();
                mHistorySearchAdapter.notifyDataSetChanged();

                canShowHistoryLayout(false);
                break;

            default:
                break;
        }
    }

    private void uploadHotWordRecord(String s) {
        mPresenter.reportKeyword(s);
    }

    private void searchFunction(String s) {
        //更新搜索框内容
        mEtSearchMsg.setText(s);
        // Moves the cursor to the end of the inserted keyword.
        mEtSearchMsg.setSelection(s.length());

        hideSoftInput();

        //进行显示
        search(s);

        addSearchHistory(s);
    }

    /**
     * 进行搜索
     */
    private void search(String s) {
        // Empty input is skipped, so no request is sent and the panels and fragments are left
        // unchanged.
        if (!TextUtils.isEmpty(s)) {
            mPresenter.getSearchResultData(s);

            canShowSearchResultLayout(true);

            //各个fragment
            mSearchResultAllFragment.setKeyword(s);
            mSearchResultPlanFragment.setKeyword(s);
            mSearchResultNewsFragment.setKeyword(s);
            mSearchResultKnowledgeFragment.setKeyword(s);
        }
    }

    /**
     * 添加搜索历史记录
     */
    private void addSearchHistory(String s) {
        // Example: with history [a, b, c], searching "c" gives [c, a, b]; searching "a" returns at
        // once since it is already first.
        if (mHistorySearchStrs.contains(s)) {
            //已存在
            if (mHistorySearchStrs.get(0).equals(s)) {
                //最新搜索记录，不需要做什么
                return;
            }

            mHistorySearchStrs.remove(s);
            mHistorySearchStrs.add(0, s);
        } else {
            mHistorySearchStrs.add(0, s);
        }

        // Only one item is added per call, so removing one from the end is enough. Example: [a, b,
        // c, d, e] plus "f" becomes six items, and "e" is dropped, giving [f, a, b, c, d].
        if (mHistorySearchStrs.size() > maxHistoryCount) {
            mHistorySearchStrs.remove(mHistorySearchStrs.size() - 1);
        }

        mHistorySearchAdapter.notifyDataSetChanged();

        // Saves on every change, so history survives even if onDestroy never runs.
        saveHistoryRecord();

        canShowHistoryLayout(true);
    }

    /**
     * 是否显示历史记录模块
     */
    private void canShowHistoryLayout(boolean isCanShow) {
        if (isCanShow) {
            // The visibility is changed only when it differs from the target, so repeated calls do
            // nothing.
            if (mLlHistoryLayout.getVisibility() == View.GONE) {
                mLlHistoryLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLlHistoryLayout.getVisibility() == View.VISIBLE) {
                mLlHistoryLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 是否显示搜索结果模块
     */
    private void canShowSearchResultLayout(boolean isCanShow) {
        if (isCanShow) {
            mLlSearchLayout.setVisibility(View.GONE);
            mLlSearchResultLayout.setVisibility(View.VISIBLE);
        } else {
            mLlSearchLayout.setVisibility(View.VISIBLE);
            mLlSearchResultLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 添加历史记录
     */
    private void addHistoryRecord() {
        // Cleared and refilled in place, so the list the adapter was given stays the one that is
        // updated.
        mHistorySearchStrs.clear();
        mHistorySearchStrs.addAll(getRecordHistory());
        if (mHistorySearchStrs.size() == 0) {
            mLlHistoryLayout.setVisibility(View.GONE);
            //如果没有，则清空保存
            saveHistoryRecord();
        } else {
            mLlHistoryLayout.setVisibility(View.VISIBLE);
            mHistorySearchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取历史记录
     */
    private List<String> getRecordHistory() {
        List<String> list = new ArrayList<>();

        String json = ConfigUtil.getSearchRecord(this);
        // With no stored text, list stays an empty ArrayList, so the size check below is safe.
        if (!TextUtils.isEmpty(json)) {
            list = JSONUtil.string2List(json);
        }

        int size = list.size();
        //当搜索记录大于规定个数时，只返回规定个数的搜索记录
        if(size > maxHistoryCount){
            // Keeps the last maxHistoryCount stored items. Example: 7 stored entries give
            // subList(2, 7), indices 2 to 6; the result is a view of the parsed list.
            list = list.subList(size - maxHistoryCount , size);
        }

        return list;
    }

    /**
     * 自动弹出键盘
     */
    private void autoShowSoftInput() {
        if (mAutoSoftInputTimer == null) {
            mAutoSoftInputTimer = new Timer();
        }
        // Runs once, 500 ms later, on the Timer's background thread, not the main thread.
        mAutoSoftInputTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mInputMethodManager.showSoftInput(mEtSearchMsg, 0);
            }
        }, 500);
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        mInputMethodManager.hideSoftInputFromWindow(mEtSearchMsg.getWindowToken(), 0);
    }

    @Override
    public void onMoreClick(String type, int position) {
        // position is offset by one because page 0 is the "all" fragment; position 0 opens page 1,
        // the plan fragment.
        mTabBar.getTabAt(position + 1).select();
        mVpFragmentVessel.setCurrentItem(position + 1);
    }

    /********************************** presenter回调 *************************************/
    @Override
    public void onFail(int failType, String msg) {
        // Only failType -1 gets a message, the network-failure text in the "all" fragment; other
        // failure types are ignored here.
        if (failType == -1) {
            //网络不可用，则提示网络不可用
            if (mSearchResultAllFragment != null) {
                mSearchResultAllFragment.emptyData(getString(R.string.network_connect_fail));
            }
        }
    }

    @Override
    public void responseHotSearchTop(boolean isSuccess, String json) {
        if (isSuccess) {
            // A successful response is cached, so a later failed request can fall back to it in
            // the else branch.
            ConfigUtil.setSearchHotList(getBaseContext(), json);
        } else {
            //从本地获取
            json = ConfigUtil.getSearchHotList(getBaseContext());
        }
        if (!TextUtils.isEmpty(json)) {
            List<String> names = ParseHttpJsonUtils.getHotKeywordList(json);
            // If parsing returns null, the grid keeps its current keywords.
            if (names != null) {
                mHotSearchStrs.clear();
                mHotSearchStrs.addAll(names);
                mHotSearchAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void responseSearchData(boolean isSuccess, List<KeepPlanBean> plans, List<KeepInfoBean> news, List<KnowledgeBean> knowledge) {
        if (isSuccess) {
            // isFinishing stops late responses from updating a fragment while the activity is
            // closing.
            if (mSearchResultAllFragment != null && !isFinishing()) {
                mSearchResultAllFragment.updateData(plans, news, knowledge);
            }
        } else {
            if (mSearchResultAllFragment != null && !isFinishing()) {
                mSearchResultAllFragment.emptyData(getString(R.string.search_date_empty));
            }
        }
    }
}
