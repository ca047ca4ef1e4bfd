/*
 * Connects the Hyphenate chat SDK to the app. init builds the EMOptions, initializes EaseUI with
 * them, and installs providers for sound and vibration, user profiles and notification content. It
 * then adds a connection listener and the message and contact listeners. The helper is a lazily
 * created singleton that keeps the context given to init, and later listener callbacks use that
 * context for broadcasts and the invite database, so init must run before SDK events arrive.
 * Contact events go to optional callbacks registered through the setters.
 */
package com.welnenix.yangsheng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.model.EaseNotifier;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.NetUtils;
import com.welnenix.yangsheng.db.InviteDao;
import com.welnenix.yangsheng.manager.ContactsManager;
import com.welnenix.yangsheng.manager.ConversationManager;
import com.welnenix.yangsheng.manager.EaseUserManager;
import com.welnenix.yangsheng.model.Invite;
import com.welnenix.yangsheng.model.User;
import com.welnenix.yangsheng.ui.ChatActivity;
import com.welnenix.yangsheng.util.MessageUtil;
import com.utils.MyLog;

import java.util.List;

/**
 * 环信初始化
 */
public class HuanXinHelper {
	protected static final String TAG = "HuanXinHelper";
	private static HuanXinHelper instance = null;
	private Context appContext;
	private Handler handler = new Handler();
	protected EMMessageListener messageListener = null;

	private HuanXinHelper() {
	}

	/**
	 * Creates the instance on the first call. The second null check inside the lock keeps two
	 * threads that both saw null from each building one.
	 */
	public static HuanXinHelper getInstance() {
		if (instance == null) {
			synchronized (HuanXinHelper.class) {
				if (instance == null) {
					instance = new HuanXinHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * The steps run in this order: options, EaseUI init, settings provider, user profile provider,
	 * notification provider, connection listener, then the message and contact listeners. The
	 * stored context is what the later listener callbacks use.
	 */
	public void init(Context context) {
		appContext = context;

		EMOptions options = initChatOptions();
		// 初始化环信UI

		EaseUI.getInstance().init(context, options);
		EaseUI.getInstance().setSettingsProvider(new EaseUI.EaseSettingsProvider() {

            @Override
            public boolean isSpeakerOpened() {
                return false;
            }

			@Override
			public boolean isMsgVibrateAllowed(EMMessage message) {
				return !isDisturebOn(message);
			}
			@Override
			public boolean isMsgSoundAllowed(EMMessage message) {
				return !isDisturebOn(message);
			}

			private boolean isDisturebOn(EMMessage message) {
				// For one-to-one chats the conversation id is the sender, and for group or room
				// messages it is the target. A conversation marked "disturbing" silences sound and
				// vibration, but isMsgNotifyAllowed still returns true.
				String chatId = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
				return ConversationManager.getInstance().isOn(chatId, "disturbing");
			}

			@Override
			public boolean isMsgNotifyAllowed(EMMessage message) {
				return true;
			}
		});

		// A failure while initializing the user manager is only printed. The profile provider is
		// then never set, but the rest of init still runs.
		try {
			EaseUserManager.getInstance().init(context, EMClient.getInstance().getCurrentUser());
			EaseUI.getInstance().setUserProfileProvider(username ->
					EaseUserManager.getInstance().getUser(username));
		} catch (Exception e) {
			e.printStackTrace();
		}

		EaseUI.getInstance().getNotifier().setNotificationInfoProvider(
				new EaseNotifier.EaseNotificationInfoProvider() {

					@Override
					public String getTitle(EMMessage message) {
						return null;
					}

					@Override
					public int getSmallIcon(EMMessage message) {
						return 0;
					}

					@Override
					public String getDisplayedText(EMMessage message) {
						return null;
					}

					// 更改通知消息
					@Override
					public String getLatestText(EMMessage message, int fromUsersNum, int messageNum) {
						// Example: 2 senders and 5 messages produce "2" followed by the n_jiuyou
						// text, then "5", then the n_msg text.
						return fromUsersNum + context.getString(R.string.n_jiuyou) + messageNum + context.getString(R.string.n_msg);
					}

					@Override
					public Intent getLaunchIntent(EMMessage message) {
						Intent intent = new Intent(context, ChatActivity.class);
						EMMessage.ChatType chatType = message.getChatType();
						// chatType: 1 单聊, 2 群聊, 3 聊天室
						if (chatType == EMMessage.ChatType.Chat) {
							intent.putExtra("userId", message.getFrom());
							intent.putExtra("chatType", 1);
						} else {
							intent.putExtra("userId", message.getTo());
							if (chatType == EMMessage.ChatType.GroupChat) {
								intent.putExtra("chatType", 2);
							} else {
								intent.putExtra("chatType", 3);
							}
						}
						return intent;
					}
				});

		EMConnectionListener connectionListener = new MyConnectionListener();
        EMClient.getInstance().addConnectionListener(connectionListener);


		// 注册消息和联系人监听
		registerEventListener();
	}

	/**
	 * 设置初始化的options
	 */
	private EMOptions initChatOptions() {
		Log.d(TAG, "init HuanXin Options");

		EMOptions options = new EMOptions();
		// 默认添加好友时，是不需要验证的，改成需要验证
		options.setAcceptInvitationAlways(false);
		// 设置是否需要已读回执
		options.setRequireAck(true);
		// 不自动登录
        options.setAutoLogin(false);

		// 设置是否需要已送达回执
		options.setRequireDeliveryAck(false);

		return options;
	}

	/**
	 * 获取消息通知类
	 */
	public EaseNotifier getNotifier() {
		return EaseUI.getInstance().getNotifier();
	}

	protected void registerEventListener() {
		messageListener = new EMMessageListener() {
			private BroadcastReceiver broadCastReceiver = null;

			@Override
			public void onMessageReceived(List<EMMessage> messages) {
				for (EMMessage message : messages) {
					Log.d(TAG, "onMessageReceived id : " + message.getMsgId());
					Log.d(TAG,"onMessageReceived-ycz: HuanXinHelper收到了message = "+message);
					// in background, do not refresh UI, notify it in
					// notification bar
					String chatId = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
					// 获取当前会话
					EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId);
					// 会话设置了消息免打扰则不通知，否则在没有前台界面时发出通知
					boolean isUpdate = true;
					// This check reads the raw conversation ext field and matches any ext text
					// containing "disturbing". It differs from the ConversationManager.isOn lookup
					// used for sound and vibration.
					if (conversation != null && conversation.getExtField() != null && conversation.getExtField().contains("disturbing")) {
						isUpdate = false;
					}
					if (isUpdate && (!EaseUI.getInstance().hasForegroundActivies())) {
						getNotifier().onNewMsg(message);
					}
					// A non-empty qid attribute sends the message down the question-reply path.
					// Messages without one are instead checked for a doctor sender.
					String qid = message.getStringAttribute("qid", "");
					if (!TextUtils.isEmpty(qid)) {
						// doctor reception and receive question reply msg
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
						// broadcast msg
						intent.setAction("welnenix.ask_doctor_message");
						// Extract field
						intent.putExtra("qid", qid);
						appContext.sendBroadcast(intent);

						// modify from attr
						message.setFrom(message.getFrom() + "_" + qid);

						Log.d(TAG, "onMessageReceived: msg = " + message);
						insertMessageToDBWithQid(message);
					} else {
						User user = ContactsManager.getInstance().findContacts(message.getFrom());
						// 如果不是医生端并且发送人为医生则改变侍诊状态
						if (!MyApp.sUserInfo.isDoctor() && user != null && user.isDoctor()) {
							MessageUtil.sendToServer(message);
						}
					}
				}
			}

			@Override
			public void onCmdMessageReceived(List<EMMessage> messages) {
				for (EMMessage cmdMessage : messages) {
					EMLog.d(TAG, "收到透传消息");
					// 获取消息body
					EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) cmdMessage.getBody();
					String action = cmdMsgBody.action();// 获取自定义action

					EMLog.d(TAG,
							String.format("透传消息：action:%s,message:%s", action, cmdMessage.toString()));
					// Each command message broadcasts the receive_the_passthrough text followed by
					// the action. The receiver below, registered on the first command, shows that
					// value as a toast.
					String hintContent;
                    hintContent = appContext.getString(R.string.receive_the_passthrough);

					IntentFilter cmdFilter = new IntentFilter("hyphenate.demo.cmd.toast");
					// The receiver is registered only once per listener instance and is kept
					// afterward. Later commands reuse it rather than registering again.
					if (broadCastReceiver == null) {
						broadCastReceiver = new BroadcastReceiver() {
							@Override
							public void onReceive(Context context, Intent intent) {
								// 获取自定义参数
								Toast.makeText(appContext, intent.getStringExtra("cmd_value"), Toast.LENGTH_SHORT).show();
							}
						};
						// 注册广播接收者
						appContext.registerReceiver(broadCastReceiver, cmdFilter);
					}

					Intent broadcastIntent = new Intent("hyphenate.demo.cmd.toast");
					// 带上自定义参数
					broadcastIntent.putExtra("cmd_value", hintContent + action);
					// 发送广播
					appContext.sendBroadcast(broadcastIntent, null);
				}
			}

			@Override
			public void onMessageRead(List<EMMessage> messages) {
			}

			@Override
			public void onMessageDelivered(List<EMMessage> message) {
			}

			@Override
			public void onMessageChanged(EMMessage message, Object change) {
			}
		};

		EMClient.getInstance().chatManager().addMessageListener(messageListener);

		// Each callback reads its listener field when the event fires, so the setters work whether
		// called before or after init. An unset listener is simply skipped.
		EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
			@Override
			public void onContactAdded(String username) {
				if (mContactAddedListener != null) {
					mContactAddedListener.onContactAdded(username);
				}
			}

			@Override
			public void onContactInvited(String username, String reason) {
				System.out.println("onContactInvited: username=" + username + ",reason=" + reason);
				if (mContactInvitedListener != null) {
					mContactInvitedListener.onContactInvited(username, reason);
				}
				// The invite is stored whether or not a callback is set.
				insertInvite2DB(username, reason);
			}

			@Override
			public void onFriendRequestAccepted(String username) {
				if (mContactAgreedListener != null) {
					mContactAgreedListener.onContactAgreed(username);
				}
			}

			@Override
			public void onContactDeleted(String username) {
			}

			@Override
			public void onFriendRequestDeclined(String username) {
				MyLog.logd("TAG", "onContactRefused" + username);
				if (mContactRefusedListener != null) {
					mContactRefusedListener.onContactRefused(username);
				}
			}
		});
	}

	protected void insertMessageToDBWithQid(EMMessage message) {
		EMClient.getInstance().chatManager().saveMessage(message);
	}

	private void insertInvite2DB(String username, String reason) {
		// Invites are kept per logged-in user: the DAO is opened with the current username.
		// MyApp.sUserInfo must be set before any invite arrives.
		InviteDao inviteDao = new InviteDao(appContext, MyApp.sUserInfo.mUsername);
        List<Invite> contacts = inviteDao.queryAll();
        // 同一用户已有未处理的邀请时不再重复插入
        for (Invite invite : contacts) {
            if (username.equals(invite.getUsername())){
				// Only a pending invite (accept 0) from the same user blocks the insert. If that
				// user's earlier invite was already handled, a new row is added.
				if (invite.getAccept() == 0) {
					return;
				}
            }
        }
		// A new invite starts pending (0) and records the current epoch milliseconds as a string.
		inviteDao.addInvite(new Invite(username, reason, 0, String.valueOf(System.currentTimeMillis())));
	}

	public boolean isLogin() {
		return EMClient.getInstance().isLoggedInBefore();
	}

	/**
	 * 连接状态监听
	 */
	private class MyConnectionListener implements EMConnectionListener {

		@Override
        public void onConnected() {

        }

		@Override
		public void onDisconnected(final int error) {
			Log.i(TAG, "onDisconnected: start " + Thread.currentThread().getName());
			// 206 is logged as a login on another device and broadcast as
			// com.welnenix.action.multiple.login. 207 does nothing. Any other code only calls
			// NetUtils.hasNetwork.
			switch (error) {
				case 207:
					break;
				case 206:
					Log.i(TAG, "onDisconnected run: 帐号在其他设备登录 error>" + error);
					MyApp.getInstance().sendBroadcast(new Intent("com.welnenix.action.multiple.login"));
					break;
				default:
					NetUtils.hasNetwork(appContext);
					break;
			}
		}
	}

	/**
	 * Each field holds at most one callback. A later setter call replaces the earlier one, and
	 * passing null turns that callback off.
	 */
	private ContactAgreedListener mContactAgreedListener;
	private ContactRefusedListener mContactRefusedListener;
	private ContactInvitedListener mContactInvitedListener;
	private ContactAddedListener mContactAddedListener;

	public void setOnContactAgreedListener(ContactAgreedListener listener) {
		mContactAgreedListener = listener;
	}

	public void setOnContactRefusedListener(ContactRefusedListener listener) {
		mContactRefusedListener = listener;
	}

	public void setOnContactInvitedListener(ContactInvitedListener listener) {
		mContactInvitedListener = listener;
	}

	public void setOnContactAddedListener(ContactAddedListener listener) {
		mContactAddedListener = listener;
	}

	public interface ContactAgreedListener {
		void onContactAgreed(String username);
	}

	public interface ContactRefusedListener {
		void onContactRefused(String username);
	}

	public interface ContactInvitedListener {
		void onContactInvited(String username, String reason);
	}

	public interface ContactAddedListener {
		void onContactAdded(String username);
	}
}
