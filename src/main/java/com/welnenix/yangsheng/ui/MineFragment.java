package com.welnenix.yangsheng.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.DynamicLoginActivity;
import com.welnenix.yangsheng.databinding.FragmentMineBinding;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.UserItem;

/**
 * 首页"我的"Tab：已登录时显示用户头部信息（头像、昵称、性别、等级、签名、JDF号），
 * 未登录时显示未登录头部，点击进入登录页
 */
public class MineFragment extends TabFragment {

    private FragmentMineBinding mBinding;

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
        mBinding.llUnloginHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), DynamicLoginActivity.class));
            }
        });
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
        showUserState();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
        boolean login = MyApp.isLoginOK();
        mBinding.llLoginHead.setVisibility(login ? View.VISIBLE : View.GONE);
        mBinding.rlLoginHead.setVisibility(login ? View.VISIBLE : View.GONE);
        mBinding.llUnloginHead.setVisibility(login ? View.GONE : View.VISIBLE);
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
        char sex = user.getSex();
        if (sex == UserItem.MAN) {
            mBinding.imgSexMenu.setImageResource(R.drawable.ic_sex_2);
        } else if (sex == UserItem.WOMAN) {
            mBinding.imgSexMenu.setImageResource(R.drawable.ic_sex_3);
        } else {
            mBinding.imgSexMenu.setImageDrawable(null);
        }
        mBinding.imgVipMenu.setImageResource(user.isVIP() ? R.drawable.personal_vip_2 : R.drawable.personal_vip_1);
        if (!TextUtils.isEmpty(user.getHeadIconUrl())) {
            mBinding.avatar.setImageUrl(user.getHeadIconUrl());
        } else {
            mBinding.avatar.setImageResource(R.drawable.login_icon_2);
        }
    }
}
