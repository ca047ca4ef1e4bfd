package com.welnenix.yangsheng.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.DynamicLoginActivity;
import com.welnenix.yangsheng.databinding.FragmentConsultationBinding;

/**
 * 首页"咨询"Tab：问大夫、我的咨询记录（带未读数，HomeActivity统计后广播过来）、搜索入口和九友会话列表；
 * 未登录时点问大夫、记录进入登录页
 */
public class ConsultationFragment extends TabFragment implements View.OnClickListener {

    /** HomeActivity统计问诊未读消息后发出的广播 */
    private static final String ACTION_UNREAD_RECEIVED = "welnenix.ask_doctor_unread_received";
    private static final String EXTRA_UNREAD_COUNT = "welnenix.unread_count";

    private FragmentConsultationBinding mBinding;

    private final BroadcastReceiver mUnreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mBinding != null && MyApp.isLoginOK()) {
                mBinding.tvRecord.setUnreadCount(intent.getIntExtra(EXTRA_UNREAD_COUNT, 0));
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBinding = FragmentConsultationBinding.inflate(inflater, container, false);
        mBinding.progressBarHome.setVisibility(View.GONE);
        mBinding.tvAsk.setOnClickListener(this);
        mBinding.tvRecord.setOnClickListener(this);
        mBinding.consultationSearchLayout.setOnClickListener(this);
        mBinding.tvSearch.setOnClickListener(this);
        // 九友会话列表
        if (getChildFragmentManager().findFragmentById(mBinding.flPagerContainer.getId()) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(mBinding.flPagerContainer.getId(), new ConversationListFragment()).commit();
        }
        IntentFilter filter = new IntentFilter(ACTION_UNREAD_RECEIVED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(mUnreadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(mUnreadReceiver, filter);
        }
        return mBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        requireContext().unregisterReceiver(mUnreadReceiver);
        mBinding = null;
    }

    @Override
    protected void onLoginOut() {
        if (mBinding != null) {
            mBinding.tvRecord.setUnreadCount(0);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBinding.consultationSearchLayout || v == mBinding.tvSearch) {
            startActivity(new Intent(getActivity(), UsuallyAllSearchActivity.class));
        } else if (!MyApp.isLoginOK()) {
            startActivity(new Intent(getActivity(), DynamicLoginActivity.class));
        } else if (v == mBinding.tvAsk) {
            startActivity(new Intent(getActivity(), AskDoctorActivity.class));
        } else if (v == mBinding.tvRecord) {
            startActivity(new Intent(getActivity(), RecordActivity.class));
        }
    }
}
