/*
 * Shows the user's social messages in a ListView with pull-to-refresh, load-more paging, delete by
 * long press, and clear-all from a title bar button behind a confirmation dialog. requestData()
 * fetches the page held in page with a timestamp from SNSMessageBean, and isLoadMore decides
 * whether the reply replaces the list and stops the refresh spinner or is appended and stops the
 * load indicator. onRefresh goes back to page 1, onLoad moves the page forward before requesting,
 * and a failed load-more moves it back so the same page is asked again. Tapping a message opens
 * its subject detail, and reply messages also pass the reply id and a display name.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.SNSMessageAdapter;
import com.welnenix.yangsheng.dialog.ItemDialog;
import com.welnenix.yangsheng.friend.bean.SNSMessageBean;
import com.welnenix.yangsheng.util.CommonStringRequest;
import com.welnenix.yangsheng.view.RefreshLayout;
import com.network.WebJiuFirendService;
import com.utils.MyLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SNSMessageActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private SNSMessageAdapter adapter;
    private RefreshLayout refreshLayout;
    private ListView list;
    private String time;
    /**
     * One-based number of the page requested last; only a successful or pending load-more leaves
     * it above 1.
     */
    private int page = 1;
    /**
     * Read when a reply arrives, not when it was sent, so it reflects whichever of onRefresh or
     * onLoad ran last.
     */
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeContentView(R.layout.activity_snsmessage);
        setCommonTitle(getString(R.string.message));
        addClearButton();
        findWidget();
        requestData();
    }

    private void addClearButton() {
        getTitleBar().addActionButton(getString(R.string.clear_all), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing happens only from the dialog's listener field below, never straight
                // from this button.
                showDialog(getString(R.string.sure_to_clear_all), listener);
            }
        });
    }

    private void findWidget() {
        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout_message);
        refreshLayout.setColorSchemeResources(R.color.holo_blue_light,
                R.color.holo_orange_light, R.color.holo_green_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        list = (ListView) findViewById(R.id.list_sns_message);
        View empty = findViewById(R.id.text_empty_view_snsmessage);
        adapter = new SNSMessageAdapter(this);
        list.setAdapter(adapter);
        // The empty view appears whenever the adapter has no rows, including after clear-all.
        list.setEmptyView(empty);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
    }

    private void requestData() {
        // Refresh and load-more use the same request; only page and isLoadMore differ between
        // them.
        String url = WebJiuFirendService.getSNSMessageList(page, SNSMessageBean.getTimeStamp());
        CommonStringRequest request = new CommonStringRequest(this, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("TAG", "onResponse: " + response);
                        List<SNSMessageBean> list = SNSMessageBean.parse(response);
                        // Refresh replaces the adapter's list with the parsed page, while
                        // load-more appends it.
                        if (!isLoadMore) {
                            refreshLayout.setRefreshing(false);
                            adapter.setList(list);
                        } else {
                            refreshLayout.setLoading(false);
                            adapter.addList(list);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                if (!isLoadMore) {
                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setLoading(false);
                    // Stepping back undoes onLoad's increment, e.g. a failed request for page 3
                    // leaves page at 2, so the next load asks for 3 again.
                    page--;
                }
                mToast(getString(R.string.request_error));
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    private void deleteSNSMessageById(String mid, final int position) {
        String url = WebJiuFirendService.deleteSNSMessage(mid);
        CommonStringRequest request = new CommonStringRequest(this, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.logd("TAG", "deleteSNSMessageById: " + response);
                        // The row is removed by the position captured at long press, and only when
                        // parseError reports error 0; failures are only logged, with no toast.
                        if (parseError(response)) {
                            adapter.getList().remove(position);
                            adapter.notifyDataSetChanged();
                            mToast(R.string.delete_succeed);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.logd("TAG", "onErrorResponse: " + error.toString());
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    private void clearAllSNSMessage() {
        String url = WebJiuFirendService.clearSNSMessage();
        CommonStringRequest request = new CommonStringRequest(this, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MyLog.logd("TAG", "clearAllSNSMessage: " + response);
                        if (parseError(response)) {
                            // The adapter is emptied only after the server confirms, so a failed
                            // clear leaves every row shown.
                            adapter.deleteAll();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyLog.logd("TAG", "onErrorResponse: " + error.toString());
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 means the reply replaces whatever pages had been appended.
        page = 1;
        isLoadMore = false;
        requestData();
    }

    @Override
    public void onLoad() {
        // The page is increased before the request; the error handler takes it back on failure.
        isLoadMore = true;
        page++;
        requestData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bean is taken from the parent's adapter, and a null item ends the tap with no
        // action.
        SNSMessageBean bean = (SNSMessageBean) parent.getAdapter().getItem(position);
        Log.d("TAG", "onItemClick: " + bean);
        if (bean == null) return;
        // A getrDisabled() value of "1" shows the deleted-reply dialog instead of opening detail.
        if (bean.getrDisabled().equals("1")) {
            hasBeenDelete();
        } else {
            String rid = null;
            String showName = null;
            // Messages with msg_type 0 open the detail with null reply id and null display name.
            if (bean.getMsg_type() != 0) {
                rid = bean.getReply_id();
                showName = getRealName(bean);
            }
            String sid = bean.getSubject().getId();
            Intent intent = new Intent(this, SNSMessageDetailActivity.class);
            intent.putExtra("sid_key", sid);
            intent.putExtra("rid_key", rid);
            intent.putExtra("showName", showName);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The bean and position are final so the dialog's callback can use them after this method
        // returns.
        final SNSMessageBean bean = (SNSMessageBean) parent.getAdapter().getItem(position);
        final ItemDialog dialog = new ItemDialog(this);
        dialog.addRow(getString(R.string.delete));
        dialog.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> dialogParent, View dialogView, int which, long rowId) {
                deleteSNSMessageById(bean.getId(), position);
                dialog.dismiss();
            }
        });
        dialog.show();
        // Returning true consumes the long press, so the normal item click does not also fire.
        return true;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearAllSNSMessage();
        }
    };

    /**
     * Returns true only when the body parses and "error" is 0; a missing key falls back to -1 and
     * counts as failure, as does bad JSON.
     */
    private boolean parseError(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int error = object.optInt("error", -1);
            if (error == 0) return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void hasBeenDelete() {
        // The dialog only informs; its button listener does nothing further.
        showDialog(getString(R.string.reply_has_delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private String getRealName(SNSMessageBean bean) {
        // A non-empty operate remark wins; for an empty or null remark the operate name is shown
        // instead.
        if (!TextUtils.isEmpty(bean.getOperate_remark())) {
            return bean.getOperate_remark();
        }
        return bean.getOperate_name();
    }
}
