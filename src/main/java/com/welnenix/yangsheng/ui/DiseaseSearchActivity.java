/*
 * Implements a disease search screen backed by a local AjzbbDataDao. Each text change in the
 * title-bar field queries several text columns. Tapping a result either opens a prescription
 * detail page or, in a non-normal branch mode, confirms through a dialog and returns the disease
 * name to the caller. Hot keywords come from a Retrofit service, and the last good response is
 * cached in ConfigUtil for use when the request fails. recordHistory is loaded on create, capped
 * to the newest entries, appended on successful searches and opened items, and written back as
 * JSON in onDestroy.
 */
package com.welnenix.yangsheng.ui;

import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.easeui.service.RetrofitManager;
import com.hyphenate.easeui.utils.JSONUtil;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.DiseaseSearchAdapter;
import com.welnenix.yangsheng.bean.HotKeywordListBean;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.server.JLSearchService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.widget.BranchFragment;
import com.welnenix.yangsheng.widget.TagListView;
import com.jx.bean.AjzbbData;
import com.utils.MyLog;
import com.utils.android.app.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DiseaseSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Caps how many stored history entries are loaded. Because onDestroy saves the trimmed list,
     * older entries are dropped for good after the screen closes.
     */
    private int maxCount = 10;
    private EditText inputText;
    private TextView cancel, clearBtn;
    private ImageView clearView;
    private TextView emptyView;
    private ListView mListView;
    private DiseaseSearchAdapter adapter;
    /**
     * One-shot Timer used to raise the soft keyboard after a delay. It is cancelled in onDestroy.
     */
    private Timer mAutoSoftInputTimer;
    private InputMethodManager mInputMethodManager;
    private AjzbbDataDao dataDao;

    private LinearLayout recordLayout, resultLayout;
    private TagListView historyList, hotKeywordList;
    /**
     * Holds the history in insertion order, oldest first, which is why trimming keeps the tail.
     */
    private List<String> recordHistory = new ArrayList<String>();
    /**
     * Read from the "Branch_model" extra. Only BRANCH_NORMAL_MODE opens the detail page on item
     * click; any other value shows the plan dialog.
     */
    private int mModel = BranchFragment.BRANCH_NORMAL_MODE;
    private RelativeLayout layoutSearchHistory;//搜索历史整体布局
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_disease);
        dataDao = AjzbbDataDao.getInstance(this);
        initViews();
        getHotKeywordList();
        addHistoryRecord();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops a pending keyboard task from running after the activity is
        // gone.
        if (mAutoSoftInputTimer != null) {
            mAutoSoftInputTimer.cancel();
            mAutoSoftInputTimer = null;
        }
        if (mInputMethodManager != null) {
            mInputMethodManager = null;
        }
        super.onDestroy();

        // The in-memory history, including entries added this session, is persisted only here.
        // Entries saved during the session appear as tags only on the next visit.
        ConfigUtil.setSearchRecord(this, JSONUtil.list2Strng(recordHistory));
    }

    private void saveHistoryRecord(String keyword) {
        // Duplicates are skipped, so a repeated keyword keeps its original position.
        if (!recordHistory.contains(keyword)) {
            recordHistory.add(keyword);
        }
    }

    private void addHistoryRecord() {
        // Replaces the initial empty list, so later saveHistoryRecord calls append to the loaded
        // history.
        recordHistory = getRecordHistory();
        for (String keyword : recordHistory) {
            TextView textView = new TextView(this);
            textView.setText(keyword);
            textView.setBackgroundResource(R.drawable.shape_hotword_search);
            textView.setOnClickListener(new MyClickListener(keyword));
            historyList.addView(textView);
        }
        // With no history, the whole history section is hidden rather than shown empty.
        if (recordHistory.size() == 0) {
            layoutSearchHistory.setVisibility(View.GONE);
        }
    }

    private List<String> getRecordHistory() {
        String history = ConfigUtil.getSearchRecord(this);
        List<String> list = new ArrayList<String>();
        // A missing or empty stored value leaves the list empty instead of being parsed.
        if (!TextUtils.isEmpty(history)) {
            list = JSONUtil.string2List(history);
        }
        int count = list.size();
        // Keeps the newest maxCount entries. For example, 13 stored entries give subList(3, 13),
        // which is the last 10.
        return count > maxCount ? list.subList(count - maxCount, count) : list;
    }

    private void initViews() {
        // Defaults to the normal mode when the caller passes no extra.
        mModel = getIntent().getIntExtra("Branch_model", BranchFragment.BRANCH_NORMAL_MODE);
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        LinearLayout searchLayout = getTitleBar().getSearchLayout();
        inputText = (EditText) searchLayout.findViewById(R.id.search_et);
        // The editor action runs a search and records history, while the text watcher only runs
        // live searches.
        inputText.setOnEditorActionListener(actionListener);
        inputText.addTextChangedListener(watcher);
        // Focus is requested before the delayed showSoftInput so the keyboard attaches to this
        // field.
        inputText.requestFocus();
        clearView = (ImageView)searchLayout.findViewById(R.id.search_input_clear_img);
        clearView.setOnClickListener(this);
        cancel = (TextView) searchLayout.findViewById(R.id.search_canncel_tv);
        cancel.setVisibility(View.VISIBLE);
        cancel.setOnClickListener(this);

        emptyView = (TextView) findViewById(R.id.text_empty_view_search);
        mListView = (ListView) findViewById(R.id.lv_search_bingzheng);

        recordLayout = (LinearLayout) findViewById(R.id.layout_record_search);
        resultLayout = (LinearLayout) findViewById(R.id.layout_search_result);
        hotKeywordList = (TagListView) findViewById(R.id.taglist_hot_search);
        historyList = (TagListView) findViewById(R.id.taglist_record_search);
        clearBtn = (TextView) findViewById(R.id.text_record_delete);
        clearBtn.setOnClickListener(this);

        layoutSearchHistory = (RelativeLayout)findViewById(R.id.layout_history_search);

        adapter = new DiseaseSearchAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        autoShowSoftInput();
    }

    // 自动弹出软键盘
    private void autoShowSoftInput() {
        if (mAutoSoftInputTimer == null) {
            mAutoSoftInputTimer = new Timer();
        }
        // Runs once after 500 ms on the Timer's background thread. The timer object is reused if
        // one already exists.
        mAutoSoftInputTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mInputMethodManager.showSoftInput(inputText, 0);
            }
        }, 500);
    }
    // 隐藏软键盘
    private void hideSoftInput() {
        mInputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
    }
    private boolean doSearch(String result) {
        String tmp = result;
        // Single quotes are removed before the text reaches the DAO query and the adapter's
        // keyword. For example, "a'b" is searched as "ab".
        if (result.indexOf("'") != -1) {
            tmp = result.replaceAll("'", "");
        }
        // Matches the keyword against five columns: name, keyword, zhengzhuang, gaishu and alias.
        List<AjzbbData> list = dataDao.searchListByMoreArgs(tmp, "name", "keyword", "zhengzhuang", "gaishu", "alias");
        adapter.setKeyword(tmp);
        adapter.setList(list);
        // Attaching the empty view lets the ListView show emptyView whenever the adapter has no
        // rows.
        mListView.setEmptyView(emptyView);
        // Only searches with results are reported to the server. The returned flag also decides
        // whether the editor action saves the text to history.
        if (list != null && list.size() > 0) {
            reportKeyword(tmp);
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListAdapter listAdapter = (ListAdapter) parent.getAdapter();
        Object obj = listAdapter.getItem(position);
        // Only AjzbbData rows are handled; any other item type is ignored.
        if (obj instanceof AjzbbData) {
            String name = ((AjzbbData)obj).getName();
            if (mModel  == BranchFragment.BRANCH_NORMAL_MODE) {
                // In normal mode the opened disease name is added to history before the detail
                // page starts with it as "tagName".
                saveHistoryRecord(name);
                Intent intent = new Intent(DiseaseSearchActivity.this, PrescriptionDetailActivity.class);
                intent.putExtra("tagName", name);
                startActivity(intent);
            } else {
                showSendPlanDialog(name);
            }
        }
    }

    private boolean search(String key) {
        // An empty key returns false without switching panels, so the history and hot-keyword
        // panel stays visible.
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Hides the history and hot-keyword panel and shows the results panel before querying.
        recordLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        return doSearch(key);
    }

    private void getHotKeywordList() {
        JLSearchService service = RetrofitManager.getRetrofit().create(JLSearchService.class);
        Call<String> call = service.getHotList(MyApp.token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String data = response.body();
                // A non-success HTTP response gives a null body in Retrofit, in which case nothing
                // is parsed or cached.
                if (data != null) {
                    parseData(data);
                    // The raw JSON is cached so onFailure can rebuild the tags from the last good
                    // response.
                    ConfigUtil.setSearchHotList(getBaseContext(), data);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                String data = ConfigUtil.getSearchHotList(getBaseContext());
                if (!TextUtils.isEmpty(data)) {
                    parseData(data);
                }
            }
        });
    }

    private void parseData(String data) {
        Gson gson = new Gson();
        // Parses the JSON into HotKeywordListBean and turns its entries into tags.
        addTextTag(gson.fromJson(data, HotKeywordListBean.class));
    }

    private void reportKeyword(String keyword) {
        JLSearchService service = RetrofitManager.getRetrofit().create(JLSearchService.class);
        Call<String> call = service.record(MyApp.token, keyword);
        // Fire-and-forget: the response body is only logged and failures are ignored, so the local
        // search never waits on it.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                MyLog.logi(response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    /**
     * 展示热搜关键词
     */
    private void addTextTag(HotKeywordListBean hotKeywordListBean) {
        List<HotKeywordListBean.DataBean> dataBeans = hotKeywordListBean.getData();
        // A null data list adds no tags.
        if (dataBeans != null) {
            for (HotKeywordListBean.DataBean dataBean : dataBeans) {
                TextView textView = new TextView(this);
                textView.setText(dataBean.getKeyword());
                textView.setBackgroundResource(R.drawable.shape_hotword_search);
                textView.setOnClickListener(new MyClickListener(dataBean.getKeyword()));
                hotKeywordList.addView(textView);
            }
        }
    }

    private class MyClickListener implements View.OnClickListener{
        private String keyword;
        public MyClickListener(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void onClick(View v) {
            // Setting the text fires the watcher, which runs a live search.
            inputText.setText(keyword);
            // Puts the cursor at the end of the keyword.
            inputText.setSelection(keyword.length());
            // The synthetic Enter then reaches actionListener, which searches again and saves the
            // keyword to history.
            onKeyEvent(KeyEvent.KEYCODE_ENTER);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view identity among the three views registered with this listener.
        if (v == clearBtn) {
            clearHistory();
        } else if (v == cancel){
            finish();
        } else if (v == clearView) {
            // Clearing the text makes the watcher hide results and show the history panel again.
            inputText.setText(null);
        }
    }

    private void clearHistory() {
        // Clears the memory list, the tag views and the stored value together so none of them can
        // bring entries back.
        recordHistory.clear();
        historyList.removeAllViews();
        ConfigUtil.setSearchRecord(this, "");
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The clear icon is visible only while there is text.
            clearView.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
            if (TextUtils.isEmpty(s)) {
                resultLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                recordLayout.setVisibility(View.VISIBLE);
            } else {
                // Searches on every change with the untrimmed text; this path never writes
                // history.
                search(s.toString());
            }
        }
    };

    private TextView.OnEditorActionListener actionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            //显示搜索结果
            hideSoftInput();
            // The editor action searches the trimmed text, unlike the watcher.
            String result = inputText.getText().toString().trim();
            boolean success = search(result);
            if (success) {
                saveHistoryRecord(result);
            }
            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs.
            return false;
        }
    };

    public void onKeyEvent(final int keyCode) {
        // Instrumentation.sendKeyDownUpSync may not run on the main thread, so the key press is
        // sent from a new thread. It reaches whatever window has focus.
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(keyCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void showSendPlanDialog(final String diseaseName) {
        // The positive button returns the disease name under "Select_plan" with
        // BranchFragment.REQUEST_CODE_PLAN as the result code and closes the screen. The negative
        // button only dismisses the dialog.
        DialogUtils.showAlert(this, getString(R.string.select_plan_title_text),
                diseaseName,
                getString(R.string.delete_exp_btn_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.putExtra("Select_plan", diseaseName);
                        DiseaseSearchActivity.this.setResult(BranchFragment.REQUEST_CODE_PLAN, intent);
                        finish();
                    }
                },
                getString(R.string.delete_exp_cancel_text),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
}
