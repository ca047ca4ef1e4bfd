/*
 * Implements a question search screen: the user types a keyword, QuestionSearchPresenter runs the
 * search, and the results are shown in a RecyclerView backed by QuestionSearchRecyclerViewAdapter.
 * Both the keyboard's search action and pull-to-refresh read the EditText, check it is non-empty
 * and at most 50 characters, trim it into keyword, and call mvpPresenter.searchQuestion with
 * MyApp.token. The presenter reports back through searchQuestionSuccess or searchQuestionFailure,
 * and both stop the refresh spinner. An empty result or a failure shows a no-result message; for
 * non-doctors that message carries red, underlined links built by getClickableSpan. Tapping a
 * result opens QuestionDetailActivity with the item.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.SuggestionActivity;
import com.welnenix.yangsheng.adapter.QuestionSearchRecyclerViewAdapter;
import com.welnenix.yangsheng.model.QuestionSearchResult;
import com.welnenix.yangsheng.presenter.QuestionSearchPresenter;
import com.welnenix.yangsheng.server.QuestionSearchApi;
import com.welnenix.yangsheng.ui.iview.QuestionSearchView;
import com.utils.android.util.NoDoubleClickUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionSearchActivity extends BaseMvpActivity<QuestionSearchPresenter> implements SwipeRefreshLayout.OnRefreshListener, QuestionSearchView {
    /**
     * Holds the trimmed text of the search box; it is rewritten on every edit and again just
     * before each search is sent.
     */
    private String keyword = "";

    private EditText searchEt;
    private ImageView searchClearImg;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView cancelTv;
    //搜索结果提示
    private TextView searchTipsTv;
    //无搜索结果提示
    private TextView noSearchResultTv;

    /**
     * Created in initData and attached in initView, so onCreate must run initData first or
     * setAdapter would receive null.
     */
    private QuestionSearchRecyclerViewAdapter mAdapter;
    /**
     * Starts as an empty list that is handed to the adapter, and is replaced by the server's list
     * after each non-empty result.
     */
    private List<QuestionSearchResult.Data.QItem> mList;
    private Context mContext;
    /**
     * Read once in initData from MyApp.sUserInfo; it decides which no-result message is shown and
     * which link spans are applied.
     */
    private boolean mIsDoctor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_search);
        initData();
        initView();
    }

    @Override
    protected QuestionSearchPresenter createPresenter() {
        return new QuestionSearchPresenter(this, QuestionSearchApi.class);
    }

    private void initData() {
        mContext = this;
        mIsDoctor = MyApp.sUserInfo.isDoctor();
        if (this.mList == null) {
            this.mList = new ArrayList<>();
        }
        // The adapter is given the same list instance the activity keeps, and is refreshed later
        // through setData or clearData.
        this.mAdapter = new QuestionSearchRecyclerViewAdapter(mContext, this.mList);
    }

    private void initView() {
        //设置标题
        setCaption(getString(R.string.search_activity_title_text));
        // setVisibility(false) comes from the base activity; its effect is not defined in this
        // class.
        setVisibility(false);

        searchEt = (EditText) findViewById2(R.id.search_et);
        recyclerView = (RecyclerView) findViewById2(R.id.recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById2(R.id.swipe_refresh_layout);
        cancelTv = (TextView) findViewById2(R.id.search_canncel_tv);
        searchTipsTv = (TextView) findViewById2(R.id.search_tips_tv);
        noSearchResultTv = (TextView) findViewById2(R.id.no_search_result_tv);
        searchClearImg = (ImageView) findViewById2(R.id.search_input_clear_img);

        //设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);//设置LayoutManager
        recyclerView.setAdapter(mAdapter);

        //键盘中的搜索按钮监听
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled here; any other action returns false so
                // the EditText's default handling still runs.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    if (!TextUtils.isEmpty(searchEt.getText().toString())) {
                        // The 50-character limit is checked on the untrimmed text, and trimming
                        // happens only after the check passes.
                        if (searchEt.getText().toString().length() <= 50) {
                            keyword = searchEt.getText().toString().trim();
                            // When NoDoubleClickUtils reports a double click the request is
                            // skipped, yet the action is still consumed by returning true.
                            if (!NoDoubleClickUtils.isDoubleClick()) {
                                //搜索
                                mvpPresenter.searchQuestion(MyApp.token, keyword);
                            }
                        } else {
                            Toast.makeText(mContext, getString(R.string.search_input_limit_tips_text), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.search_input_tips_text, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        //搜索框输入监听
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Tracks the box on every keystroke, so keyword follows the current text even when
                // no search is run.
                keyword = searchEt.getText().toString().trim();
                if (!TextUtils.isEmpty(s)){
                    searchClearImg.setVisibility(View.VISIBLE);
                }else {
                    // INVISIBLE rather than GONE keeps the icon's space in the layout, so the
                    // input field does not shift as text appears and disappears.
                    searchClearImg.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This repeats the visibility check from onTextChanged after the Editable has
                // settled.
                if(!TextUtils.isEmpty(s)){
                    searchClearImg.setVisibility(View.VISIBLE);
                }else {
                    searchClearImg.setVisibility(View.INVISIBLE);
                }
            }
        });

        //搜索框清除按钮
        searchClearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") fires the TextWatcher, which hides this clear icon again; the
                // no-result hint is hidden too, but the list of results is left as it is.
                if (!TextUtils.isEmpty(searchEt.getText().toString())){
                    searchEt.setText("");
                    noSearchResultTv.setVisibility(View.GONE);
                }
            }
        });

        //取消按钮
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionSearchActivity.this.finish();
            }
        });

        mAdapter.setOnItemClickListener(new QuestionSearchRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos, QuestionSearchResult.Data.QItem qItem) {
                if (qItem != null){
                    Intent intent = new Intent(QuestionSearchActivity.this, QuestionDetailActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP reuses an existing QuestionDetailActivity
                    // in the task, and removes the activities above it, instead of stacking a
                    // second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // The result item goes into the Intent as an extra, so QItem must be
                    // Serializable or Parcelable for putExtra to accept it.
                    intent.putExtra("QUESTION_SEARCH_ITEM_TAG", qItem);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    public void onRefresh() {
        // When the search box is empty or longer than 50 characters, no request is sent, so the
        // spinner must be stopped here or it would keep spinning.
        if(!TextUtils.isEmpty(searchEt.getText().toString())){
            if (searchEt.getText().toString().length() <= 50) {
                keyword = searchEt.getText().toString().trim();
                //搜索
                mvpPresenter.searchQuestion(MyApp.token, keyword);
            }else {
                swipeRefreshLayout.setRefreshing(false);
            }
        }else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void searchQuestionSuccess(QuestionSearchResult result) {
        LogUtils.d("MyResult", "搜索结果：" + result);
        // A null result falls through to the no-result branch, and so does a list of size 0.
        if (result != null && result.getData().getqItems().size() > 0){
            mList = result.getData().getqItems();
            searchTipsTv.setVisibility(View.VISIBLE);
            noSearchResultTv.setVisibility(View.GONE);
            //刷新
            mAdapter.setData(this.mList);
        }else {
            if(mIsDoctor){
                noSearchResultTv.setText(getString(R.string.doctor_search_no_result));
            }else {
                noSearchResultTv.setText(getClickableSpan());
                // LinkMovementMethod is what lets a TextView deliver taps to its ClickableSpans;
                // without it the red links could not be tapped.
                noSearchResultTv.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // Old results are cleared so that the no-result message never appears above stale
            // items.
            mAdapter.clearData();
            searchTipsTv.setVisibility(View.GONE);
            noSearchResultTv.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void searchQuestionFailure(String msg) {
        // A failure is shown to the user in exactly the same way as an empty result, and msg is
        // not displayed.
        if(mIsDoctor){
            noSearchResultTv.setText(getString(R.string.doctor_search_no_result));
        }else {
            noSearchResultTv.setText(getClickableSpan());
            noSearchResultTv.setMovementMethod(LinkMovementMethod.getInstance());
        }

        mAdapter.clearData();
        searchTipsTv.setVisibility(View.GONE);
        noSearchResultTv.setVisibility(View.VISIBLE);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * The span positions are counted back from the end of the combined text, so they depend on the
     * lengths of the trailing string resources. For example, a non-doctor text of length 40 gets a
     * feedback link on characters 29–33 (len-11 to len-6) and an ask link on characters 36–39 (the
     * last 4). If these strings are edited, the links land on other characters, and text shorter
     * than 11 characters makes setSpan throw.
     */
    private SpannableString getClickableSpan() {
        String tips1 = getString(R.string.no_search_tips_text1);
        String tips2 = getString(R.string.no_search_tips_text2);
        String tips3 = getString(R.string.no_search_tips_text3);
        String tips = tips1 + tips2 + "\n" + tips3 + "\n" + (mIsDoctor ? "" : getString(R.string.no_search_tips_text4));
        SpannableString value = new SpannableString(tips);
        if (!mIsDoctor) {
            //设置下划线
            value.setSpan(new UnderlineSpan(), value.length() - 11, value.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置可点击跳转到反馈页
            value.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(QuestionSearchActivity.this, SuggestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("type", "suggestion");
                    startActivity(intent);
                }
            }, value.length() - 11, value.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置字体颜色
            value.setSpan(new ForegroundColorSpan(Color.RED), value.length() - 11, value.length() - 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            //设置下划线
            value.setSpan(new UnderlineSpan(), value.length() - 5, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置可点击跳转到反馈页
            value.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(QuestionSearchActivity.this, SuggestionActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("type", "suggestion");
                    startActivity(intent);
                }
            }, value.length() - 5, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置字体颜色
            value.setSpan(new ForegroundColorSpan(Color.RED), value.length() - 5, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // For non-doctors, a second link over the last 4 characters opens AskDoctorActivity; it
        // sits after the feedback link in the same string.
        if (!mIsDoctor) {
            //设置下划线
            value.setSpan(new UnderlineSpan(), value.length() - 4, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置可点击跳转到提问页
            value.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(QuestionSearchActivity.this, AskDoctorActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }, value.length() - 4, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置字体颜色
            value.setSpan(new ForegroundColorSpan(Color.RED), value.length() - 4, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return value;
    }
}
