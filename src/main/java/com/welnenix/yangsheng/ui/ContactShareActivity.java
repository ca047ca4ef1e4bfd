/*
 * Lets the user pick a contact and send them the text passed in the "shareInfo" extra as a chat
 * message. If the extra is empty, the screen shows a toast and closes. Otherwise contacts are read
 * from the local database on a worker thread, and the code asks the server only when that table is
 * empty. Both paths store the result in the shared users field and post LOAD_OK to the handler,
 * which hands the list to the adapter. Tapping a row sends shareInfo to that user tagged as a
 * link, then the screen closes.
 */
package com.welnenix.yangsheng.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ContactShareAdapter;
import com.welnenix.yangsheng.db.UserDetailDao;
import com.welnenix.yangsheng.model.User;
import com.welnenix.yangsheng.util.CommonStringRequest;
import com.network.WebJiuFirendService;

import java.util.List;

/**
 * 分享到通讯录分享
 */
public class ContactShareActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private Context context;
    private ListView list;
    private ContactShareAdapter adapter;
    private List<User> users;
    private String shareInfo;

    private final int LOAD_OK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The value read here becomes the message body sent in shareTo.
        shareInfo = getIntent().getStringExtra("shareInfo");

        // The return stops the rest of onCreate from building the view after finish() has been
        // requested.
        if (TextUtils.isEmpty(shareInfo)) {
            mToast(getString(R.string.wrong_share_data));
            finish();
            return;
        }

        // Kept so the worker thread's DAO call can use this activity as its Context.
        this.context = this;
        initializeContentView(R.layout.activity_contact_share);
        setCommonTitle(getString(R.string.choose_contacts));
        // The adapter exists before the load starts and is attached to the list in findWidget, so
        // the handler always has an adapter to fill.
        adapter = new ContactShareAdapter(this);
        getContactsFromDB();
        findWidget();
    }

    private void findWidget(){
        list = (ListView)findViewById(R.id.list_contact_share);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
    }

    /**
     * 从本地获取联系人列表
     */
    private void getContactsFromDB(){
        // The database query runs off the main thread, and the result reaches the adapter only
        // through the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                users = UserDetailDao.getInstance(context).queryAllUser();

                //当前用户数据库中没存储联系人数据
                if(users.size() == 0){
                    // An empty local table means no contacts are stored yet, so the list comes
                    // from the server instead.
                    getContactsFromNet();
                }else{
                    handler.sendEmptyMessage(LOAD_OK);
                }
            }
        }).start();
    }

    /**
     * 从网络获取联系人数据
     */
    private void getContactsFromNet(){
        String url = WebJiuFirendService.getContactList();
        CommonStringRequest request = new CommonStringRequest(this, url,
                new Response.Listener<String> (){
                    @Override
                    public void onResponse(String response) {
                        // When parse returns null, no message is posted and the list stays empty.
                        users = User.parse(response);

                        if(users != null){
                            handler.sendEmptyMessage(LOAD_OK);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mToast(R.string.load_data_error);
            }
        });
        MyApp.getRequestQueue().add(request);
    }

    /**
     * The no-argument Handler is created as a field during construction, so it binds to the main
     * thread's looper and adapter.setList runs there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if(msg.what == LOAD_OK){
                adapter.setList(users);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The User comes from the adapter at the tapped position, so it matches the row shown.
        shareTo((User)parent.getAdapter().getItem(position));
    }

    private void shareTo(User u){
        // The message is addressed by the contact's uid and carries shareInfo as its text.
        EMMessage message = EMMessage.createTxtSendMessage(shareInfo, u.getUid());
        message.setChatType(EMMessage.ChatType.Chat);
        message.setAttribute("type", "link");
        EMClient.getInstance().chatManager().sendMessage(message);
        // The toast and finish follow straight after the send call, with no send callback set.
        mToast(R.string.share_success);
        finish();
    }
}
