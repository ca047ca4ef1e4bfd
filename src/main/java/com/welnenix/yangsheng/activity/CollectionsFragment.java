/*
 * Shows one kind of the user's saved collections (questions, circle threads or news), chosen by
 * the int under MODE in the fragment arguments. Questions and circle threads come from Volley GET
 * requests, whose JSON is parsed into CollectionMode lists and bound to a MyCollectionsAdapter.
 * News is fetched on a plain thread, converted by copyList and sent to the handler, which sets the
 * adapter. Tapping a row opens a detail screen built from the list for the current mode at that
 * position. A long press asks for confirmation, then deletes on a background Delete thread. The
 * handler then removes the row from the adapter and, for news, from the raw list too.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.adapter.MyCollectionsAdapter;
import com.welnenix.yangsheng.classroom.net.StringRequest;
import com.welnenix.yangsheng.dialog.MyAlertDialog;
import com.welnenix.yangsheng.jiuyou.JyqThreadInfoActivity;
import com.welnenix.yangsheng.jiuyou.service.WebJyqService;
import com.welnenix.yangsheng.jiuyou.util.ThreadItem;
import com.welnenix.yangsheng.news.NewsEntry;
import com.welnenix.yangsheng.newstyle.mode.CollectionMode;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.InfoFavoriteItem;
import com.welnenix.yangsheng.util.InfoItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.v2.R;
import com.utils.MyLog;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectionsFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    public static final String MODE = "mode";
    private int mode;
    private ListView lv;
    private LinearLayout layoutNoData;
    private RequestQueue queue;
    private List<CollectionMode> collectionList = null;// 问题
    private List<CollectionMode> circleList = null;// 健康圈
    private List<CollectionMode> newsList = null;// 资讯
    private MyCollectionsAdapter adapter = null;
    /**
     * Raw news favorites returned by the service. The news click and long-press handlers read this
     * list by row position, while newsList holds the converted rows shown in the list.
     */
    private ArrayList<InfoFavoriteItem> list = null;
    /**
     * what-codes for messages sent to handler by the news loader and the Delete runnable.
     */
    private final int GET_NEWS_OK = 100;
    private final int DELETE_ITEM_OK = 101;
    private final int NETWORK_ERROR = 102;
    /**
     * Nothing in this class reassigns this field, so every request passes the string "0".
     */
    private int pageSize = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collections, container, false);
        // Each view creation builds its own Volley queue, which is used for the question and
        // circle requests.
        queue = Volley.newRequestQueue(getActivity());
        // The arguments must contain MODE. A value that matches none of the three cases loads
        // nothing and makes clicks do nothing.
        mode = getArguments().getInt(MODE);
        initView(view);
        switchMode(mode, pageSize + "");
        return view;
    }

    @Override
    public void onResume() {
        // onResume also runs right after the view is first created, so the first display requests
        // its data twice: once from onCreateView and once here.
        super.onResume();
        //重新加载数据
        switchMode(mode, "" + pageSize);
    }

    private void initView(View view) {
        layoutNoData = (LinearLayout) view.findViewById(R.id.layout_nocollect_myconllections);
        lv = (ListView) view.findViewById(R.id.list_collection);
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);
    }

    private void switchMode(int mode, String pageSize) {
        // Requires MyApp.sUserInfo to be set, because its username is put into the question and
        // circle URLs.
        String username = MyApp.sUserInfo.mUsername;
        String url;
        switch (mode) {
            case MyCollectionsActivity.ASK_DOCTOR:
                url = WebService
                        .getQuestionCollectionList(username, pageSize, null);
                loadData(url, mode);
                break;
            case MyCollectionsActivity.CIRCLE:
                url = WebService
                        .getCircleCollectionList(username, pageSize, null);
                loadData(url, mode);
                break;
            case MyCollectionsActivity.NEWS:
                getNewsList();
                break;
        }
    }

    private void getNewsList() {
        // getInfoFavoriteList returns its result directly, so it runs off the UI thread. The
        // result goes back through handler so the adapter is set on the handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null result sends no message, so the list keeps its previous adapter. An
                    // UnknownHostException is only printed, with no feedback to the user.
                    list = WebService.getInfoFavoriteList("news_collections", -1);
                    if (list != null) {
                        newsList = copyList(list);
                        Message msg = new Message();
                        msg.what = GET_NEWS_OK;
                        msg.obj = newsList;
                        handler.sendMessage(msg);
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Turns each favorite that has an InfoItem into a CollectionMode. The summary becomes the
     * content and the title goes into the username field. Favorites without an InfoItem are
     * dropped, so three favorites with one lacking it give two rows. Null or empty input returns
     * null rather than an empty list.
     */
    private List<CollectionMode> copyList(ArrayList<InfoFavoriteItem> list) {
        CollectionMode mode;
        List<CollectionMode> tmp;
        InfoItem info;
        if (list != null && list.size() > 0) {
            tmp = new ArrayList<CollectionMode>();
            for (int i = 0; i < list.size(); i++) {
                mode = new CollectionMode();
                info = list.get(i).getInfoItemItem();
                if (info != null) {
                    mode.setCreate_time(info.getCreateTime());
                    mode.setContent(info.getSummary());
                    mode.setPicture_url(info.getImgUrl());
                    mode.setUsername(info.getTitle());
                    tmp.add(mode);
                }
            }
        } else {
            tmp = null;
        }
        return tmp;
    }

    private void loadData(String url, final int mode) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        MyLog.logi("TAG", "onErrorResponse:" + error.getStackTrace() + "mode="
                                + mode);
                        mToast(R.string.load_data_error);
                    }
                }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                MyLog.logi("TAG", "loadData" + mode + "==the data:" + response
                        + "ThreadName:" + Thread.currentThread().getName());
                // Handled on the Volley callback with the mode captured when the request was made,
                // so parsing follows the mode of that request.
                if (response != null) {
                    parseJson(response, mode);
                }
            }
        }, 300, 300);
        queue.add(stringRequest);
    }

    private void parseJson(String result, int mode) {
        JSONObject jsonObj = null;
        // Starts at -1 so that only an explicit 0 in the response counts as success.
        int error = -1;
        switch (mode) {
            // News is never loaded through loadData, so this case has nothing to parse.
            case MyCollectionsActivity.NEWS:

                break;
            case MyCollectionsActivity.ASK_DOCTOR:
                try {
                    jsonObj = new JSONObject(result);
                    error = jsonObj.optInt("error");
                    // When the error is not 0, collectionList keeps its previous value (null on
                    // the first load), and the adapter is still rebuilt from it.
                    if (error == 0) {
                        collectionList = CollectionMode.parseJson(jsonObj.getJSONArray("questionList"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response becomes an empty list, so the adapter shows the no-data
                    // layout rather than stale rows.
                    collectionList = new ArrayList<CollectionMode>();
                }
                adapter = new MyCollectionsAdapter(collectionList, getActivity(), layoutNoData,
                        mode);
                break;
            case MyCollectionsActivity.CIRCLE:
                try {
                    jsonObj = new JSONObject(result);
                    error = jsonObj.optInt("error");
                    JSONArray jsonArray;
                    // Unlike the question case, the circle adapter is replaced only on success, so
                    // a failed reload leaves the current rows on screen.
                    if (error == 0) {
                        jsonArray = jsonObj.getJSONArray("threadList");
                        circleList = CollectionMode.parseCircle(jsonArray);
                        adapter = new MyCollectionsAdapter(circleList, getActivity(), layoutNoData,
                                mode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
        // adapter is still null only when no successful load has happened yet. Otherwise this
        // rebinds whichever adapter was built last.
        if (adapter != null) {
            lv.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used as an index into the list kept for the current mode.
        switch (mode) {
            case MyCollectionsActivity.ASK_DOCTOR:
                startToQuestionDetails(position);
                break;
            case MyCollectionsActivity.CIRCLE:
                MyLog.logi("TAG", "MyCollectionsActivity.CIRCLE=11");
                startToCircleDetails(position);
                break;
            case MyCollectionsActivity.NEWS:
                startNewsDetails(position);
                break;
        }

    }

    private void startNewsDetails(int position) {
        Intent intent = new Intent("com.welnenix.intent.action.WebNewsActivity");
        // Reads from the raw favorites list, not from newsList, which copyList built by skipping
        // favorites without an InfoItem.
        InfoItem item = list.get(position).getInfoItemItem();
        if (item != null) {
            NewsEntry newsEntry = new NewsEntry();
            newsEntry.setLinkUrl(item.getLinkUrl() + "&v=2");
            // The favorite's id must be numeric, or parseInt throws NumberFormatException.
            newsEntry.setId(Integer.parseInt(item.getId()));
            newsEntry.setTitle(item.getTitle());
            newsEntry.setSummary(item.getSummary());
            // The NewsEntry is stored under the app's package name as the extra key.
            intent.putExtra(getActivity().getPackageName(), newsEntry);
            intent.putExtra("InCollectionsToNext", true);
            startActivity(intent);
        } else {
            Toast.makeText(getContext(), getContext().getString(R.string.collection_mistake_to_reload), Toast.LENGTH_SHORT).show();
        }
    }

    private void startToCircleDetails(int position) {
        ThreadItem item = new ThreadItem();
        // If circle data never loaded, an empty ThreadItem is still sent to the thread screen.
        if (circleList != null) {
            CollectionMode mode = circleList.get(position);
            item.setTitle(mode.getSubject());
            item.setCreatTime(mode.getCreated_time());
            item.setFid(mode.getFid());
            item.setHits(mode.getHits());
            item.setId(mode.getTid());
            item.setReplies(mode.getReplies());
            item.setUsername(mode.getCreated_userid());
            item.setNickname(mode.getCreated_username());
        }
        Intent intent = new Intent(getActivity(), JyqThreadInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("thread",
                item);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void startToQuestionDetails(int position) {
        QuestionItem item = null;

        // If questions never loaded, item stays null and null is passed to
        // DetailQuestionActivity.setQuestionItem.
        if (collectionList != null) {
            item = new QuestionItem();
            CollectionMode mode = collectionList.get(position);
            // comment_num must be a numeric string, or parseInt throws.
            item.setCommentNum(Integer.parseInt(mode.getComment_num()));
            item.setContent(mode.getContent());
            item.setCreatTime(mode.getCreate_time());
            item.setDoctorId(mode.getDoctor_id());
            item.setHasPicture(mode.getHaspicture());
            item.setHasRecord(mode.getHasrecord());
            item.setFixedDoctor(mode.getFixed_doctor());
            item.setHasNewComment(mode.getHasnewcomment());
            item.setPraiseNum(mode.getPraise_num());
            item.setId(mode.getId());
            item.setPictureUrl(mode.getPicture_url());
            item.setRecordUrl(mode.getRecord_url());
            item.setUsername(mode.getUsername());
            item.setmDoctorHasNewCommetn(mode.getDoctorHasNewComment());
        }

        // The question is handed over through a static setter rather than intent extras, so it has
        // to be set before the activity starts.
        DetailQuestionActivity.setQuestionItem(item);
        Intent intent = new Intent(getActivity(), DetailQuestionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void mToast(int info) {
        // Volley and handler callbacks can run after the fragment is detached, when getActivity
        // and getResources are no longer usable, so this guard returns first.
        if (!isAdded()) {
            return;
        }
        Toast.makeText(getActivity(), getResources().getString(info),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        ListView listview = (ListView) parent;
        // The cast expects the adapter's items to be CollectionMode, which holds for the question
        // and circle modes.
        CollectionMode item = (CollectionMode) listview
                .getItemAtPosition(position);
        // -1 marks "no id found", and showDialog's OK button then skips the delete.
        int myitem = -1;
        InfoItem infoItemItem;
        switch (mode) {
            case MyCollectionsActivity.ASK_DOCTOR:
                MyLog.logi("TAG", "onItemLongClick:" + mode + "item question:"
                        + item.getId());
                myitem = item.getId();
                break;
            case MyCollectionsActivity.CIRCLE:
                MyLog.logi("TAG", "onItemLongClick:" + mode + "item question::"
                        + item.getTid());
                myitem = item.getTid();
                break;
            case MyCollectionsActivity.NEWS:
                Log.i("TAG", "onItemLongClick: list ->" + list.size() + " position ->" + position);
                // The news id comes from the raw favorites list. A null InfoItem consumes the long
                // press without showing a dialog.
                infoItemItem = list.get(position).getInfoItemItem();
                if (infoItemItem == null) {
                    return true;
                }
                myitem = Integer.parseInt(infoItemItem.getId());
                break;
        }
        showDialog(myitem, position);
        return true;
    }

    private void showDialog(final int id, final int position) {
        MyAlertDialog myalertdialog = new MyAlertDialog(getActivity()).builder();
        myalertdialog.setTitle(getString(R.string.delete_remind));
        myalertdialog.setMsg(getString(R.string.sure_to_delete));
        myalertdialog.setPositiveButton(getString(R.string.button_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Connectivity is checked before the delete thread starts, so offline taps
                        // only show a toast.
                        if (!MyApp.isNetworkConnected()) {
                            mToast(R.string.has_no_network);
                        } else {
                            if (id != -1) {
                                new Thread(new Delete(id, position)).start();
                            }
                        }
                    }
                });
        myalertdialog.setNegativeButton(getString(R.string.button_cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        myalertdialog.show();
    }

    /**
     * Created without a Looper, so it binds to the looper of the thread that constructs the
     * fragment. Results from both worker threads are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int result = -1;
            switch (msg.what) {
                case DELETE_ITEM_OK:
                    result = msg.arg1;
                    // arg1 carries the service result, where 0 means deleted, and arg2 carries the
                    // row position to remove.
                    if (result == 0) {
                        notifyData(msg.arg2);
                    } else {
                        mToast(R.string.delete_collect_error);
                    }
                    break;
                case NETWORK_ERROR:
                    mToast(R.string.delete_host_error);
                    break;
                case GET_NEWS_OK:
                    adapter = new MyCollectionsAdapter(newsList, getActivity(), layoutNoData, MyCollectionsActivity.NEWS);
                    lv.setAdapter(adapter);
                    break;
            }
        }

    };

    /**
     * Removes the row from the adapter. For news it also removes the raw favorite, so later clicks
     * and long presses on the same position still line up with list.
     */
    public void notifyData(int position) {
        adapter.removeDataAtPosition(position);
        if (mode == MyCollectionsActivity.NEWS) {
            list.remove(position);
        }
    }

    private class Delete implements Runnable {

        private String id;
        private int position;

        public Delete(int itemid, int position) {
            // Stored as a string because every removal call takes the id as text.
            this.id = itemid + "";
            this.position = position;
        }

        @Override
        public void run() {
            try {
                int result = -1;
                String resultJson = null;
                // The question and news removals return an int result. The circle removal returns
                // a string, and only "0" counts as success. Any other mode leaves result at -1,
                // which produces the delete-error toast.
                switch (mode) {
                    case MyCollectionsActivity.ASK_DOCTOR:
                        result = WebService.removeQuestionFavorite(id);
                        break;
                    case MyCollectionsActivity.CIRCLE:
                        resultJson = WebJyqService.cancelCollectThread(
                                MyApp.sUserInfo.mUsername, id);
                        if (resultJson == null) {
                            // A null circle reply ends the thread with no message, so the user
                            // gets no feedback.
                            return;
                        }
                        if (resultJson.equals("0")) {
                            result = 0;
                        }
                        Log.i("TAG", "Delete Result Json:=" + resultJson);
                        break;
                    case MyCollectionsActivity.NEWS:
                        result = WebService.removeInfoFavorite(id);
                        break;
                }
                Message msg = new Message();
                msg.what = DELETE_ITEM_OK;
                msg.arg1 = result;
                msg.arg2 = position;
                handler.sendMessage(msg);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                // An unknown host sends NETWORK_ERROR instead of a result, so the handler shows
                // the host-error toast.
                handler.sendEmptyMessage(NETWORK_ERROR);
            }
        }

    }

}
