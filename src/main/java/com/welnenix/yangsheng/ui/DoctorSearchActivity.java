/*
 * Searches question records by keyword and shows the results page by page in a RecyclerView, or a
 * no-result message when none come back. Pressing the keyboard search action resets paging and
 * asks the presenter for page 0. Scrolling the list requests further pages through loadMoreData.
 * The presenter answers through searchByKeywordSuccess or searchByKeywordFailure, which either
 * append sorted results or show a message whose wording and links depend on whether the user is a
 * doctor. The fields keyword, currentPage, qtotal and mList hold the paging state between these
 * calls, and resetValuse returns them to the start.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.SuggestionActivity;
import com.welnenix.yangsheng.adapter.DoctorSearchAdapter;
import com.welnenix.yangsheng.db.AnswerRecordsDao;
import com.welnenix.yangsheng.model.DoctorSearchResult;
import com.welnenix.yangsheng.presenter.DoctorSearchPresenter;
import com.welnenix.yangsheng.server.DoctorApi;
import com.welnenix.yangsheng.ui.iview.DoctorSearchView;
import com.welnenix.yangsheng.widget.EndlessRecyclerOnScrollListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DoctorSearchActivity extends BaseMvpActivity<DoctorSearchPresenter> implements SwipeRefreshLayout.OnRefreshListener, DoctorSearchView {
    public static final String TAG = "DoctorSearchActivity";

    private Context mContext;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView cancelTv, noSearchResultTv, searchTipsTv;
    private DoctorSearchAdapter mAdapter;

    private EditText searchEt;
    private ImageView searchClearImg;

    /**
     * Updated on every text change as well as on search, so a load-more request sends whatever the
     * box last held, trimmed.
     */
    private String keyword = "";
    /**
     * Zero-based; while it is 0 the next success replaces the list instead of appending to it.
     */
    private int currentPage = 0; // 当前页
    /**
     * Holds the qitems count from the last non-empty reply and is sent, as a string, with each
     * request; resetValuse sets it back to 0.
     */
    private int qtotal = 0;

    /**
     * Given to the adapter in initData and passed again through setData after each append;
     * resetValuse clears it.
     */
    private List<DoctorSearchResult.SearchResult> mList;

    /**
     * Read once in initData from the global user info; it picks the no-result wording and which
     * link spans getClickableSpan builds.
     */
    private boolean mIsDoctor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_search);

        // initData must run first, because initView attaches mAdapter and registers its item
        // listener.
        initData();
        initView();
    }

    @Override
    protected DoctorSearchPresenter createPresenter() {
        return new DoctorSearchPresenter(this, DoctorApi.class);
    }

    private void initData() {
        mContext = this;
        mIsDoctor = MyApp.sUserInfo.isDoctor();
        // Guarded so the list is created only once and the adapter gets that instance.
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mAdapter = new DoctorSearchAdapter(mContext, mList);
    }

    private void initView() {
        setCaption(getString(R.string.search_activity_title_text));
        setVisibility(false);

        searchEt = (EditText) findViewById2(R.id.search_et);
        recyclerView = (RecyclerView) findViewById2(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById2(R.id.swipe_refresh_layout);
        cancelTv = (TextView) findViewById2(R.id.search_canncel_tv);
        searchTipsTv = (TextView) findViewById2(R.id.search_tips_tv);
        noSearchResultTv = (TextView) findViewById2(R.id.no_search_result_tv);
        searchClearImg = (ImageView) findViewById2(R.id.search_input_clear_img);

        searchTipsTv.setText(R.string.doctor_records_text);
        swipeRefreshLayout.setEnabled(false);   // 禁用下拉刷新

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        // The listener's onLoadMore calls loadMoreData, which asks for the next page of the
        // current keyword.
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int position) {
                loadMoreData();
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; returning false for any other
                // action leaves it to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(searchEt.getText().toString())) {
                        // The 50-character limit is checked on the untrimmed text, while the
                        // keyword sent is trimmed; for example "  abc  " passes with length 7 and
                        // is sent as "abc".
                        if (searchEt.getText().toString().length() <= 50) {
                            keyword = searchEt.getText().toString().trim();
                            // Resetting first makes the request go out as page 0 with qtotal 0, so
                            // the reply replaces any earlier results.
                            resetValuse();
                            mvpPresenter.searchByKeyword(MyApp.token, keyword, String.valueOf(currentPage), String.valueOf(qtotal));
                        }else {
                            Toast.makeText(mContext, getString(R.string.search_input_limit_tips_text), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(mContext,  R.string.search_input_tips_text,Toast.LENGTH_SHORT).show();
                    }

                    return true;
                }
                return false;
            }
        });

        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke updates keyword and clears the list and paging, so edited text
                // never shows results from an older query; a new request is sent only on the
                // search action.
                keyword = searchEt.getText().toString().trim();
                resetValuse();
                if (!TextUtils.isEmpty(s)) {
                    searchClearImg.setVisibility(View.VISIBLE);
                } else {
                    searchClearImg.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the clear-icon toggle from onTextChanged once the edit has been applied.
                if (!TextUtils.isEmpty(s)) {
                    searchClearImg.setVisibility(View.VISIBLE);
                } else {
                    searchClearImg.setVisibility(View.INVISIBLE);
                }
            }
        });

        searchClearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the TextWatcher, which also resets the results and
                // paging.
                if (!TextUtils.isEmpty(searchEt.getText().toString())) {
                    searchEt.setText("");
                    noSearchResultTv.setVisibility(View.GONE);
                }
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new DoctorSearchAdapter.OnItemClickListener() {
            @Override
            public void onClick(final int position, DoctorSearchResult.SearchResult searchResult) {
                // Only in-range positions pass; with 3 items, positions 0 to 2 are accepted.
                if (mList != null && mList.size() > 0 && position <= mList.size() - 1) {
                    // A record with an empty state triggers a lookup in the local answer-records
                    // store by its qid.
                    if (TextUtils.isEmpty(mList.get(position).getState())) {
                        AnswerRecordsDao.getInstance(mContext).getRecordsInfoState(mList.get(position).getQid());
                    }
                    DoctorSearchResult.SearchResult searchResult1 = mList.get(position);
                    if (searchResult1 != null) {
                        // Opens the chat screen with the record's identifiers and patient details,
                        // plus fixed trailing arguments.
                        AskDoctorChatActivity.start(DoctorSearchActivity.this, searchResult1.getQid(), searchResult1.getUid(),
                                searchResult1.getSymptom(), searchResult1.getSex(), searchResult1.getAge(), true, false, -1);
                    }
                }

            }
        });

    }

    private void loadMoreData() {
        if (mvpPresenter != null) {
            // Incremented before the request, so the first load-more after a page-0 search asks
            // for page 1.
            ++currentPage;
            mvpPresenter.searchByKeyword(MyApp.token, keyword, String.valueOf(currentPage), String.valueOf(qtotal));
        }
    }

    @Override
    public void onRefresh() {
        // Applies the same checks as the search action; rejected input only stops the refresh
        // indicator.
        if (!TextUtils.isEmpty(searchEt.getText().toString())) {
            if (searchEt.getText().toString().length() <= 50) {
                keyword = searchEt.getText().toString().trim();
                resetValuse();
                mvpPresenter.searchByKeyword(MyApp.token, keyword, String.valueOf(currentPage), String.valueOf(qtotal));
            }else {
                swipeRefreshLayout.setRefreshing(false);
            }
        }else {
            swipeRefreshLayout.setRefreshing(false);
        }

    }

    @Override
    public void searchByKeywordSuccess(DoctorSearchResult result) {
        // A page-0 reply replaces the list; later pages append to it.
        if (currentPage == 0) {// 假如是刷新则重置数据
            resetValuse();
        }
        // A reply counts as non-empty if either qitems or citems has entries;
        // getSearchResultFromList merges them and sortByTime orders only this page before it is
        // appended.
        if (result != null && (result.getData().getQitems().size() > 0 || result.getData().getCitems().size() > 0)) {
            // Only this page's qitems count is kept; 10 qitems and 3 citems give 10, which is sent
            // with the next page request.
            qtotal = result.getData().getQitems().size();
            mList.addAll(sortByTime(DoctorSearchResult.getSearchResultFromList(result)));
            searchTipsTv.setVisibility(View.VISIBLE);
            noSearchResultTv.setVisibility(View.GONE);
            mAdapter.setData(mList);
        } else {
            // With nothing returned, doctors see a plain string and others see linked text;
            // LinkMovementMethod is needed so the spans receive taps.
            if (mIsDoctor) {
                noSearchResultTv.setText(getString(R.string.doctor_search_no_result));
            }else {
                noSearchResultTv.setText(getClickableSpan());
                noSearchResultTv.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // An empty first page clears the list and shows the message; an empty later page keeps
            // the loaded items visible and hides it.
            if (currentPage == 0) {
                mAdapter.clearData();
                searchTipsTv.setVisibility(View.GONE);
                noSearchResultTv.setVisibility(View.VISIBLE);
            } else {
                searchTipsTv.setVisibility(View.VISIBLE);
                noSearchResultTv.setVisibility(View.GONE);
            }
        }
        // The refresh indicator is stopped on every path.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void searchByKeywordFailure(String msg) {
        if (mIsDoctor) {
            noSearchResultTv.setText(getString(R.string.doctor_search_no_result));
        }else {
            noSearchResultTv.setText(getClickableSpan());
            noSearchResultTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // Same rule as an empty reply: a failure on page 0 clears the list, while a failure on a
        // later page keeps it.
        if (currentPage == 0) {
            mAdapter.clearData();
            searchTipsTv.setVisibility(View.GONE);
            noSearchResultTv.setVisibility(View.VISIBLE);
        } else {
            searchTipsTv.setVisibility(View.VISIBLE);
            noSearchResultTv.setVisibility(View.GONE);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    private void resetValuse() {
        currentPage = 0;
        qtotal = 0;
        // Clears both the adapter and the backing list and returns paging to page 0 with qtotal 0.
        if (mAdapter != null) {
            mAdapter.clearData();
        }
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
    }

    private SpannableString getClickableSpan() {
        String content;
        String text;
        if (mIsDoctor) {
            text = getString(R.string.no_search_tips_text5);
        }else {
             text = getString(R.string.no_search_tips_text2);
        }

            // For doctors the text ends with a newline followed by an empty string; the span
            // offsets below count back from the end, so they depend on the lengths of these
            // resources' final characters.
            content = getString(R.string.no_search_tips_text1)
                + text + "\n"
                + getString(R.string.no_search_tips_text3) + "\n"
                + (mIsDoctor ? "" : getString(R.string.no_search_tips_text4));

        SpannableString sb = new SpannableString(content);
        if (!mIsDoctor) {
            // For non-doctors, characters length-11 up to length-6 link to the suggestion screen;
            // with a length of 40 that is indices 29 to 34, end exclusive.
            sb.setSpan(new UnderlineSpan(), sb.length() - 11, sb.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan cSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DoctorSearchActivity.this, SuggestionActivity.class);
                    // With CLEAR_TOP plus SINGLE_TOP, an instance already in the task is brought
                    // forward with the activities above it removed, instead of a new one being
                    // stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("type", "suggestion");
                    startActivity(intent);
                }
            };
            sb.setSpan(cSpan, sb.length() - 11, sb.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            sb.setSpan(foregroundColorSpan, sb.length() - 11, sb.length() - 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else {
            // For doctors the last five characters become the suggestion link, and they include
            // the trailing newline; with a length of 30 that is indices 25 to 30.
            sb.setSpan(new UnderlineSpan(), sb.length() - 5, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan cSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(DoctorSearchActivity.this, SuggestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("type", "suggestion");
                    startActivity(intent);
                }
            };
            sb.setSpan(cSpan, sb.length() - 5, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            sb.setSpan(foregroundColorSpan, sb.length() - 5, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!mIsDoctor) {
            // For non-doctors the last four characters open AskDoctorActivity; with a length of 40
            // that is indices 36 to 40.
            sb.setSpan(new UnderlineSpan(), sb.length()-4, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent =new Intent(DoctorSearchActivity.this,AskDoctorActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            };
            sb.setSpan(clickableSpan, sb.length()-4, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
            sb.setSpan(foregroundColorSpan, sb.length()-4, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    private List<DoctorSearchResult.SearchResult> sortByTime(List<DoctorSearchResult.SearchResult> sortList) {
        if (sortList != null && sortList.size() > 0) {
            // Sorts in place and returns the same list, descending by getTime: when result1's time
            // compares greater it returns -1 and goes first. A null or empty list is returned
            // unchanged.
            Collections.sort(sortList, new Comparator<DoctorSearchResult.SearchResult>() {
                @Override
                public int compare(DoctorSearchResult.SearchResult result1, DoctorSearchResult.SearchResult result2) {
                    return result1.getTime().compareTo(result2.getTime()) > 0 ? -1 :
                            (result1.getTime().compareTo(result2.getTime()) == 0 ? 0 : 1);
                }
            });
        }
        return sortList;
    }
}
