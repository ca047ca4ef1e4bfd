/*
 * Shows the user's push messages from PushMessageUtils as a list of maps and handles open, single
 * delete and delete-all on them. A tap picks a target by the row's type: "mycare" opens
 * CareNoticeActivity, "communicate" calls a static start method on a chat class found by
 * reflection, and any other type opens MessageDetailsActivity with the row's fields. After any of
 * these, the row's "tag" column is set to true in DatabaseMessage. A long press asks for
 * confirmation and deletes one row, and the header button clears all rows. The list and UI are
 * rebuilt in onCreate, onRestart and onResume, while onResume and onStop start and report the
 * user-action collection.
 */
package com.welnenix.yangsheng.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.adapter.MyMessageAdapter;
import com.welnenix.yangsheng.database.DatabaseMessage;
import com.welnenix.yangsheng.dialog.MyAlertDialog;
import com.welnenix.yangsheng.util.PushMessageUtils;
import com.welnenix.yangsheng.util.UserActionCollectionUtils;
import com.welnenix.yangsheng.v2.R;
import com.utils.JDFStatService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 我的消息 页面
 *
 */
public class MyMessageActivity extends Base2Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    private ListView lv;
    private TextView delete;
    /**
     * Set in onItemLongClick and in the delete-all confirmation before the confirm handlers use
     * it.
     */
    private DatabaseMessage db;
    private LinearLayout layout_2;
    /**
     * Each map carries an "_id" key read as an int for database updates and deletes.
     */
    private List<HashMap<String, Object>> pushList;
    private MyMessageAdapter adapter;
    /**
     * Created in onCreate; Android always calls onCreate before onResume, so action.start never
     * sees null.
     */
    private UserActionCollectionUtils action;
    /**
     * Written under the "tag" key, so the same column name doubles as the log tag used in
     * onItemClick.
     */
    private final boolean HASREAD = true;
    public static final String _ID = "_id";
    public static final String TAG = "tag";
    public static final String CONTENT = "content";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView2(R.layout.activity_mymessage);

        pushList = getList();
        initUI();
        action = new UserActionCollectionUtils(MyMessageActivity.this, "mymessge");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onResume always follows onRestart, so returning to the screen loads the list and
        // rebuilds the UI twice.
        pushList = getList();
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pushList = getList();
        initUI();
        // Paired with stopAndReport in onStop.
        action.start();
        JDFStatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JDFStatService.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        action.stopAndReport();
    }

    /**
     * 主数据和界面布局
     */
    private void initUI() {
        setCaption(R.string.notify_message);
        layout_2 = (LinearLayout) findViewById2(R.id.layout_nomessage_message);
        lv = (ListView) findViewById2(R.id.lv_mymessage);
        delete = (TextView) findViewById2(R.id.referBtn);
        // The clear-up button is only shown here. It is hidden again only by the delete-all
        // confirmation.
        if (pushList.size() > 0) {
            delete.setVisibility(View.VISIBLE);
            delete.setText(R.string.clean_up);
            delete.setOnClickListener(this);
        }
        // A new adapter is built on every call around the current list, together with the
        // empty-message layout.
        adapter = new MyMessageAdapter(pushList, layout_2, this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        lv.setOnItemLongClickListener(this);
    }

    /**
     * 获取推送消息列表
     */
    private List<HashMap<String, Object>> getList() {
        return PushMessageUtils.getPushList(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with another view id fall through to the base class's itemClick.
        if (view.getId() == R.id.layout_item_mymessage) {
            // The adapter's text list is indexed by the same position later used on pushList in
            // setReadable, so both lists are expected in the same order.
            Map<String, String> map = adapter.getText().get(position);
            String type = map.get("type");
            Log.i(TAG, "onItemClick: type ->" + type + " content ->" + map.get("content"));
            if (type != null && type.equals("mycare")) {
                Intent intent1 = new Intent(this, CareNoticeActivity.class);
                startActivity(intent1);
            } else if (type != null && type.equals("communicate")) {
                try {
                    // Loads the class by name and invokes its static start(Activity, String,
                    // boolean, boolean, int) with a null receiver, passing the row's qid, the
                    // user's doctor flag, false and -1. Any reflection failure is only printed, so
                    // nothing opens.
                    Class<?> clazz = Class.forName("com.welnenix.yangsheng.ui.AskDoctorChatActivity");
                    Method method = clazz.getMethod("start", new Class<?>[]{Activity.class, String.class, boolean.class, boolean.class, int.class});
                    method.invoke(null, this, map.get("qid"), MyApp.sUserInfo.isDoctor(), false, -1);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else {
                Intent intent1 = new Intent(this, MessageDetailsActivity.class);
                intent1.putExtra("contentUrl", map.get("content_url"));
                intent1.putExtra("content", map.get("content"));
                intent1.putExtra("type", map.get("type"));
                intent1.putExtra("care_id", map.get("care_id"));
                startActivity(intent1);
            }
            // Runs after every branch, including a failed reflective call.
            setReadable(position);
        } else {
            super.itemClick(position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        db = DatabaseMessage.getInstance(this);
        if (view.getId() == R.id.layout_item_mymessage) {

            MyAlertDialog dialog = new MyAlertDialog(this).builder();
            dialog.setTitle(getString(R.string.kindly_hint));
            dialog.setMsg(getString(R.string.sure_delete));

            dialog.setNegativeButton(getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

            dialog.setPositiveButton(getString(R.string.sure),
                    new View.OnClickListener() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onClick(View v) {
                            // The position was captured as final when the dialog was built. The
                            // "_id" value must be an Integer, or the cast throws.
                            int _id = (int) pushList.get(position)
                                    .get("_id");
                            db.delete(_id);
                            // Removes the row from the list the adapter was built on, then tells
                            // the adapter to redraw.
                            pushList.remove(position);
                            adapter.notifyDataSetChanged();
                        }
                    });

            dialog.show();

            // Returning true consumes the long press, so the item click listener does not also
            // fire for it.
            return true;
        }

        return false;
    }

    /**
     * 设置为已读
     *
     * @param position 当前标记是哪一条数据
     */
    private void setReadable(int position) {
        DatabaseMessage instance = DatabaseMessage.getInstance(this);
        // Reads the id from pushList at the tapped position.
        int _id = (int) pushList.get(position).get("_id");
        ContentValues _contentVauesRead = new ContentValues();
        _contentVauesRead.put(TAG, HASREAD);
        instance.update(_contentVauesRead, _id);
    }

    /**
     * 单击删除所有消息
     */
    @Override
    public void onClick(View v) {
        // Registered only on the clear-up button in initUI.
        MyAlertDialog dialog = new MyAlertDialog(this).builder();
        dialog.setTitle(getString(R.string.kindly_hint));
        dialog.setMsg(getString(R.string.sure_delete));

        dialog.setNegativeButton(getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

        dialog.setPositiveButton(getString(R.string.sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        db = DatabaseMessage.getInstance(MyMessageActivity.this);
                        // Removing all of its own elements leaves the shared list empty, which the
                        // adapter then shows.
                        pushList.removeAll(pushList);
                        db.deleteAll();
                        adapter.notifyDataSetChanged();
                        delete.setVisibility(View.GONE);
                    }
                });

        dialog.show();
    }

}
