/*
 * Hosts the two-step profile setup, showing the age and sex fragment first and replacing it with
 * the nickname fragment on Next. Both fragments call back through EditUserInfoFragmentCallBack.
 * The final step builds a JSON string of sex, age and nickname and hands it to the presenter
 * together with the token. On a successful reply the age group is stored in preferences, the user
 * info is fetched again on a background thread, and the activity closes. When an age group is
 * already known, from the user info or from that preference, onCreate opens HomeActivity instead.
 */
package com.welnenix.yangsheng.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.interfaces.EditUserInfoFragmentCallBack;
import com.welnenix.yangsheng.model.EditInfoResult;
import com.welnenix.yangsheng.presenter.EditUserInfoPresenter;
import com.welnenix.yangsheng.server.EditUserInfoApi;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.ui.iview.EditUserInfoView;
import com.welnenix.yangsheng.util.UserItem;
import com.utils.Log;
import com.utils.android.preference.PreferencesUtils;

import java.net.UnknownHostException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditUserInfoActivity extends BaseMvpActivity<EditUserInfoPresenter> implements EditUserInfoView, EditUserInfoFragmentCallBack {

    /**
     * Copied from MyApp.token in initData and sent with every edit request.
     */
    private String token;
    private UserItem userItem;
    private EditUserAgeFragment editUserAgeFragment;
    private EditUserNickNameFragment editUserNickNameFragment;
    private FragmentManager fragmentManager;
    /**
     * Age from the last edit request, saved to preferences only after the server reports success.
     */
    private String mAgeGroup;

    /**
     * 启动编辑用户信息界面
     */
    @Deprecated
    public void startEditUserInfo(Activity activity, UserItem item) {
        // Opens this screen only when the item has no age group and otherwise goes straight to
        // HomeActivity; either way the calling activity is finished. A null item falls back to the
        // global user info.
        try {
            if (item == null) {
                item = MyApp.sUserInfo;
            }
            Intent intent = new Intent();
            if (TextUtils.isEmpty(item.getmAgeGroup())) {
                intent.setClass(activity, EditUserInfoActivity.class);
            } else {
                intent.setClass(activity, HomeActivity.class);
            }
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            Log.e(e);
        }
    }

    /**
     * 启动编辑用户信息界面
     */
    @Deprecated
    public void startEditUserInfo(Activity activity) {
        startEditUserInfo(activity, null);
    }

    @Override
    protected EditUserInfoPresenter createPresenter() {
        return new EditUserInfoPresenter(this, EditUserInfoApi.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_info);
        initData();
        initView(savedInstanceState);
    }

    private void initData() {
        // Either this preference, written after a successful edit, or an age group in the user
        // info means setup is done. MyApp.sUserInfo must be non-null here.
        String ageg = PreferencesUtils.getString(this, "EditUserInfoFlag", "ageGroup", "");
        if (userItem == null) {
            userItem = MyApp.sUserInfo;
        }
        token = MyApp.token;
        if (!TextUtils.isEmpty(userItem.getmAgeGroup()) || !TextUtils.isEmpty(ageg)) {
            startNextActivity();
        }
    }

    private void initView(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // On recreation the FragmentManager restores the fragments itself, so adding one only on a
        // fresh start avoids a second copy in the container.
        if (savedInstanceState == null) {
            editUserAgeFragment = new EditUserAgeFragment();
            ft.add(R.id.edit_user_info_container, editUserAgeFragment).commit();
        }
    }

    @Override
    public void nextFragment(Bundle bundle) {
        // One nickname fragment instance is reused, and each Next press replaces its arguments
        // with the new sex and age.
        if (editUserNickNameFragment == null) {
            editUserNickNameFragment = new EditUserNickNameFragment();
        }
        editUserNickNameFragment.setArguments(bundle);
        // addToBackStack lets the Back key or previousFragment pop back to the age fragment, which
        // then reloads its selection from its arguments.
        fragmentManager.beginTransaction().replace(R.id.edit_user_info_container, editUserNickNameFragment).addToBackStack(null).commit();
    }

    @Override
    public void previousFragment(Bundle bundle) {
        // The bundle is ignored; going back is only a back-stack pop.
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        }
    }

    @Override
    public void editPersonUserInfo(String sex, String age, String nickname) {
        editInfo(sex, age, nickname);
    }

    @Override
    public void editUserInfoSuccess(EditInfoResult result) {
        // An error code of 0 marks success; any other result, or a null one, leaves the screen
        // open without a message.
        if (result != null && result.getError() == 0) {
            try {
                if (!TextUtils.isEmpty(mAgeGroup)) {
                    PreferencesUtils.putString(this, "EditUserInfoFlag", "ageGroup", mAgeGroup);
                }
                refreshUserInfo();
            } catch (Exception e) {
                Log.e(e);
            }

            // Finishes even if storing the preference or starting the refresh threw, since that
            // exception is caught above.
            finish();
        }
    }

    /**
     * 服务器获取用户信息
     */
    private void refreshUserInfo() {
        // The network call runs on a new thread, off the main thread, and receives the shared
        // MyApp.sUserInfo object along with its username.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WebService.getUserInfo(MyApp.sUserInfo.mUsername, MyApp.sUserInfo);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void editUserInfoFailure(String error) {
        Toast.makeText(this, getString(R.string.network_error_tips_text), Toast.LENGTH_SHORT).show();
    }

    private void editInfo(String sex, String age, String nickname) {
        // Recorded before the request so that editUserInfoSuccess can store it.
        mAgeGroup = age;
        String data = "";
        // If sex or age is empty, or building the JSON fails, data stays an empty string and is
        // still sent. For example, sex M, an age from the grid and a nickname produce one object
        // with the keys sex, age and nickname.
        if (!TextUtils.isEmpty(sex) && !TextUtils.isEmpty(age)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("sex", sex);
                obj.put("age", age);
                obj.put("nickname", nickname);
                data = obj.toString();
            } catch (JSONException e) {
                Log.e(e);
            }
        }
        if (mvpPresenter != null) {
            mvpPresenter.EditUserInfo(token, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the age step sends the exitAPP broadcast on the app's action and finishes,
        // consuming the key. On the nickname step the default handling pops the back stack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getVisibleFragment();
            if (fragment != null) {
                if (fragment instanceof EditUserAgeFragment) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("welnenix.yangsheng.action.broadcast");
                    broadcastIntent.putExtra("type", "exitAPP");
                    sendBroadcast(broadcastIntent);
                    finish();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 启动主界面
     */
    @Deprecated
    private void startNextActivity() {
        Intent intent = new Intent(this, HomeActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses a running HomeActivity and clears the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Returns the first visible fragment in the manager's list, or null when none is visible.
     */
    private Fragment getVisibleFragment() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment.isVisible())
                        return fragment;
                }
            }
        }
        return null;
    }
}
