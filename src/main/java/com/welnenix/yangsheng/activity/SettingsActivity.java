/*
 * Shows the settings screen as one sectioned list and runs an action for each row that is tapped.
 * fillList reads the stored preferences and the current user info, builds a SettingsAdapter for
 * each group of rows, and joins four of them under section titles in a CombineListAdapter. When a
 * row is tapped, onItemClick takes the SettingEntry at that position and calls its listener. The
 * listener then flips and saves a switch, opens another activity, or sends a broadcast on the
 * app's action with a "type" extra. A static handle to the live instance lets finishActivity close
 * the screen from elsewhere.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welnenix.jacupoint.utils.Config;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.adapter.CombineListAdapter;
import com.welnenix.yangsheng.adapter.SettingsAdapter;
import com.welnenix.yangsheng.model.IPopupView;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.util.SettingEntry;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.view.WipeCacheRemindDialog;

import java.util.ArrayList;

/**
 * fillList registers this activity as the list's item-click listener; the onClick method required
 * by View.OnClickListener has an empty body.
 */
public class SettingsActivity extends Base2Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Set in onCreate and cleared in onDestroy or finishActivity, so it points to a created
     * instance or is null.
     */
    private static SettingsActivity sInstance = null;

    private ListView mListView;
    /**
     * Holds the three message switches built first in fillList; their listeners refresh this
     * adapter.
     */
    private SettingsAdapter mMsgAdapter;
    /**
     * Holds the system rows: wipe cache, check version, show-code switch and background.
     */
    private SettingsAdapter mSystemAdapter;
    /**
     * Merges the group adapters into the single list the ListView shows. Every switch listener
     * also notifies this adapter so the visible rows redraw after a change.
     */
    private CombineListAdapter mCombineAdapter;
    //消息提醒、个人信息、版权信息
    private SettingsAdapter mMessageAdapter;
    /**
     * Holds the account rows: password, close account and log out.
     */
    private SettingsAdapter mUserAdapter;
    /**
     * Holds the single About row.
     */
    private SettingsAdapter mAboutAdapter;

    /**
     * Only stored here, through setIPopupView.
     */
    private IPopupView mIPopView = null;
    /**
     * Recomputed by each fillList call. It picks the password row's label and whether the password
     * screen is opened in set-password mode.
     */
    private boolean hasPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Published before the list is built, so finishActivity can reach this instance as soon as
        // it exists.
        sInstance = this;
        setContentView2(R.layout.activity_settings);
        setCaption(R.string.settings);

        // Must run before fillList, which calls setAdapter on mListView; a null list view there
        // would throw.
        initChildView();
        fillList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the static reference keeps a destroyed activity from staying reachable.
        sInstance = null;
    }

    public void setIPopupView(IPopupView mIPopView) {
        this.mIPopView = mIPopView;
    }

    private void initChildView() {
        mListView = (ListView) findViewById2(R.id.setting_list);
    }

    /**
     * The switch pattern: invert the row's checked flag, save the new value, then notify the group
     * adapter and the combined adapter. For example, a checked row becomes false, and
     * setNewMsgHint(false) is saved.
     */
    SettingEntry.SettingsListener mNewMsgHintSListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            boolean bVal = !entry.getChecked();
            entry.setChecked(bVal);
            ConfigUtil.setNewMsgHint(mContext, bVal);
            mMsgAdapter.notifyDataSetChanged();
            mCombineAdapter.notifyDataSetChanged();
        }
    };

    SettingEntry.SettingsListener mMsgSoundHintSListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            boolean bVal = !entry.getChecked();
            entry.setChecked(bVal);
            ConfigUtil.setMsgSoundHint(mContext, bVal);
            mMsgAdapter.notifyDataSetChanged();
            mCombineAdapter.notifyDataSetChanged();
        }
    };

    SettingEntry.SettingsListener mMsgVibrateHintSListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            boolean bVal = !entry.getChecked();
            entry.setChecked(bVal);
            ConfigUtil.setMsgVibrate(mContext, bVal);
            mMsgAdapter.notifyDataSetChanged();
            mCombineAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 背景图片
     */
    SettingEntry.SettingsListener mBackgroundSListener = new SettingEntry.SettingsListener() {

        @Override
        public void doAction(SettingEntry entry) {
        }
    };

    /**
     * Same switch pattern for automatic version checks; it refreshes the system group.
     */
    SettingEntry.SettingsListener mAutoCheckSListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            boolean bVal = !entry.getChecked();
            entry.setChecked(bVal);
            ConfigUtil.setAutoCheckVersion(mContext, bVal);
            mSystemAdapter.notifyDataSetChanged();
            mCombineAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Switches the show-code row and saves the new value through Config.setShowCodeForXueWei.
     */
    SettingEntry.SettingsListener mShowCodeListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            boolean bVal = !entry.getChecked();
            entry.setChecked(bVal);
            Config.setShowCodeForXueWei(mContext, bVal);
            mSystemAdapter.notifyDataSetChanged();
            mCombineAdapter.notifyDataSetChanged();

        }
    };

    /**
     * 清除缓存
     */
    SettingEntry.SettingsListener mWipeCacheListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            // Only opens a confirmation dialog; the cache wipe is requested only from its confirm
            // button.
            showWipeCacheDialog();
        }
    };

    /**
     * 检查更新
     */
    SettingEntry.SettingsListener mCheckVersionSListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            // Goes through sendBroadcastByType, so nothing is sent when offline; a toast appears
            // instead.
            sendBroadcastByType("refreshApk");
        }
    };

    /**
     * 访问网站
     */
    SettingEntry.SettingsListener mVisitWebSListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
        }
    };

    /**
     * 关于
     */
    SettingEntry.SettingsListener mAboutSListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            startActivity(new Intent(SettingsActivity.this, AboutAppActivity.class));
        }
    };
    /**
     * 修改密码
     */
    SettingEntry.SettingsListener mModifyPasswdSListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
        }
    };
    /**
     * 意见反馈
     */
    SettingEntry.SettingsListener mSuggestionSListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
        }
    };

    /**
     * 退出
     */
    SettingEntry.SettingsListener mExitSListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            // Sends "exitApp" directly, so unlike sendBroadcastByType there is no network check
            // here.
            Intent intent = new Intent();
            intent.setAction("welnenix.yangsheng.action.broadcast");
            intent.putExtra("type", "exitApp");
            sendBroadcast(intent);
        }
    };

    /**
     * 新消息提醒
     */
    SettingEntry.SettingsListener mNewMsgRemindListener = new SettingEntry.SettingsListener() {
        // Master message switch. It saves the new value first and then reads it back. When the
        // switch ends up off, sound and vibration are also saved as false, and fillList rebuilds
        // every row from the stored values. Turning the switch on leaves the sound and vibration
        // settings as they were.
        @Override
        public void doAction(SettingEntry entry) {
            boolean bVal = !entry.getChecked();
            ConfigUtil.setNewMsgHint(mContext, bVal);
            if (!ConfigUtil.getNewMsgHint(mContext)) {
                ConfigUtil.setMsgSoundHint(mContext, false);
                ConfigUtil.setMsgVibrate(mContext, false);
                fillList();
            }
            entry.setChecked(bVal);
            mMessageAdapter.notifyDataSetChanged();
            mCombineAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 声音提醒
     */
    SettingEntry.SettingsListener mMsgAudioListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            // Sound and vibration only change while the master message hint is on; otherwise a tap
            // does nothing.
            if (ConfigUtil.getNewMsgHint(mContext)) {
                boolean bVal = !entry.getChecked();
                ConfigUtil.setMsgSoundHint(mContext, bVal);
                entry.setChecked(bVal);
                mMessageAdapter.notifyDataSetChanged();
                mCombineAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 震动
     */
    SettingEntry.SettingsListener mMsgShakeListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            if (ConfigUtil.getNewMsgHint(mContext)) {
                boolean bVal = !entry.getChecked();
                ConfigUtil.setMsgVibrate(mContext, bVal);
                entry.setChecked(bVal);
                mMessageAdapter.notifyDataSetChanged();
                mCombineAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 设置菜单背景
     */
    SettingEntry.SettingsListener mMenuBgSetListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            // Opens the background settings screen; no value changes here.
            startActivity(new Intent(SettingsActivity.this, BackgroundSettingsActivity.class));
        }
    };

    /**
     * 修改密码/设置密码
     */
    SettingEntry.SettingsListener midifyListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            // Logged-in users go to the password screen; everyone else is sent to the login screen
            // first.
            if (MyApp.isLoginOK()) {
                Intent intent = new Intent(SettingsActivity.this, ModifyLoginPassWordActivity.class);
                // A user with no password gets the "type_set_pwd" extra, so the screen is opened
                // to set a password instead of changing one.
                if (!hasPwd) {
                    intent.putExtra("type_set_pwd", "set_pwd");
                }
                startActivity(intent);
            } else {
                Intent loginIntent = new Intent(SettingsActivity.this, DynamicLoginActivity.class);
                startActivity(loginIntent);
            }
        }
    };

    /**
     * 关闭账户
     */
    SettingEntry.SettingsListener closeAccount = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            startActivity(new Intent(SettingsActivity.this, CloseAccountActivity.class));
        }
    };

    /**
     * 退出登录
     */
    SettingEntry.SettingsListener logoutListener = new SettingEntry.SettingsListener() {
        @Override
        public void doAction(SettingEntry entry) {
            // Logging out needs a network connection. When online it broadcasts "exitApp" and
            // clears the bound phone; when offline it only shows the error toast.
            if (MyApp.isNetworkConnected()) {
                sendBroadcastByType("exitApp");
                MyApp.sBindPhone = null;
            } else {
                showToast(getString(R.string.net_err_try_later));
            }
        }
    };

    private void fillList() {

        // MyApp.sUserInfo must be non-null here. An ifHasPwd value of 1 means the user has a
        // password; any other value means none.
        int ifHasPwd = MyApp.sUserInfo.getIfHasPwd();
        hasPwd = ifHasPwd == 1;

        UserItem user = MyApp.sUserInfo;
        // Fresh adapters and lists on every call, so fillList can run again from the message
        // switch and replace all groups and the combined adapter.
        mMsgAdapter = new SettingsAdapter(mContext);
        mSystemAdapter = new SettingsAdapter(mContext);
        mMessageAdapter = new SettingsAdapter(mContext);
        mUserAdapter = new SettingsAdapter(mContext);
        mAboutAdapter = new SettingsAdapter(mContext);

        ArrayList<SettingEntry> systemEntrys = new ArrayList<>();
        ArrayList<SettingEntry> messageEntries = new ArrayList<>();
        ArrayList<SettingEntry> aboutEntries = new ArrayList<>();
        ArrayList<SettingEntry> userList = new ArrayList<>();
        ArrayList<SettingEntry> msgEntryList = new ArrayList<>();

        // Rows built with the leading 1 argument are the ones given a checked state from stored
        // config; rows built without it only get a label, listener and icon.
        SettingEntry entry = new SettingEntry(1,
                R.string.new_msg_hint, mNewMsgHintSListener);
        entry.setChecked(ConfigUtil.getNewMsgHint(mContext));
        msgEntryList.add(entry);

        entry = new SettingEntry(1,
                R.string.msg_sound_hint, mMsgSoundHintSListener);
        entry.setChecked(ConfigUtil.getMsgSoundHint(mContext));
        msgEntryList.add(entry);


        SettingEntry mItem = new SettingEntry(1, R.string.msg_vibrate_hint, mMsgVibrateHintSListener);
        mItem.setChecked(ConfigUtil.getMsgVibrate(mContext));
        msgEntryList.add(mItem);


        // This row's label is passed as a resolved string, not as a resource id like the other
        // rows.
        SettingEntry systemItem = new SettingEntry(getString(R.string.wipe_cache_tips_text), mWipeCacheListener);
        systemItem.setDrawable(mContext, R.drawable.btn_delete_pressed);
        systemEntrys.add(systemItem);

        systemItem = new SettingEntry(R.string.check_version, mCheckVersionSListener);
        systemItem.setDrawable(mContext, R.drawable.ic_detection);
        systemEntrys.add(systemItem);

        systemItem = new SettingEntry(1,
                R.string.is_show_code_for_xuewei, mShowCodeListener);
        systemItem.setChecked(ConfigUtil.getShowCodeForXueWei(mContext));
        systemItem.setDrawable(mContext, R.drawable.ic_code);
        systemEntrys.add(systemItem);

        systemItem = new SettingEntry(R.string.change_background, mMenuBgSetListener);
        systemItem.setDrawable(mContext, R.drawable.ic_code);
        systemEntrys.add(systemItem);

        SettingEntry messageItem = new SettingEntry(1,
                R.string.message_remind, mNewMsgRemindListener);
        messageItem.setChecked(ConfigUtil.getNewMsgHint(mContext));
        messageItem.setDrawable(mContext, R.drawable.ic__remind);
        messageEntries.add(messageItem);

        messageItem = new SettingEntry(1,
                R.string.sound_remind, mMsgAudioListener);
        messageItem.setChecked(ConfigUtil.getMsgSoundHint(mContext));
        messageItem.setDrawable(mContext, R.drawable.ic_remind_sound);
        messageEntries.add(messageItem);

        messageItem = new SettingEntry(1,
                R.string.vibration_remind, mMsgShakeListener);
        messageItem.setChecked(ConfigUtil.getMsgVibrate(mContext));
        messageItem.setDrawable(mContext, R.drawable.ic_remind_shake);
        messageEntries.add(messageItem);


        /**====================================userList================================================**/
        SettingEntry userItem = new SettingEntry(hasPwd ? R.string.modify_passwd : R.string.set_password, midifyListener);
        userItem.setDrawable(mContext, R.drawable.icon_change_password_pressed);
        userList.add(userItem);

        userItem = new SettingEntry(R.string.close_account, closeAccount);
        userItem.setDrawable(mContext, R.drawable.icon_setting_close_account);
        userList.add(userItem);
        userItem = new SettingEntry(R.string.exit_login, logoutListener);
        userItem.setDrawable(mContext, R.drawable.icon_quit_pressed);
        userList.add(userItem);


        /**=====================================aboutEntries===============================================**/

        SettingEntry aboutItem = new SettingEntry(R.string.about, mAboutSListener);
        aboutItem.setDrawable(mContext,R.drawable.ic_about);
        aboutEntries.add(aboutItem);


        // Each list is handed to its adapter before the adapters are combined below.
        mMsgAdapter.setList(msgEntryList);
        mSystemAdapter.setList(systemEntrys);
        mMessageAdapter.setList(messageEntries);
        mUserAdapter.setList(userList);

        mAboutAdapter.setList(aboutEntries);

        // Sections are added in this order: system, message, user, about. List positions follow
        // this order, and onItemClick relies on the combined adapter to map a position to its
        // item.
        mCombineAdapter = new CombineListAdapter(mContext);
        mCombineAdapter.addSection(R.string.section2, mSystemAdapter);

        mCombineAdapter.addSection(R.string.section5, mMessageAdapter);

        mCombineAdapter.addSection(R.string.section6, mUserAdapter);

        mCombineAdapter.addSection(R.string.section4, mAboutAdapter);
        mListView.setAdapter(mCombineAdapter);
        // Set on every rebuild together with the new combined adapter.
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // A position whose item is not a SettingEntry throws ClassCastException, which the
            // catch below ignores, so such a tap does nothing. A row with a null listener is also
            // skipped.
            SettingEntry item = (SettingEntry) parent.getAdapter().getItem(position);
            SettingEntry.SettingsListener listener = item.getListener();
            if (listener != null) {
                listener.doAction(item);
            }
        } catch (ClassCastException e) {
        }
    }

    /**
     * 功能：广播
     */
    private void sendBroadcastByType(String type) {
        // Each broadcast sent through this helper needs a connection. Offline, no intent goes out
        // and the user sees the try-later toast.
        if (MyApp.isNetworkConnected()) {
            Intent intent = new Intent();
            intent.setAction("welnenix.yangsheng.action.broadcast");
            intent.putExtra("type", type);
            sendBroadcast(intent);
        } else {
            showToast(getString(R.string.net_err_try_later));
        }
    }

    /**
     * 功能：清除缓存
     */
    private void showWipeCacheDialog() {
        // Confirming broadcasts "wipeCache" with no network check; cancelling dismisses the
        // dialog.
        final WipeCacheRemindDialog dialog = new WipeCacheRemindDialog(this);
        dialog.setOnDialogClickListener(new WipeCacheRemindDialog.OnDialogClickListener() {

            @Override
            public void sureAction() {
                Intent intent = new Intent();
                intent.setAction("welnenix.yangsheng.action.broadcast");
                intent.putExtra("type", "wipeCache");
                sendBroadcast(intent);
            }

            @Override
            public void cancelAction() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }



    public static void finishActivity() {
        // Finishes only an instance that is not yet destroyed, then clears the static reference so
        // later calls do nothing.
        if (sInstance != null && !sInstance.isDestroyed()) {
            sInstance.finish();
            sInstance = null;
        }
    }

    /**
     * Empty: taps on the list arrive through onItemClick instead.
     */
    @Override
    public void onClick(View v) {
    }
}
