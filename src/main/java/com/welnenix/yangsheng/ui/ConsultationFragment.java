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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.activity.DynamicLoginActivity;
import com.welnenix.yangsheng.databinding.FragmentConsultationBinding;

/**
 * 首页"咨询"Tab：问大夫、我的咨询记录（医生是解答记录；带未读数，HomeActivity统计后广播过来）、搜索入口，
 * 九友会话列表和通讯录两页；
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
        // 两页: 九友会话列表, 通讯录 (在首页里的 ContactFragment, 不带 flag)
        mBinding.viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new ConversationListFragment() : ContactFragment.newInstance(ContactActivity.FLAG, null);
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(position == 0 ? R.string.message : R.string.contacts);
            }
        });
        mBinding.tabLayout.setupWithViewPager(mBinding.viewPager);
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
            // 医生看他的解答记录 (未结束数也是医生的), 用户看自己的咨询记录
            startActivity(new Intent(getActivity(), MyApp.sUserInfo.isDoctor() ? AnswerRecordsActivity.class : RecordActivity.class));
        }
    }
}
