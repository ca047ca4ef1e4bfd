/*
 * Builds the "mine" tab from a view binding: a header that switches between logged-in and
 * logged-out forms, action buttons, a grid and a list that open other screens by class name. Most
 * targets go through open, which sends a logged-out user to the login screen instead.
 * showUserState redraws the header, the check-in label and the points entry from MyApp's login
 * state and MyApp.sUserInfo. It runs on resume, on login or logout, on a user-info broadcast,
 * after a successful user refresh and after a check-in.
 */
package com.welnenix.yangsheng.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.DynamicLoginActivity;
import com.welnenix.yangsheng.adapter.GridMenuAdapter;
import com.welnenix.yangsheng.bean.GridMenu;
import com.welnenix.yangsheng.databinding.FragmentMineBinding;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.UserItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页"我的"Tab：已登录时显示用户头部信息（头像、昵称、性别、等级、签名、JDF号），
 * 未登录时显示未登录头部，点击进入登录页；点头像或已登录头部进入个人资料；签到、收藏、分享、VIP 按钮，格子（积分、消息、心得消息、关怀）
 * 和列表（意见反馈、发展规划、推荐有奖、设置）进入各个页面，要登录的页面未登录时先去登录
 */
public class MineFragment extends TabFragment {

    /** 各页面按类名打开, 本页不依赖它们的编译 */
    private static final String ACTIVITY = "com.welnenix.yangsheng.activity.";
    /**
     * Set in onCreateView and cleared in onDestroyView; showUserState returns early while it is
     * null, so late task results and broadcasts do nothing once the view is gone.
     */
    private FragmentMineBinding mBinding;
    /**
     * Index 0 is the points entry, whose content showUserState rewrites with the user's score.
     */
    private final List<GridMenu> mGridMenus = new ArrayList<>();
    private GridMenuAdapter mGridAdapter;
    /** 列表的各项: 文字 (资源 id) 与点开的页面 */
    private final int[] mListNames = {R.string.suggestion_title, R.string.developmentplan_title,
            R.string.recommend_award, R.string.settings};
    /**
     * Matches mListNames by index. The first two share a target, so the click handler tells them
     * apart by name.
     */
    private final String[] mListTargets = {ACTIVITY + "SuggestionActivity", ACTIVITY + "SuggestionActivity",
            "com.welnenix.yangsheng.wallet.DistributionActivity", ACTIVITY + "SettingsActivity"};

    /** 用户资料变化（如离线时从缓存恢复） */
    private final BroadcastReceiver mUserInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUserState();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentMineBinding.inflate(inflater, container, false);
        // The logged-out header opens the login screen directly.
        mBinding.llUnloginHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DynamicLoginActivity.class));
            }
        });
        View.OnClickListener info = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(ACTIVITY + "PersonalInformationActivity", null);
            }
        };
        mBinding.rlLoginHead.setOnClickListener(info);
        mBinding.avatar.setOnClickListener(info);
        mBinding.checkin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    new CheckinTask().execute();
                }
            }
        });
        mBinding.collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(ACTIVITY + "MyCollectionsActivity", null);
            }
        });
        mBinding.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing here, and settings in the list, open without the login check that open
                // applies.
                startActivity(new Intent().setClassName(requireContext(), "com.welnenix.yangsheng.ui.AppShareActivity"));
            }
        });
        View.OnClickListener vip = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(ACTIVITY + "BecomeVIPActivity", null);
            }
        };
        mBinding.vip.setOnClickListener(vip);
        mBinding.imgVipMenu.setOnClickListener(vip);

        // The list is a field that outlives the view, so it is cleared before refilling; without
        // this a recreated view would show every entry twice.
        mGridMenus.clear();
        // The points entry starts with "0" as its content; showUserState puts the real score
        // there.
        mGridMenus.add(new GridMenu(getString(R.string.my_points), 0, "0", ACTIVITY + "MyPointsActivity"));
        mGridMenus.add(new GridMenu(getString(R.string.my_message), R.drawable.ic__remind, null, ACTIVITY + "MyMessageActivity"));
        mGridMenus.add(new GridMenu(getString(R.string.my_exper_msg_title_text), R.drawable.icon_exp_replay_img, null, ACTIVITY + "MyExperMsgActivity"));
        mGridMenus.add(new GridMenu(getString(R.string.my_care), R.drawable.ic_care_48, null, ACTIVITY + "MyCareActivity"));
        mGridAdapter = new GridMenuAdapter(mGridMenus, requireContext());
        mBinding.gridview.setAdapter(mGridAdapter);
        mBinding.gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                open(mGridMenus.get(position).getTarget(), null);
            }
        });

        List<String> names = new ArrayList<>();
        for (int name : mListNames) {
            names.add(getString(name));
        }
        mBinding.listview.setAdapter(new ArrayAdapter<>(requireContext(), R.layout.item_mine_list, R.id.name, names));
        mBinding.listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String target = mListTargets[position];
                // Settings opens without a login check. The development plan is matched by its
                // name because it shares SuggestionActivity with feedback, and each of the two
                // gets its own type extra.
                if (target.endsWith("SettingsActivity")) {
                    startActivity(new Intent().setClassName(requireContext(), target));
                } else if (mListNames[position] == R.string.developmentplan_title) {
                    open(target, "development\u2014plan");
                } else if (target.endsWith("SuggestionActivity")) {
                    open(target, "suggestion");
                } else {
                    open(target, null);
                }
            }
        });

        // Registered here and unregistered in onDestroyView, so the receiver lives as long as the
        // view. From API 33 it is registered as not exported, so broadcasts from other apps don't
        // reach it.
        IntentFilter filter = new IntentFilter(ConfigUtil.USERINFO_CHANGE_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(mUserInfoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(mUserInfoReceiver, filter);
        }
        return mBinding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the cached user first; then, when logged in, fetches fresh data and redraws
        // again on success.
        showUserState();
        if (MyApp.isLoginOK()) {
            new UserInfoTask().execute();
        }
    }

    /** 未登录时去登录页, 返回是否已登录 */
    private boolean checkLogin() {
        if (MyApp.isLoginOK()) {
            return true;
        }
        startActivity(new Intent(getActivity(), DynamicLoginActivity.class));
        return false;
    }

    /** 打开一个要登录的页面; type 不为空时作为 extra "type" 带上 */
    private void open(String target, String type) {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent().setClassName(requireContext(), target);
        if (type != null) {
            intent.putExtra("type", type);
        }
        startActivity(intent);
    }

    /** 从 /user/getInfo 刷新用户资料 */
    private class UserInfoTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Started only after a logged-in check; passes the current user object together
                // with its getJiuDFname() value.
                UserItem user = MyApp.sUserInfo;
                return WebService.getUserInfo(user.getJiuDFname(), user);
            } catch (Exception e) {
                // Any exception becomes -1, which onPostExecute treats as failure, like any code
                // other than 0.
                return -1;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (result != null && result == 0) {
                showUserState();
            }
        }
    }

    /** 签到: /user/signDay, 成功后刷新积分 */
    private class CheckinTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            try {
                return WebService.getCheckin();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment may have been detached while the request ran, and getString below needs
            // it attached.
            if (getActivity() == null) {
                return;
            }
            String msg;
            try {
                JSONObject json = new JSONObject(result);
                // error 0 marks today as signed locally, shows the awarded score and refetches the
                // user so the points entry updates.
                if (json.optInt("error", -1) == 0) {
                    MyApp.sUserInfo.setTodaySign(1);
                    msg = getString(R.string.checkin_ok, json.optInt("score"));
                    new UserInfoTask().execute();
                } else {
                    // On a server error its msg is shown, or the generic failure text if there is
                    // none.
                    msg = json.optString("msg", getString(R.string.checkin_fail));
                }
            } catch (Exception e) {
                // A null result from a failed request throws while parsing and lands here, so the
                // network error text is shown.
                msg = getString(R.string.net_err_try_later);
            }
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            // Redraws so the check-in button switches to its done label.
            showUserState();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView.
        requireContext().unregisterReceiver(mUserInfoReceiver);
        mBinding = null;
    }

    @Override
    protected void onLoginOK() {
        showUserState();
    }

    @Override
    protected void onLoginOut() {
        showUserState();
    }

    private void showUserState() {
        if (mBinding == null) {
            return;
        }
        // When logged out, both logged-in headers are hidden, the logged-out header shows, the
        // button uses the plain check-in label and the points entry shows "0".
        boolean login = MyApp.isLoginOK();
        mBinding.llLoginHead.setVisibility(login ? View.VISIBLE : View.GONE);
        mBinding.rlLoginHead.setVisibility(login ? View.VISIBLE : View.GONE);
        mBinding.llUnloginHead.setVisibility(login ? View.GONE : View.VISIBLE);
        // The done label needs a login and getTodaySign() equal to 1, which CheckinTask sets after
        // a successful check-in.
        mBinding.checkin.setText(login && MyApp.sUserInfo.getTodaySign() == 1 ? R.string.checkin_done : R.string.checkin);
        // Guards the points update in case the adapter has not been built yet.
        if (mGridAdapter != null) {
            mGridMenus.get(0).setContent(login ? String.valueOf(MyApp.sUserInfo.getScore()) : "0");
            mGridAdapter.notifyDataSetChanged();
        }
        // When logged out, only the name and avatar are reset; returning here keeps
        // MyApp.sUserInfo from being read.
        if (!login) {
            mBinding.nickName.setText(R.string.not_login_now);
            mBinding.avatar.setImageResource(R.drawable.login_icon_2);
            return;
        }
        UserItem user = MyApp.sUserInfo;
        mBinding.nickName.setText(user.getShowName());
        mBinding.signature.setText(user.getSignature());
        mBinding.levelTv.setText(user.getmLevelName());
        mBinding.jdfNumber.setText(getString(R.string.jdf_number_format, user.mUsername));
        // Any other sex value clears the icon instead of leaving the last one shown.
        char sex = user.getSex();
        if (sex == UserItem.MAN) {
            mBinding.imgSexMenu.setImageResource(R.drawable.ic_sex_2);
        } else if (sex == UserItem.WOMAN) {
            mBinding.imgSexMenu.setImageResource(R.drawable.ic_sex_3);
        } else {
            mBinding.imgSexMenu.setImageDrawable(null);
        }
        mBinding.imgVipMenu.setImageResource(user.isVIP() ? R.drawable.personal_vip_2 : R.drawable.personal_vip_1);
        // With no avatar URL the default picture is used, the same one shown when logged out.
        if (!TextUtils.isEmpty(user.getHeadIconUrl())) {
            mBinding.avatar.setImageUrl(user.getHeadIconUrl());
        } else {
            mBinding.avatar.setImageResource(R.drawable.login_icon_2);
        }
    }
}
