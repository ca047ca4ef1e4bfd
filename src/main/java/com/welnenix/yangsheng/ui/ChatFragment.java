/*
 * Extends the EaseUI chat screen with this app's clinic features. Doctors get a template-text item
 * and, in single chats, an inquiry-form item; text messages tagged with a "type" attribute (link,
 * inquiry, accept, homework, plan, system) get custom rows and open detail screens when clicked;
 * voice messages play in sequence through a VoicePlayer. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, parses pushed JSON into blacklist and friend flags, and
 * sendTextMessage and sendImageMessage read the blacklist state. Results from launched activities
 * return through onActivityResult by request code and become sent messages or editor text.
 */
package com.welnenix.yangsheng.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMChatManager;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.ui.EaseChatFragment;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowSystem;
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoicePlayClickListener;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.db.UserDetailDao;
import com.welnenix.yangsheng.manager.ContactsManager;
import com.welnenix.yangsheng.model.User;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.util.MessageUtil;
import com.welnenix.yangsheng.util.VoicePlayer;
import com.welnenix.yangsheng.widget.EaseChatRowLink;
import com.welnenix.yangsheng.widget.EaseChatRowPlan;
import com.jx.bean.AjzbbData;
import com.utils.PubFunc;

import java.io.File;
import java.io.FileOutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Acts as its own EaseChatFragmentListener, so the base class calls back here for bubble clicks,
 * avatar clicks, menu items and message attributes. As the VoicePlayer.PlaybackListener it keeps
 * the static play state in EaseChatRowVoicePlayClickListener in step with playback.
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener, VoicePlayer.PlaybackListener{
	
	private static final int MESSAGE_TYPE_SENT_VOICE_CALL = 1;
    private static final int MESSAGE_TYPE_RECV_VOICE_CALL = 2;
    private static final int MESSAGE_TYPE_SENT_VIDEO_CALL = 3;
    private static final int MESSAGE_TYPE_RECV_VIDEO_CALL = 4;
    /**
     * Row-type values that getCustomChatRowType returns for "accept" messages, split by message
     * direction.
     */
    private static final int MESSAGE_TYPE_SENT_DOCINFO_CALL = 102;
    private static final int MESSAGE_TYPE_RECV_DOCINFO_CALL = 103;

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. They are a
     * separate number space from the ITEM_ ids, so REQUEST_CODE_SELECT_VIDEO and ITEM_VIDEO can
     * share the value 11.
     */
    protected static final int REQUEST_CODE_GROUP_DETAIL = 13;
    protected static final int REQUEST_CODE_CONTEXT_MENU = 14;
    protected static final int REQUEST_CODE_ADD_MODEL_TEXT = 15;
    protected static final int REQUEST_CODE_SELECT_PLAN = 16;
    private static final int REQUEST_CODE_SELEST_DOCINFO = 101;
    protected static final int REQUEST_CODE_SELECT_FILE = 12;
    protected static final int REQUEST_CODE_SELECT_VIDEO = 11;

    /**
     * Extend-menu item ids compared in onExtendMenuItemClick; ITEM_FILE and ITEM_VIDEO lead to the
     * same picker.
     */
    protected static final int ITEM_VIDEO = 11;
    protected static final int ITEM_FILE = 12;
    protected static final int ITEM_VOICE_CALL = 13;
    protected static final int ITEM_VIDEO_CALL = 14;
    protected static final int ITEM_ADD_MODEL = 15;
    protected static final int ITEM_WEN_ZHEN = 16;
    protected static final int ITEM_SHE_ZHEN = 17;
    protected static final int ITEM_JIHUA = 300;

    /**
     * Values of the "type" message attribute that pick both the custom chat row and the click
     * handler for a text message.
     */
    public static final String TYPE_TREAT_PLAN = "plan";
    public static final String TYPE_INQUIRY = "inquiry";
    public static final String TYPE_ACCEPT = "accept";
    public static final String TYPE_TASK = "homework";

    /**
     * Request code for the inquiry web page opened by showInquiryDetails; a RESULT_OK under it
     * sends the completion notice.
     */
    public static final int INQUIRY_CODE = 100;

    /**
     * Static so other classes can read it through getCurrentChatType without holding the fragment.
     * It is set in onActivityCreated and reset to 0 in onDestroy.
     */
    private static int sChatType;
    
    /**
     * Starts true and only becomes false when a "delFriend" push arrives; once it is false,
     * isFriend returns false without reading the user table.
     */
    private boolean friendsStatus = true;
    /**
     * Set by "blackFriend" pushes in parseMsg; when true, isBeBlack returns true without reading
     * the local user table.
     */
    private boolean inBlackList;
    /**
     * When true, onSetMessageAttributes adds the "em_robot_message" attribute to outgoing
     * messages.
     */
    private boolean isRobot;
        
    /**
     * Chooses what requestCameraPermissions launches once the permission is held: CameraActivity
     * when true, the ordinary camera capture otherwise.
     */
    protected boolean isSheZhen = false;

    /**
     * Replaced on each voice-bubble click; the previous player is stopped first so two sequences
     * never play at once.
     */
    private VoicePlayer mVoicePlayer;
    /**
     * Maps each queued voice file URI back to its message, so the playback callbacks can find
     * which row to mark as playing or listened.
     */
    private Map<Uri, EMMessage> voice2Msgs;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setUpView() {
        // Registering the listener before super.setUpView() means it is already in place while the
        // base setup runs.
        setChatFragmentListener(this);
        super.setUpView();
    }

    @Override
    protected void registerExtendMenuItem() {
    	 // Base items are registered first, so the doctor-only items follow them in the menu; the
    	 // inquiry-form item is offered only in single chats.
    	 super.registerExtendMenuItem();
    	 
    	 if(MyApp.sUserInfo.isDoctor()){
             inputMenu.registerExtendMenuItem(R.string.templete_text, R.drawable.templete, ITEM_ADD_MODEL, extendMenuItemClickListener);
             if(isSingleChat()){
                 inputMenu.registerExtendMenuItem(R.string.wen_zhen_dan, R.drawable.btn_single_gray, ITEM_WEN_ZHEN, extendMenuItemClickListener);
             }
    	 }
    }
    
    public static int getCurrentChatType() {
        return sChatType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // An optional "sysMsg" argument is inserted into the conversation as a local system
        // message, which gets the system row type.
        Bundle bundle = getArguments();
        if(bundle!=null){
            String msg = bundle.getString("sysMsg");
            if(!TextUtils.isEmpty(msg)){
                insertSystemMessage(msg);
            }
        }
        // chatType is a base-class field, so it is copied only after super.onActivityCreated has
        // run.
        sChatType = chatType;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Context-menu results use their own result codes (1 and 2), so they are handled before,
        // and independently of, the RESULT_OK check below.
        if(requestCode == REQUEST_CODE_CONTEXT_MENU) {
            switch (resultCode) {
            case 1: // 复制消息
                clipboard.setText(((EMTextMessageBody) contextMenuMessage.getBody()).getMessage());
                break;
            case 2: // 删除消息
                conversation.removeMessage(contextMenuMessage.getMsgId());
                messageList.refresh();
                break;
            default:
                break;
            }
        }
        
        // Every other request code only acts on RESULT_OK; cancelled pickers fall through without
        // doing anything.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_MODEL_TEXT:
                    String result = data.getStringExtra("result");
                    inputMenu.getPrimaryMenu().getMsgEdit().setText(result);
                    break;
                case REQUEST_CODE_SELECT_FILE:
                	if(data != null){
                		 Uri selectFileUri = data.getData();
                         if(selectFileUri != null) {
                             sendFileByUri(selectFileUri);
                         }
                	}
                   
                    break;
                case REQUEST_CODE_SELECT_VIDEO:
                    if(data != null) {
                        int duration = data.getIntExtra("dur", 0);
                        String videoPath = data.getStringExtra("path");
                        // The thumbnail file is named with the current time in milliseconds. It is
                        // written as a JPEG at quality 100 and the stream is closed in the finally
                        // block before the video message refers to its path. Any exception while
                        // writing it is caught, and then no video message is sent.
                        File file = new File(PathUtil.getInstance().getImagePath(), "thvideo" + System.currentTimeMillis());
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Video.Thumbnails.MICRO_KIND);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            } finally {
                                fos.close();
                            }
                            sendVideoMessage(videoPath, file.getAbsolutePath(), duration);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                    // The inquiry page returned OK, so a text notice that the form was completed
                    // is sent to the peer.
                    case INQUIRY_CODE:
                        inquiryCompletes();
                        break;
                    case REQUEST_CODE_SELECT_PLAN:
                        // The plan name from the picker is turned into a plan JSON payload by
                        // getTreatPlan inside sendTreatPlan.
                        if(data != null){
                            String planName = data.getStringExtra("plan_package");
                            
                            sendTreatPlan(planName);
                        }

                        break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterMessageReceiver in onDestroy; blacklist and friend pushes are only
        // seen while this fragment exists.
        registerMessageReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting the static chat type tells readers of getCurrentChatType that no chat screen
        // is active.
        sChatType = 0;
        unregisterMessageReceiver();

        // The play state is static, so it is cleared here; otherwise a later chat screen would
        // still show this message as playing. The listener is detached before stopNow so the
        // player's callbacks never reach a destroyed fragment.
        EaseChatRowVoicePlayClickListener.playMsgId = null;
        EaseChatRowVoicePlayClickListener.isPlaying = false;
        if (mVoicePlayer != null) {
            mVoicePlayer.setPlaybackListener(null);
            mVoicePlayer.stopNow();
        }
    }
    
    protected boolean isSingleChat(){
    	// In this code chatType 1 means a one-to-one chat; onPlayStarted uses the same test before
    	// sending read acks.
    	return chatType == 1;
    }
    
    @Override
	protected void sendVoiceMessage(String filePath, int length) {
		super.sendVoiceMessage(filePath, length);
		
	}

	@Override
    protected void sendMessage(final EMMessage message) {
		// The status callback only acts on success. When the current user is not a doctor and the
		// peer is a doctor contact, the message is also forwarded with MessageUtil.sendToServer,
		// but only if its "qid" attribute lookup returns null; a HyphenateException from that
		// lookup is printed and skips the forward. Errors and progress are ignored.
		message.setMessageStatusCallback(new EMCallBack() {

			@Override
			public void onSuccess() {
				// The callback is cleared first, so the forwarding logic runs at most once per
				// message.
				message.setMessageStatusCallback(null);
				User user = ContactsManager.getInstance().findContacts(toChatUsername);
				if(!MyApp.sUserInfo.isDoctor()) {
					if(user != null && user.isDoctor()) {
						try {
							if(message.getStringAttribute("qid") == null) {
								MessageUtil.sendToServer(message);
							}
						} catch (HyphenateException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {	
				
			}
		});
    	
        super.sendMessage(message);
    }

    @Override
    protected void sendTextMessage(String content) {
        super.sendTextMessage(content);
        // The message is still sent; afterwards a local notice is added to the conversation when a
        // single-chat peer has blacklisted the user.
        if(isSingleChat() && isBeBlack()){
            insertMessageToDB(getString(R.string.has_add_blacklist));
        }
    }

    @Override
    protected void sendImageMessage(String imagePath) {
        super.sendImageMessage(imagePath);
        if(isSingleChat() && isBeBlack()){
            insertMessageToDB(getString(R.string.has_add_blacklist));
        }
    }
    
    protected EMMessage createSentTextMsg(String sendTxt) {
    	// Builds a message that is only stored locally: its status is set to SUCCESS and its time
    	// to now, so it shows as delivered without going through the chat manager's send.
    	EMMessage imMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
    	imMsg.addBody(new EMTextMessageBody(sendTxt));
    	imMsg.setStatus(EMMessage.Status.SUCCESS);
    	imMsg.setTo(toChatUsername);
    	imMsg.setFrom(MyApp.sUserInfo.mUsername);
    	imMsg.setMsgTime(System.currentTimeMillis());
    	
    	return imMsg;
    }

    protected void insertSystemMessage(String msgTxt) {
        final EMMessage imMsg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        imMsg.addBody(new EMTextMessageBody(msgTxt));
        imMsg.setStatus(EMMessage.Status.SUCCESS);
        imMsg.setTo(toChatUsername);
        imMsg.setFrom(MyApp.sUserInfo.mUsername);
        // The "system" type makes CustomChatRowProvider choose the EaseChatRowSystem row for this
        // message.
        imMsg.setAttribute("type", "system");
        imMsg.setMsgTime(System.currentTimeMillis());
        EMChatManager cManager = EMClient.getInstance().chatManager();


        List<EMMessage> emInfos = new ArrayList<EMMessage>();
        emInfos.add(imMsg);
        EMConversation conversation = getConversation();
        if(conversation!=null){
            // The message is added both to the in-memory conversation and, through importMessages,
            // to the chat manager's storage. The list is then refreshed so it appears at once.
            conversation.insertMessage(imMsg);
        }

        cManager.importMessages(emInfos);
        messageList.refresh();
    }

    protected EMMessage insertMessageToDB(String msgTxt){
        // Same steps as insertSystemMessage but without the "system" type, so the notice shows as
        // an ordinary sent text. The message is returned to the caller.
        EMMessage imMsg = createSentTextMsg(msgTxt);
        EMChatManager cManager = EMClient.getInstance().chatManager();
        
		List<EMMessage> emInfos = new ArrayList<EMMessage>();
        emInfos.add(imMsg);
        EMConversation conversation = getConversation();
        if(conversation!=null){
        	conversation.insertMessage(imMsg);
        }

        cManager.importMessages(emInfos);
        messageList.refresh();

		return imMsg;
    }

    protected EMConversation getConversation(){
        EMChatManager cManager = EMClient.getInstance().chatManager();
        // Lazily fills the base class's conversation field for the current peer, so later calls
        // reuse the same object.
        if(conversation == null){
            conversation = cManager.getConversation(toChatUsername);
        }

        return conversation;
    }

    private void registerMessageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // Listens for the app's custom push action at high priority. From API 33 on, the export
        // flag is passed; RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        intentFilter.setPriority(1000);
        intentFilter.addAction("com.action.sns_message_action");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiver, intentFilter);
        }
    }

    private void unregisterMessageReceiver() {
        // receiver is assigned where it is declared, so this check only guards against it having
        // been cleared.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }
    
    private void parseMsg(String customMsg){
        try {
            // Expects {"data":{"message":{"type":...}}}. For "blackFriend", a black_flag of 0
            // removes operate_uid from the SDK blacklist; any other value, including a missing
            // flag (default -100), adds it. For example, black_flag 1 calls
            // addUserToBlackList(uid, true) and sets inBlackList to true. "delFriend" sets
            // friendsStatus to false, and other types are ignored.
            JSONObject jsonObject = new JSONObject(customMsg);
            JSONObject data = jsonObject.optJSONObject("data");
            JSONObject message = data.optJSONObject("message");
            String msgType = message.optString("type");
            if(msgType.equals("blackFriend")){
                String beBlackUid = message.optString("operate_uid");
                if(message.optInt("black_flag", -100)== 0){
                    EMClient.getInstance().contactManager().removeUserFromBlackList(beBlackUid);
                    inBlackList = false;
                }else{
                    EMClient.getInstance().contactManager().addUserToBlackList(beBlackUid, true);
                    inBlackList = true;
                }
            }else if(msgType.equals("delFriend")){
                friendsStatus = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HyphenateException e) {
            e.printStackTrace();
        }

    }

    private void addOrRemoveToBlackList(final boolean isAdd, final String uid){
        // The web call runs on its own thread because it goes over the network. isAdd true sends 0
        // and false sends 1, and an UnknownHostException is only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WebUserService.addToBlacklist(uid, isAdd ? 0 : 1);
                } catch ( UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private boolean isFriend(String userId){
        if(!friendsStatus){
            return false;
        }
        // Scans the whole local user table and matches on uid.
        List<User> users = getUsersList();
        for(User user:users){
            if(user.getUid().equals(userId)){
                return  true;
            }
        }
        return false;
    }

    private List<User> getUsersList(){
        return UserDetailDao.getInstance(getActivity()).queryAllUser();
    }

    /**
     * Reports whether the chat partner has blacklisted the current user. A pushed flag wins;
     * otherwise the partner's local user record must have beBlack equal to 1. No record means
     * false.
     */
    private boolean isBeBlack(){
        if(inBlackList){
            return true;
        }
        List<User> users = getUsersList();
        for(User user:users){
            if(user.getUid().equals(toChatUsername)){
                if(user.getBeBlack() == 1){
                    return true;
                }
            }
        }
        return false;
    }
  
    @Override
	public void onSetMessageAttributes(EMMessage message) {
		if(isRobot){
			//设置消息extension属性
			message.setAttribute("em_robot_message", isRobot);
		}
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		// A new provider is built on each call; it holds no state beyond its constants.
		return new CustomChatRowProvider();
	}
	
	@Override
	public void onAvatarClick(String username) {
        UserDetailMsgActivity.start(getActivity(), username);
	}
	
	@Override
	public void onEnterToChatDetails() {
	}
	
	/**
	 * The whole JSON string is passed on as share_info, while title and link_url are also pulled
	 * out for the web page.
	 */
	private void showArticleDetails(String articleInfo) {
		try {
			JSONObject jsonObj = new JSONObject(articleInfo);
			Intent intent = new Intent();
			intent.setClass(getActivity(), WebPageActivity.class);
			intent.putExtra("title", jsonObj.optString("title"));
			intent.putExtra("link_url", jsonObj.optString("link_url"));
			intent.putExtra("share_info", articleInfo);
			startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onMessageBubbleClick(EMMessage message) {
		// Returning true consumes the click; false lets the base class do its default. For text
		// messages the type comes from the throwing getStringAttribute, so a message without a
		// "type" attribute lands in the catch block and returns false. "accept" messages are
		// consumed without action.
		try {
			if(message.getType() == EMMessage.Type.TXT) {
				String type = message.getStringAttribute("type");
				if("link".equals(type)) {
					EMTextMessageBody textBody = (EMTextMessageBody) message.getBody();
					showArticleDetails(textBody.getMessage());
					return true;
				} else if(TYPE_INQUIRY.equals(type)){
                    EMTextMessageBody textBody = (EMTextMessageBody) message.getBody();
                    showInquiryDetails(textBody.getMessage());
                    return true;
                } else if(TYPE_ACCEPT.equals(type)){
                        return true;
                }
                else if(TYPE_TASK.equals(type)) {
                    EMTextMessageBody textBody = (EMTextMessageBody) message.getBody();
                    showGroupTaskDetail(textBody.getMessage());
                    return true;
                } else if(TYPE_TREAT_PLAN.equals(type)) {
                    EMTextMessageBody textBody = (EMTextMessageBody) message.getBody();
                    showTreatPlanDetail(textBody.getMessage());
                    return true;
                }
			} else if (message.getType() == EMMessage.Type.VOICE) {
                // A click on the message that is already playing acts as a stop toggle: playback
                // ends, the static state is cleared and the rows redraw.
                if(EaseChatRowVoicePlayClickListener.playMsgId != null &&
                        EaseChatRowVoicePlayClickListener.playMsgId.equals(message.getMsgId()) &&
                        EaseChatRowVoicePlayClickListener.isPlaying){
                    if(mVoicePlayer != null){
                        mVoicePlayer.stopNow();
                    }
                    EaseChatRowVoicePlayClickListener.playMsgId = null;
                    EaseChatRowVoicePlayClickListener.isPlaying = false;
                    messageList.refreshUI();
                    return true;
                }
                // Any other voice click builds a fresh queue starting at this message, stops the
                // old player and plays the queue with a new player. The new player reports back to
                // this fragment through onPlayStarted and onPlayCompleted.
                List<Uri> speechVoice2Play =  buildVoiceList(message);
                Log.d("EaseChatFragment", "voice list=" + speechVoice2Play);
                if(mVoicePlayer != null) {
                    mVoicePlayer.stopNow();
                }
                mVoicePlayer = new VoicePlayer();
                mVoicePlayer.setPlaybackListener(ChatFragment.this);
                mVoicePlayer.playAll(getActivity(), speechVoice2Play);
                return true;
            }
		} catch (HyphenateException e) {
			e.printStackTrace();
		}
		return false;
	}

    private void showTreatPlanDetail(String planInfo) {
        try {
            // Only the title reaches PrescriptionDetailActivity, as "tagName".
            JSONObject jsonObj = new JSONObject(planInfo);
            Intent intent = new Intent();
            intent.setClass(getActivity(), PrescriptionDetailActivity.class);
            intent.putExtra("tagName", jsonObj.optString("title"));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Collects the voice messages from the clicked one onwards; if the clicked one
     * was already listened to, only that one is played.
     */
    private List<Uri> buildVoiceList(EMMessage cur) {
        // Walks the adapter in display order and starts collecting at the clicked message. For
        // example, with rows [V1, text, V2, V3] and V2 clicked and not yet listened, the result is
        // [V2, V3]; if V2 was listened, it is [V2]. If the clicked message is not in the list, the
        // result is empty. voice2Msgs is rebuilt on every call.
        voice2Msgs = new HashMap<Uri, EMMessage>();
        List<Uri> voiceList = new ArrayList<>();
        int count = messageList.getCount();
        boolean speechVoice = false;
        for (int i = 0; i < count; ++i) {

            EMMessage msg = messageList.getItem(i);

            if (cur.getMsgId().equals(msg.getMsgId())) {
                speechVoice = true;
            }

            if (!speechVoice) {
                continue;
            }

            if (msg.getType() == EMMessage.Type.VOICE) {
                EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) msg.getBody();
                Uri voice = Uri.fromFile(new File(voiceBody.getLocalUrl()));
                voice2Msgs.put(voice, msg);
                voiceList.add(voice);
                if(cur.isListened()){
                    break;
                }
            }
        }

        return voiceList;
    }

    private void showInquiryDetails(String inquiryInfo) {
        try {
            JSONObject jsonObj = new JSONObject(inquiryInfo);
            // Opened for a result under INQUIRY_CODE, so returning with RESULT_OK leads to
            // inquiryCompletes. Doctors get a rewritten link.
            Intent intent = new Intent(getActivity(), WebPageActivity.class);
            intent.putExtra("title", jsonObj.optString("title"));
            intent.putExtra("link_url", getDetailInquiryLinkUrl(jsonObj.optString("link_url")));
            intent.putExtra("share_info", jsonObj.optString("desc"));
            startActivityForResult(intent, INQUIRY_CODE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showGroupTaskDetail(String taskInfo) {
        try {
            // Only taskid and groupid are passed on; an ActivityNotFoundException is caught along
            // with JSON errors.
            JSONObject jsonObj = new JSONObject(taskInfo);
            String publisherUid = jsonObj.optString("publisherUid");

            Intent intent = new Intent();
            intent.putExtra("taskId", jsonObj.optString("taskid"));
            intent.putExtra("groupId", jsonObj.optString("groupid"));
            startActivity(intent);

        } catch (JSONException | ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private String getDetailInquiryLinkUrl(String url){
        if(MyApp.sUserInfo.isDoctor()){
            // String.replace changes every "?" into "/info?", then each "//" not preceded by ":"
            // collapses to "/", which keeps the scheme's "//". For example, "a/form/?x=1" becomes
            // "a/form//info?x=1" and then "a/form/info?x=1".
            return url.replace("?", "/info?").replaceAll("(?<!:)//", "/");
        }
        return url;
    }


    protected void inquiryCompletes(){
        // Sent directly through the chat manager, so the sendMessage override and its status
        // callback do not apply.
        EMMessage imMsg = EMMessage.createTxtSendMessage(getString(R.string.write_inquiry_completes), toChatUsername);
        EMClient.getInstance().chatManager().sendMessage(imMsg);
    }

    private String getInquiryLinkUrl(String inputUrl) {
        // Appends did (current user), uid (peer), a timestamp in seconds, and sign. sign is the
        // MD5 of the user name, peer name, timestamp and a fixed suffix joined in that order, so
        // with user d, peer u and timestamp t it is toMd5(d + u + t + suffix). The input URL is
        // assumed to have no query string yet, since "?" is always added.
        StringBuilder ret = new StringBuilder(inputUrl);
        long timestamp = System.currentTimeMillis() / 1000;
        ret.append("?did=");
        ret.append(MyApp.sUserInfo.mUsername);
        ret.append("&uid=");
        ret.append(toChatUsername);
        ret.append("&timestamp=");
        ret.append(timestamp);
        ret.append("&sign=");
        ret.append(PubFunc.toMd5(MyApp.sUserInfo.mUsername + toChatUsername + timestamp + "SIGN_SALT_PLACEHOLDER"));

        return ret.toString();
    }

    @Override
	public void onMessageBubbleLongClick(EMMessage message) {
        // The dialog reports delete and copy through listener, which acts on the base class's
        // contextMenuMessage.
        new ContextMenuDialog(getActivity(), message, listener).show();
	}

    ContextMenuDialog.Listener listener = new ContextMenuDialog.Listener() {
        @Override
        public void onDelete() {
            conversation.removeMessage(contextMenuMessage.getMsgId());
            messageList.refresh();
        }

        @Override
        public void onCopy() {
            clipboard.setText(((EMTextMessageBody) contextMenuMessage.getBody()).getMessage());
        }

        @Override
        public void onForward() {
        }
    };
		
	@Override
	public boolean onExtendMenuItemClick(int itemId, View view) {
		// Always returns false, whichever item was handled.
		switch (itemId) {
        case ITEM_VOICE_CALL:
            startVoiceCall();
            break;
        case ITEM_VIDEO_CALL:
            startVideoCall();
            break;
        case ITEM_FILE: //file
        case ITEM_VIDEO:
        	selectFileFromLocal();
        	break;
        case ITEM_ADD_MODEL:
        	startModel();
        	break;
        case ITEM_WEN_ZHEN:
            sendInquiry();
        	break;
        default:
            break;
		}
		
		return false;
	}

    protected void sendInquiry(){
        // The payload from getInquiry is tagged "inquiry", so it shows as a link row and a click
        // on it opens showInquiryDetails. It is sent through the chat manager directly, bypassing
        // the sendMessage override.
        String text= getInquiry();//分享问诊单
        EMMessage imMsg = EMMessage.createTxtSendMessage(text, toChatUsername);
        imMsg.setChatType(EMMessage.ChatType.Chat);
        imMsg.setAttribute("type", "inquiry");
        EMClient.getInstance().chatManager().sendMessage(imMsg);
    }

    protected void sendTreatPlan(String planInfo){
        // Sent with the "plan" type, so CustomChatRowProvider renders it with EaseChatRowPlan and
        // a click opens showTreatPlanDetail.
        EMMessage imMsg = EMMessage.createTxtSendMessage(getTreatPlan(planInfo), toChatUsername);
        imMsg.setChatType(EMMessage.ChatType.Chat);
        imMsg.setAttribute("type", TYPE_TREAT_PLAN);
        EMClient.getInstance().chatManager().sendMessage(imMsg);
    }

    protected String getTreatPlan(String planInfo){
        // Builds {"title": planInfo, "desc": ...}. desc is the getZhengzhuang value of the first
        // AjzbbData whose name matches, or "" when planInfo is empty or nothing matches. A null
        // planInfo leaves no title key, because JSONObject.put with a null value removes the
        // mapping.
        JSONObject jsonObj = new JSONObject();
        List<AjzbbData> list = null;
        AjzbbData planData = null;
        try{
            boolean isSys = !TextUtils.isEmpty(planInfo);
            if(isSys){
                list = AjzbbDataDao.getInstance(getActivity()).searchListByArg("name", planInfo);

                if(null != list && list.size() > 0){
                    planData = list.get(0);
                }
            }

            jsonObj.put("title", planInfo);
            jsonObj.put("desc", null != planData ? planData.getZhengzhuang() : "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

    protected String getInquiry(){
        // Builds the inquiry card payload: a thumbnail, localized title and description, and a
        // form link signed by getInquiryLinkUrl with the current user and peer.
        JSONObject jsonObj = new JSONObject();
        try{
        	jsonObj.put("thumb_url", "http://data.clinic-app.example/logo/wzd.png");
            jsonObj.put("title", getString(R.string.fill_it));
            jsonObj.put("desc", getString(R.string.fill_info));
            jsonObj.put("link_url", getInquiryLinkUrl("http://forms.clinic-app.example/"));
        }catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObj.toString();
    }

	protected void startVideoCall() {
	}

	protected void startVoiceCall() {
	}
	
	protected void startModel() {
		startActivityForResult(new Intent(getActivity(), ModelTextActivity.class), REQUEST_CODE_ADD_MODEL_TEXT);
	}
	
	protected void selectFileFromLocal() {
        Intent intent = null;
        // Below KitKat any openable file type is offered; from KitKat on, the gallery image picker
        // is used. Either result arrives under REQUEST_CODE_SELECT_FILE and is sent with
        // sendFileByUri.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
    }
	
	@Override
	public void onMessageReceived(EMMessage message) {
	}

    @Override
	public void onPlayStarted(final Uri uri) {
        // The work is posted to the UI thread because it changes row state and refreshes the list.
        // URIs not queued by the last buildVoiceList find no message and are ignored. Received
        // messages get a read ack (single chat only, and only if not yet acked) and are marked
        // listened both in memory and in storage.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voice2Msgs != null) {
                    EMMessage msg = voice2Msgs.get(uri);

                    if (msg != null) {
                        EaseChatRowVoicePlayClickListener.playMsgId = msg.getMsgId();
                        EaseChatRowVoicePlayClickListener.isPlaying = true;
                        if (msg.direct() == EMMessage.Direct.RECEIVE) {
                            if (!msg.isAcked() && chatType == 1) {
                                try {
                                    EMClient.getInstance().chatManager().ackMessageRead(msg.getFrom(), msg.getMsgId());
                                } catch (HyphenateException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!msg.isListened()) {
                                msg.setListened(true);
                                EMClient.getInstance().chatManager().setMessageListened(msg);
                            }
                        }
                        messageList.refreshUI();
                    }
                }
            }
        });
	}
    @Override
	public void onPlayCompleted(Uri uri, Exception exception) {
        // Clears the static play state and redraws the rows for a queued URI; the exception
        // argument is not examined, so a failure is treated like a normal end.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (voice2Msgs != null) {
                    EMMessage msg = voice2Msgs.get(uri);
                    if (msg != null) {
                        EaseChatRowVoicePlayClickListener.playMsgId = null;
                        EaseChatRowVoicePlayClickListener.isPlaying = false;
                        messageList.refreshUI();
                    }
                }
            }
        });
	}

    /**
     * Empty or missing "snsMessage" extras are dropped before parsing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String customMsg = intent.getStringExtra("snsMessage");
            if (TextUtils.isEmpty(customMsg)) {
                return;
            }
            parseMsg(customMsg);
        }
    };

    /**
     * Row type 0 leaves the message to EaseUI's built-in rows. Only link or inquiry, task, system
     * and plan types build a row in getCustomChatRow; any other type yields null.
     */
    private final class CustomChatRowProvider implements EaseCustomChatRowProvider {

		private static final int MSG_TYPE_RECV_LINK = 1;
		private static final int MSG_TYPE_SEND_LINK = 2;
		private static final int MSG_TYPE_SYSTEM = 3;
		private static final int MSG_TYPE_TASK = 4;
        private static final int MSG_TYPE_PLAN = 5;

        @Override
		public int getCustomChatRowTypeCount() {
			return 6;
		}
		
		@Override
		public int getCustomChatRowType(EMMessage message) {
			int ret = 0;
			if(message.getType() == EMMessage.Type.TXT) {
				// The overload with a default does not throw, so messages without a "type"
				// attribute get "unkown" and reach none of the branches.
				String type = message.getStringAttribute("type", "unkown");
				if("link".equals(type) || type.equals(TYPE_INQUIRY)) {
					ret = (message.direct() == EMMessage.Direct.RECEIVE) ? 
							MSG_TYPE_RECV_LINK : MSG_TYPE_SEND_LINK;
				} else if ("system".equals(type)){
                    ret = MSG_TYPE_SYSTEM;
                } else if("homework".equals(type)) {
                    ret = MSG_TYPE_TASK;
                } else if(type.equals(TYPE_ACCEPT)){
                    // Unlike the other branches, "accept" returns the DOCINFO constants of the
                    // fragment rather than this class's MSG_TYPE_ values.
                    ret = (message.direct() == EMMessage.Direct.RECEIVE) ? MESSAGE_TYPE_RECV_DOCINFO_CALL : MESSAGE_TYPE_SENT_DOCINFO_CALL;
                } else if(type.equals(TYPE_TREAT_PLAN)){
                    ret = MSG_TYPE_PLAN;
                }
			}
			return ret;
		}

		@Override
		public EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter) {
			EaseChatRow chatRow = null;
			int type = getCustomChatRowType(message);
			switch(type) {
			case MSG_TYPE_RECV_LINK:
			case MSG_TYPE_SEND_LINK:
				chatRow = new EaseChatRowLink(getActivity(), message, position, adapter);
				break;
            case MSG_TYPE_TASK:
                // Homework tasks reuse the link row, with the extra argument 10.
                chatRow = new EaseChatRowLink(getActivity(), message, position, adapter, 10);
                break;
            case MSG_TYPE_SYSTEM:
                chatRow = new EaseChatRowSystem(getActivity(), message, position, adapter);
                break;
            case MSG_TYPE_PLAN:
                chatRow = new EaseChatRowPlan(getActivity(), message, position, adapter);
                break;
			}
			
			return chatRow;
		}
	}

    public void clearHistoty() {
        // Delegates to the base class's emptyHistory.
        emptyHistory();
    }

    protected void sheZhen(){
        Intent intent = new Intent();
        intent.setClass(getActivity(), CameraActivity.class);
        // The result returns under the base class's REQUEST_CODE_CAMERA.
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    @Override
    protected void requestCameraPermissions() {
        // From Android M on, runtime permissions are checked. If they are missing, EasyPermissions
        // asks for CAMERA_PERMISSIONS with request code 12304 and a rationale dialog, and nothing
        // is launched here. Below M, permissions are granted at install, so the camera action runs
        // directly. Any exception is logged rather than thrown.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasCameraPermissions()) {
                    if (isSheZhen) {
                        sheZhen();
                    } else {
                        selectPicFromCamera();
                    }
                } else {
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(this, 12304,
                                    CAMERA_PERMISSIONS)
                                    .setRationale(R.string.request_permission_camera_storage)
                                    .setPositiveButtonText(R.string.request_permission_rationale_pbtn_text)
                                    .setNegativeButtonText(R.string.request_permission_rationale_nbtn_text)
                                    .build());
                }
            } else {
                if (isSheZhen) {
                    sheZhen();
                } else {
                    selectPicFromCamera();
                }
            }
        } catch (Exception e) {
            com.utils.Log.e(e);
        }
    }

}
