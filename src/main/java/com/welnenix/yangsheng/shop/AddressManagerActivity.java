/*
 * Shows the user's shipping addresses and lets them add or edit an entry, delete entries, or pick
 * one when the screen is opened for choosing. onCreate sets up the adapter, the list and the add
 * button, then loadConsignedds fetches the addresses through the shop's shared Volley queue. The
 * reply is copied into mList with any default address moved to the front, and a handler message
 * makes initListView pass it to the adapter. Results from the edit screen update mList, deletions
 * reported by the adapter set the activity result, and an observer on the adapter switches between
 * the list and the empty tip whenever its data changes.
 */
package com.welnenix.yangsheng.shop;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.adapter.AddrManagerAdapter;
import com.welnenix.yangsheng.shop.model.ConsigneeInfo;
import com.welnenix.yangsheng.shop.net.ConsigneeRequest;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理界面
 *
 */
public class AddressManagerActivity extends Base2Activity implements AddrManagerAdapter.DeleteAddressListener {
    private ListView mListView;
    private Button mButton;
    private ArrayList<ConsigneeInfo> mList;
    private AddrManagerAdapter mAdapter;
    private RequestQueue mQueue;
    /**
     * Key under which onDeleteAddress puts the adapter's list into the result intent; read
     * together with the DELETE_SOME_ADDRESS result code.
     */
    public final static String ADDRESS_LIST="addressList";//删除后需要回传的地址列表key
    /**
     * Request code for the new-address screen started by the add button; onActivityResult puts the
     * returned entry at the top of the list.
     */
    protected static final int ADD_ADDRESS_REQUESTCODE=0;
    /**
     * Message code the load callback posts to mHandler so the loaded list is applied through the
     * message queue.
     */
    private final int LOAD_SUCESS=0;
    private LoadingBar mLoadingBar;
    /**
     * Result code set by the adapter observer when the list becomes empty after a load that
     * returned at least one address.
     */
    public static final int NO_ANY_ADDRESS = -100;
    /**
     * Results arriving under this code replace the entry with the same id in place, instead of
     * adding a new one.
     */
    public static final int EDIT_ADDR_REQUESTCODE = 2;
    /**
     * Set in onCreate from the "ChooseAddr" extra; only in this mode does tapping a row return
     * that address and close the screen.
     */
    private boolean isChooseAddr = false;// 是否是选择地址返回
    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case LOAD_SUCESS: {
                    initListView();
                    break;
                }
            }
        }
    };
    
    /**
     * With no addresses the empty tip is shown and tag is cleared, so later adapter changes will
     * not set NO_ANY_ADDRESS; otherwise the list is shown and handed to the adapter.
     */
    private void initListView() {
        if(mList.size()==0){
            showTip();
            tag = false;
        }else{
            showList();
            mAdapter.setList(mList);
        }
    }

    private void showList() {
        empty_tip.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    private void showTip() {
        empty_tip.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }
    /**
     * Copies the entries into a new ArrayList in the same order; a null input gives null, which
     * the caller replaces with an empty list.
     */
    private ArrayList<ConsigneeInfo> list2ArrayList(List<ConsigneeInfo> orginList){
        if(orginList==null){
            return null;
        }
        ArrayList<ConsigneeInfo> infoList=new ArrayList<ConsigneeInfo>();
        for(int i=0;i<orginList.size();i++){
            infoList.add(orginList.get(i));
        }
        return  infoList;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = ShopModule.getInstance().getRequestQueue();
        setCaption(R.string.shipping_addr);
        
        setContentView2(R.layout.activity_addrmanager);
        
        // Only whether the extra exists matters: any value, even an empty string, switches the
        // screen to choose mode.
        String fromAddr = getIntent().getStringExtra("ChooseAddr");
        isChooseAddr = (fromAddr != null);
        initView();
        
        mList = new ArrayList<ConsigneeInfo>();
        mAdapter = new AddrManagerAdapter(this);
        // Runs on every adapter data change, including deletions made inside the adapter; an
        // emptied list sets NO_ANY_ADDRESS with an empty intent only when tag shows the load had
        // returned addresses.
        mAdapter.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                if(mAdapter.getList().size()<=0){
                    showTip();
                    if(tag){
                        setResult(NO_ANY_ADDRESS, new Intent());
                    }
                }else{
                    showList();
                }
            };
        });
        // Row taps handled inside the adapter take the same path as list item clicks, through
        // returnInfo.
        mAdapter.setListener(new AddrManagerAdapter.MyListener() {
            @Override
            public void onListener(int position) {
                returnInfo(position);
            }
        });
        // The adapter starts on the empty mList so the list view has data before the load replies.
        mAdapter.setList(mList);
        mAdapter.setOnDeleteAddressListener(AddressManagerActivity.this);
        mListView.setAdapter(mAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                returnInfo(position);
            }
        });
        
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddressManagerActivity.this, ConsigneeEditActivity.class);
                startActivityForResult(intent, ADD_ADDRESS_REQUESTCODE);
            }
        });
        loadConsignedds();
    }
    
    /**
     * Outside choose mode a tap does nothing; in choose mode the address at that position in the
     * adapter's list goes back under "info" with RESULT_OK and the screen closes.
     */
    protected void returnInfo(int position) {
        if (isChooseAddr) {
            ConsigneeInfo cf = mAdapter.getList().get(position);

            Intent data = new Intent();
            data.putExtra("info", cf);
            setResult(RESULT_OK, data);
            finish();
        }
    }
    private RelativeLayout empty_tip;
    private void initView() {
    	mButton = (Button) findViewById2(R.id.new_addr_btn);
        mListView = (ListView) findViewById2(R.id.addr_listview);
        mLoadingBar = (LoadingBar)findViewById2(R.id.loading_bar);
        empty_tip = (RelativeLayout)findViewById2(R.id.empty_tip);
    }
    
    private void loadConsignedds() {
        // The loading bar stays visible until one of the callbacks hides it; on error mList and
        // the list view are left unchanged.
        mLoadingBar.show();
        ConsigneeRequest consigneeRequest = new ConsigneeRequest(
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mLoadingBar.hide();
                    }
                }, new Response.Listener<List<ConsigneeInfo>>() {

                    @Override
                    public void onResponse(List<ConsigneeInfo> response) {
                        // tag becomes true only for a non-null, non-empty reply; an empty reply
                        // leaves it as it was.
                        if(response!=null&&response.size()>0){
                            tag = true;
                        }
                        mList=list2ArrayList(response);
                        if(mList==null){
                            mList=new ArrayList<ConsigneeInfo>();
                        }
                        // Each entry marked default is moved to index 0. Example: [A, B(default),
                        // C] becomes [B, A, C] at i = 1, and the loop continues with C at index 2.
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).isDefault()) {
                                ConsigneeInfo cf = mList.get(i);
                                mList.remove(i);
                                mList.add(0, cf);
                            }
                        }
                        mLoadingBar.hide();
                        mHandler.sendEmptyMessage(LOAD_SUCESS);
                    }
                });
        mQueue.add(consigneeRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new address returned under "consigneeInfo" is put first in mList before the adapter is
        // refreshed.
        if(requestCode==ADD_ADDRESS_REQUESTCODE&&resultCode==RESULT_OK){
            ConsigneeInfo newConsigneeInfo=(ConsigneeInfo)data.getSerializableExtra("consigneeInfo");
            mList.add(0, newConsigneeInfo);
            mAdapter.setList(mList);
        }
        // An edited address replaces the entry with an equal id at the same position; if no id
        // matches, mList is unchanged and only the adapter is refreshed.
        if(requestCode==EDIT_ADDR_REQUESTCODE&&resultCode==RESULT_OK){
            ConsigneeInfo newConsigneeInfo=(ConsigneeInfo)data.getSerializableExtra("consigneeInfo");
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).getId().equals(newConsigneeInfo.getId())) {
                    mList.remove(i);
                    mList.add(i, newConsigneeInfo);
                    break;
                }
            }
            mAdapter.setList(mList);
        }
    }
    private boolean tag = false;
    @Override
    public void onDeleteAddress(List<ConsigneeInfo> addressList) {
        if(addressList!=null&&addressList.size()>0){
            Intent intent=new Intent();
            // The cast throws ClassCastException unless the list passed in is Serializable, as an
            // ArrayList is.
            intent.putExtra(AddressManagerActivity.ADDRESS_LIST, (Serializable)addressList);
            setResult(DELETE_SOME_ADDRESS,intent);
        }
    }
    /**
     * Result code sent with the list under ADDRESS_LIST.
     */
    public final static int DELETE_SOME_ADDRESS=-101;//删除了一些地址
}
