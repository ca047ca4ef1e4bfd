/*
 * Shows the add-friend screen: a search row, a phone-contacts row, an invite row and a list of
 * recommended doctors. onCreate sets up the title bar and layout and binds the rows and the list
 * view to the still-empty mList. It then starts getRecommondDoctor, which fetches JSON off the
 * main thread and refills mList and the list view in onPostExecute. Tapping the contacts row first
 * checks READ_CONTACTS through EasyPermissions, and the contact screen opens only once the
 * permission is held. If the user permanently refuses, an app-settings dialog is shown instead.
 */
package com.welnenix.yangsheng.ui;

import android.Manifest;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.SNSItem;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.widget.CommonItemView2;
import com.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class AddNewFriendActivity extends BaseActivity implements View.OnClickListener,
        CommonItemView2.OnViewItemClickListener,EasyPermissions.PermissionCallbacks {
    private ImageView head;
    private TextView name;
    private TextView describe;
    private TextView addButton;
    private LinearLayout search_layout, phone_layout, invite_layout;
    /**
     * EasyPermissions uses this request code to match a permission result to the method annotated
     * with the same code.
     */
    private static final int RC_CONTACTS_PERMISSIONS = 12308;
    private static final String CONTACTS_PERMISSIONS =
            Manifest.permission.READ_CONTACTS;
    private CommonItemView2 itemView;
    /**
     * Shared by initView, which hands it to the list view while it is empty, and onPostExecute,
     * which clears and refills it before calling setDatas again.
     */
    List<SNSItem> mList = new ArrayList<SNSItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().toggleBackButton(true);
        getTitleBar().showTitle(true,getString(R.string.add_jiu_friends));
        initializeContentView(R.layout.activity_add_new_friends);
        initView();
        // Runs after initView so itemView already exists when the background result arrives and is
        // bound.
        getRecommondDoctor();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        itemView = (CommonItemView2) findViewById(R.id.commonItemView_remind_add_new_friends);
        itemView.isShowItemName(true);
        itemView.isShowItemMore(true);
        // The list view is given a maximum size of 5 and a "more" label, and clicks on that label
        // arrive at clickMore.
        itemView.setMaxSize(5);
        itemView.setItemMoreText(getString(R.string.show_more));
        itemView.setItemName(getString(R.string.doctor_recommend));
        itemView.setOnViewItemClickListener(this);
        itemView.setDatas(mList);
        search_layout = (LinearLayout) findViewById(R.id.layout_search_add_new_friends);
        search_layout.setOnClickListener(this);
        phone_layout = (LinearLayout) findViewById(R.id.layout_phonecontact_add_new_friends);
        phone_layout.setOnClickListener(this);
        invite_layout = (LinearLayout) findViewById(R.id.layout_invite_add_new_friends);
        invite_layout.setOnClickListener(this);
        ((TextView) phone_layout.findViewById(R.id.txt_name_head_item)).setText(getString(R.string.phone_contacter));
        ((TextView) phone_layout.findViewById(R.id.text_msg)).setText(getString(R.string.add_by_contacter));
        ((ImageView) phone_layout.findViewById(R.id.image_icon_head_item)).setImageResource(R.drawable.linkman);
        ((TextView) invite_layout.findViewById(R.id.txt_name_head_item)).setText(getString(R.string.invite_friends));
        ((TextView) invite_layout.findViewById(R.id.text_msg)).setText(getString(R.string.invite_more_friends_by_qq));
        ((ImageView) invite_layout.findViewById(R.id.image_icon_head_item)).setImageResource(R.drawable.invite);
        ((TextView) phone_layout.findViewById(R.id.txt_add)).setVisibility(View.GONE);
        ((TextView) invite_layout.findViewById(R.id.txt_add)).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_search_add_new_friends:
                Utils.start_Activity(AddNewFriendActivity.this, SNSsearchActivity.class);
                break;
            case R.id.layout_phonecontact_add_new_friends:
                // The contacts row goes through the permission check instead of opening the
                // contact screen directly.
                AddNewFriendActivity.this.requestContactsPermissions();
                break;
            case R.id.layout_invite_add_new_friends:
                Utils.start_Activity(AddNewFriendActivity.this, InviteFriendActivity.class);
                break;
            default:
                break;
        }
    }

    public void getRecommondDoctor() {

        // doInBackground makes the network call off the main thread, and onPostExecute runs on the
        // main thread, so only onPostExecute touches mList and itemView.
        AsyncTask<Void, Void, String> mTask = new AsyncTask<Void, Void, String>() {


            @Override
            protected String doInBackground(Void... params) {
                String data = null;
                try {
                    data = WebUserService.getRecommendDoctor();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure in the service call becomes a null result, which onPostExecute
                    // treats as hiding the section.
                    return null;
                }
                return data;
            }

            @Override
            protected void onPostExecute(String result) {
                System.out.println(result);
                super.onPostExecute(result);
                // A null result, meaning the request failed, hides the whole recommended section.
                if(result!=null){
                    if (mList == null) {
                        mList = new ArrayList<SNSItem>();
                    } else {
                        // Clearing keeps the same list object that was already passed to itemView.
                        mList.clear();
                    }
                    try {
                        JSONObject json = new JSONObject(result);
                        // If "data" is missing or not an array, nothing is added, but setDatas is
                        // still called with the now empty list.
                        JSONArray array = json.optJSONArray("data");
                       if(array!=null) {
                           for (int i = 0; i < array.length(); i++) {
                               JSONObject temp = array.getJSONObject(i);
                               SNSItem item = new SNSItem();
                               String address = temp.optString("address", "");
                               String iconUrl = temp.optString("avatar");
                               // If the entry has no "jobtitle" key, the job title falls back to
                               // the localized doctor string.
                               String jobTitle = temp.optString("jobtitle", getString(R.string.doctor));
                               String nickname = temp.optString("nickname");
                               int sex = -1;
                               String gender = temp.optString("sex");
                               // Gender mapping: "m" or "M" gives 0, "w" or "W" gives 1, and
                               // anything else gives -1, including a missing key, where optString
                               // returns "".
                               if (gender.toUpperCase().equals("M")) {
                                   sex = 0;
                               } else if (gender.toUpperCase().equals("W")) {
                                   sex = 1;
                               }
                               String skill = temp.optString("begoodat");
                               boolean isVip = false;
                               int level = temp.optInt("level");
                               // Level 10 or higher marks VIP, so level 9 gives false and 10 gives
                               // true; a missing level reads as 0 from optInt.
                               if (level >= 10) {
                                   isVip = true;
                               }
                               item.setUid(temp.optString("id"));
                               item.setMobile(temp.optString("mobile"));
                               item.setDoctor(temp.optBoolean("isDoctor"));
                               item.setSig(temp.optString("sig"));
                               item.setAddress(address);
                               item.setIconUrl(iconUrl);
                               item.setJobTitle(jobTitle);
                               item.setNickname(nickname);
                               item.setSex(sex);
                               item.setSkill(skill);
                               item.setVip(isVip);
                               mList.add(item);
                           }
                       }
                        itemView.setDatas(mList);

                    } catch (Exception e) {
                        e.printStackTrace();
                        itemView.setVisibility(View.GONE);
                    }

                }else{
                    itemView.setVisibility(View.GONE);

                }

            }

        };
        mTask.execute();
    }

    @Override
    public void ViewItemClick(int position, SNSItem item, View v) {
        Intent intent =new Intent(AddNewFriendActivity.this, UserDetailMsgActivity.class);
        intent.putExtra("username",item.getUid());
        startActivity(intent);

    }

    @Override
    public void clickMore(View view) {
        Intent intent =new Intent(AddNewFriendActivity.this, SearchMoreActivity.class);
        // Passes "recommond" under "key" to SearchMoreActivity.
        intent.putExtra("key","recommond");
        startActivity(intent);
    }

    /**
     * The annotation makes EasyPermissions call this method again once the request code's
     * permission is granted, and on that second pass hasContactsPermissions is true, so
     * PhoneContactActivity opens. Exceptions are logged and the screen stays open.
     */
    @AfterPermissionGranted (RC_CONTACTS_PERMISSIONS)
    protected void requestContactsPermissions(){
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasContactsPermissions()) {
                    Utils.start_Activity(AddNewFriendActivity.this, PhoneContactActivity.class);
                } else {
                    EasyPermissions.requestPermissions(new PermissionRequest.Builder(this,RC_CONTACTS_PERMISSIONS,
                            CONTACTS_PERMISSIONS)
                            .setRationale(R.string.request_permission_rationale_tips_text)
                            .setPositiveButtonText(R.string.request_permission_rationale_pbtn_text)
                            .setNegativeButtonText(R.string.request_permission_rationale_nbtn_text)
                            .build());
                }
            }else{
                // Below API 23 there is no runtime permission prompt, so the contact screen opens
                // directly.
                Utils.start_Activity(AddNewFriendActivity.this, PhoneContactActivity.class);
            }
        }catch(Exception e){
            com.utils.Log.e(e);
        }
    }

    /**
     * 检查通讯录权限
     */
    private boolean hasContactsPermissions(){
        return EasyPermissions.hasPermissions(this,CONTACTS_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is needed for EasyPermissions to deliver onPermissionsGranted,
        // onPermissionsDenied and the annotated re-call.
        EasyPermissions.onRequestPermissionsResult(requestCode,permissions,grantResults,this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when the user chose not to be asked again; a plain
        // denial does nothing.
        if(EasyPermissions.somePermissionPermanentlyDenied(this, perms)){
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.app_setting_dialog_title_text)
                    .setRationale(R.string.app_setting_dialog_rationale_text)
                    .setPositiveButton(R.string.app_setting_dialog_pbtn_text)
                    .setNegativeButton(R.string.app_setting_dialog_nbtn_text)
                    .build()
                    .show();
        }
    }

}
