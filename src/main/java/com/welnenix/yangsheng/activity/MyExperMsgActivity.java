/*
 * Loads stored experience messages from the local database, turns each row's JSON into an
 * ExperBean and shows them in a list with pull-to-refresh. The content column of each row is
 * parsed as JSON, and only its data.message object is handed to Gson. Rows without that object, or
 * that fail to parse, are skipped. initData fills the shared mList and must run before initView,
 * which reads mList to decide whether the empty-message layout shows. A refresh refills the same
 * list in place and hands it back to the adapter.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.welnenix.yangsheng.adapter.MyExperMsgAdapter;
import com.welnenix.yangsheng.bean.ExperBean;
import com.welnenix.yangsheng.database.ExperDBMessage;
import com.welnenix.yangsheng.v2.R;
import com.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 我的体验消息 页面
 *
 */
public class MyExperMsgActivity extends Base2Activity implements SwipeRefreshLayout.OnRefreshListener {

    private ExperDBMessage db = null;
    private LinearLayout layoutNomessageMessage;
    private RecyclerView recyclerView;
    /**
     * One list object is kept for the activity's whole life, so the adapter and every refresh work
     * on the same instance.
     */
    private List<ExperBean> mList = new ArrayList<>();
    private SwipeRefreshLayout swipelayout;
    private MyExperMsgAdapter mAdapter;
    private String aliasName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_my_exper_msg);
        initData();
        initView();
    }

    private void initData() {
        // Clearing first stops a refresh from appending the same rows a second time.
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        db = ExperDBMessage.getInstance(MyExperMsgActivity.this);//获取数据库实例
        Cursor c = db.query();//查询数据库
        // A row whose content is {"data":{"message":{...}}} yields the inner message object, while
        // a row with no data or no message is skipped by the continue below.
        while (c.moveToNext()) { //判断指针是否到了结尾
            try {
                String content = c.getString(c.getColumnIndex("content"));
                JSONObject jsonObject = new JSONObject(content);
                JSONObject data = jsonObject.optJSONObject("data");
                JSONObject message = data == null ? null : data.optJSONObject("message");
                if (message == null) {
                    continue;
                }
                // The message object is turned back into text so Gson can map it onto ExperBean.
                String messageString = message.toString();
                ExperBean experBean = parseExperBean(messageString);
                if (experBean != null) {
                    mList.add(experBean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (db != null) {
            db.close();//关闭数据库
        }
        c.close();//关闭指针
        // The parsed list is passed to updateAllRead only when at least one bean was built.
        if (mList != null && mList.size() > 0) {
            setReadable(mList);
        }
    }

    /**
     * Returns null for an empty string or for any exception Gson throws, and initData drops nulls.
     */
    private ExperBean parseExperBean(String exper) {
        ExperBean bean = null;
        try {
            if (!TextUtils.isEmpty(exper)) {
                bean = new Gson().fromJson(exper, ExperBean.class);
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return bean;
    }

    /**
     * 初始化布局
     */
    private void initView() {

        setCaption(getString(R.string.my_exper_msg_title_text));
        layoutNomessageMessage = (LinearLayout) findViewById2(R.id.layout_nomessage_message);
        recyclerView = (RecyclerView) findViewById2(R.id.recyclerView);
        swipelayout = (SwipeRefreshLayout) findViewById2(R.id.swipelayout);
        // INVISIBLE hides the empty-message layout but keeps its space in the layout.
        if (mList != null && mList.size() > 0) {//判断是否有消息
            layoutNomessageMessage.setVisibility(View.INVISIBLE);
        } else {
            layoutNomessageMessage.setVisibility(View.VISIBLE);
        }
        swipelayout.setOnRefreshListener(this);
        mAdapter = new MyExperMsgAdapter(MyExperMsgActivity.this);
        mAdapter.setData(mList);
        mAdapter.setOnClickListener(new MyExperMsgAdapter.OnClickListener() {
            @Override
            public void onClick(Object obj) {
                ExperBean experBean = (ExperBean) obj;

                // The target is chosen by action string. The full bean is sent as an extra
                // alongside its sid, with ISHOT set to false and HAS_MY_EXPER set to true.
                Intent intent = new Intent("com.welnenix.intent.action.MoxaExperienceActivity");
                intent.putExtra("SID", experBean.getSid());
                intent.putExtra("ISHOT", false);
                intent.putExtra("MY_EXPER", experBean);
                intent.putExtra("HAS_MY_EXPER", true);
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onRefresh() {
        initData();
        layoutNomessageMessage.setVisibility(mList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.setData(mList);
        }

        // Stops the spinner only if it is still running after the reload.
        if (swipelayout != null && swipelayout.isRefreshing()) {
            swipelayout.setRefreshing(false);
        }
    }

    private void setReadable(List<ExperBean> list) {
        ExperDBMessage instance = ExperDBMessage.getInstance(this);
        instance.updateAllRead(list);
    }

}
