// Stand-in for the EaseUI kit's com.hyphenate.easeui.ui.EaseChatFragment (kit missing from the tree): the chat
// screen with one user or group (arguments "userId", "chatType" 1 one-to-one / 2 group / 3 room): title bar,
// message list, voice overlay and input menu (text with emoji, hold-to-talk, and the "more" items: camera and
// album, plus what the app registers). Sends through the chat SDK and shows what arrives for this conversation.
// A subclass may inflate its own layout with the ids title_bar, message_list, voice_recorder and input_menu.
package com.hyphenate.easeui.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseAlertDialog;
import com.hyphenate.easeui.widget.EaseChatExtendMenu;
import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class EaseChatFragment extends Fragment implements EMMessageListener {
    public interface EaseChatFragmentListener {
        /** Before a message goes out: the app may add attributes. */
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        /** True when the app handled the tap. */
        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        /** True when the app handled the item (the kit's own action is then skipped). */
        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();

        /** A message of this conversation arrived while the chat is showing. */
        void onMessageReceived(EMMessage message);
    }

    protected static final int REQUEST_CODE_CAMERA = 2;
    protected static final int REQUEST_CODE_LOCAL = 3;
    protected static final int ITEM_TAKE_PICTURE = 1;
    protected static final int ITEM_PICTURE = 2;
    protected static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    protected Bundle fragmentArgs;
    protected int chatType;
    protected String toChatUsername;
    protected String mQid;
    protected EaseTitleBar titleBar;
    protected EaseChatMessageList messageList;
    protected EaseChatInputMenu inputMenu;
    protected EaseVoiceRecorderView voiceRecorderView;
    protected EMConversation conversation;
    protected InputMethodManager inputManager;
    protected ClipboardManager clipboard;
    protected File cameraFile;
    protected EMMessage contextMenuMessage;
    protected boolean isMessageListInited;
    protected int pagesize = 20;
    protected int[] itemStrings = {R.string.attach_take_pic, R.string.attach_picture};
    protected int[] itemdrawables = {R.drawable.take_photo, R.drawable.pictures};
    protected int[] itemIds = {ITEM_TAKE_PICTURE, ITEM_PICTURE};
    protected EaseChatFragmentListener chatFragmentListener;
    protected MyItemClickListener extendMenuItemClickListener;

    /**
     * Builds the title bar, message list, input menu and voice overlay in code and gives them
     * their ids, while EaseUI's own fragment inflates these views from its layout resource.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        android.widget.RelativeLayout root = new android.widget.RelativeLayout(context);
        root.setBackgroundColor(0xFFF2F2F2);
        EaseTitleBar bar = new EaseTitleBar(context);
        bar.setId(R.id.title_bar);
        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(android.widget.RelativeLayout.ALIGN_PARENT_TOP);
        root.addView(bar, lp);
        EaseChatInputMenu menu = new EaseChatInputMenu(context);
        menu.setId(R.id.input_menu);
        lp = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(android.widget.RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(menu, lp);
        EaseChatMessageList list = new EaseChatMessageList(context);
        list.setId(R.id.message_list);
        lp = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(android.widget.RelativeLayout.BELOW, R.id.title_bar);
        lp.addRule(android.widget.RelativeLayout.ABOVE, R.id.input_menu);
        root.addView(list, lp);
        EaseVoiceRecorderView recorder = new EaseVoiceRecorderView(context);
        recorder.setId(R.id.voice_recorder);
        lp = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
        root.addView(recorder, lp);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentArgs = getArguments();
        chatType = fragmentArgs.getInt("chatType", 1);
        if (toChatUsername == null) {
            toChatUsername = fragmentArgs.getString("userId");
        }
        initView();
        setUpView();
    }

    protected void initView() {
        View view = getView();
        titleBar = (EaseTitleBar) view.findViewById(R.id.title_bar);
        messageList = (EaseChatMessageList) view.findViewById(R.id.message_list);
        voiceRecorderView = (EaseVoiceRecorderView) view.findViewById(R.id.voice_recorder);
        inputMenu = (EaseChatInputMenu) view.findViewById(R.id.input_menu);
        extendMenuItemClickListener = new MyItemClickListener();
        registerExtendMenuItem();
        inputMenu.init(null);
        inputMenu.setChatInputMenuListener(new EaseChatInputMenu.ChatInputMenuListener() {
            @Override
            public void onSendMessage(String content) {
                sendTextMessage(content);
            }

            @Override
            public void onBigExpressionClicked(EaseEmojicon emojicon) {
                sendTextMessage(emojicon.getEmojiText());
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                return voiceRecorderView.onPressToSpeakBtnTouch(v, event,
                        new EaseVoiceRecorderView.EaseVoiceRecorderCallback() {
                            @Override
                            public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                                sendVoiceMessage(voiceFilePath, voiceTimeLength);
                            }
                        });
            }
        });
        inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    protected void setUpView() {
        if (chatType == 1) {
            EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
            titleBar.setTitle(user != null && !TextUtils.isEmpty(user.getNickname()) ? user.getNickname() : toChatUsername);
        } else {
            titleBar.setTitle(toChatUsername);
        }
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setRightLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onEnterToChatDetails();
                }
            }
        });
        onConversationInit();
        onMessageListInit();
    }

    protected void registerExtendMenuItem() {
        for (int i = 0; i < itemStrings.length; i++) {
            inputMenu.registerExtendMenuItem(itemStrings[i], itemdrawables[i], itemIds[i], extendMenuItemClickListener);
        }
    }

    protected EMConversation.EMConversationType conversationType() {
        return chatType == 1 ? EMConversation.EMConversationType.Chat
                : chatType == 2 ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.ChatRoom;
    }

    protected void onConversationInit() {
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, conversationType(), true);
        conversation.markAllMessagesAsRead();
    }

    protected void onMessageListInit() {
        messageList.init(toChatUsername, chatType,
                chatFragmentListener != null ? chatFragmentListener.onSetCustomChatRowProvider() : null);
        setListItemClickListener();
        messageList.getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                inputMenu.hideExtendMenuContainer();
                return false;
            }
        });
        isMessageListInited = true;
    }

    protected void setListItemClickListener() {
        messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
            @Override
            public void onUserAvatarClick(String username) {
                if (chatFragmentListener != null) {
                    chatFragmentListener.onAvatarClick(username);
                }
            }

            @Override
            public void onResendClick(final EMMessage message) {
                new EaseAlertDialog(getActivity(), R.string.resend, R.string.confirm_resend, null,
                        new EaseAlertDialog.AlertDialogUser() {
                            @Override
                            public void onResult(boolean confirmed, Bundle bundle) {
                                if (confirmed) {
                                    resendMessage(message);
                                }
                            }
                        }, true).show();
            }

            @Override
            public void onBubbleLongClick(EMMessage message) {
                contextMenuMessage = message;
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageBubbleLongClick(message);
                }
            }

            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatFragmentListener != null && chatFragmentListener.onMessageBubbleClick(message);
            }

            @Override
            public boolean isShowStamp() {
                return true;
            }
        });
    }

    public void setChatFragmentListener(EaseChatFragmentListener listener) {
        this.chatFragmentListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isMessageListInited) {
            messageList.refresh();
        }
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_CAMERA) {
            String fileName = data == null ? null : data.getStringExtra("filename");
            if (!TextUtils.isEmpty(fileName) && new File(fileName).exists()) {
                sendImageMessage(fileName);
            } else if (cameraFile != null && cameraFile.exists()) {
                sendImageMessage(cameraFile.getAbsolutePath());
            }
        } else if (requestCode == REQUEST_CODE_LOCAL) {
            if (data != null && data.getData() != null) {
                sendPicByUri(data.getData());
            }
        }
    }

    // ---- the chat SDK's messages ----

    private boolean isThisConversation(EMMessage message) {
        String id = message.getChatType() == EMMessage.ChatType.Chat ? message.getFrom() : message.getTo();
        return toChatUsername != null && (toChatUsername.equals(id) || toChatUsername.equals(message.conversationId()));
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        boolean mine = false;
        for (EMMessage message : messages) {
            if (isThisConversation(message)) {
                mine = true;
                if (chatFragmentListener != null) {
                    chatFragmentListener.onMessageReceived(message);
                }
            }
        }
        if (mine && isMessageListInited) {
            if (conversation != null) {
                conversation.markAllMessagesAsRead();
            }
            messageList.refreshSelectLast();
        }
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        if (isMessageListInited) {
            messageList.refreshUI();
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        if (isMessageListInited) {
            messageList.refreshUI();
        }
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        if (isMessageListInited) {
            messageList.refreshUI();
        }
    }

    // ---- sending ----

    protected void sendTextMessage(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
    }

    protected void sendVoiceMessage(String filePath, int length) {
        sendMessage(EMMessage.createVoiceSendMessage(filePath, length, toChatUsername));
    }

    protected void sendImageMessage(String imagePath) {
        sendMessage(EMMessage.createImageSendMessage(imagePath, false, toChatUsername));
    }

    protected void sendVideoMessage(String videoPath, String thumbPath, int videoLength) {
        sendMessage(EMMessage.createVideoSendMessage(videoPath, thumbPath, videoLength, toChatUsername));
    }

    /** A picked file: pictures are the files the app picks, so it is sent as a picture. */
    protected void sendFileByUri(Uri uri) {
        // EaseUI's version of this method sends the picked file as a file message, while this stub
        // passes it to the picture path.
        sendPicByUri(uri);
    }

    protected void sendPicByUri(Uri uri) {
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            String[] column = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = getActivity().getContentResolver().query(uri, column, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception ignored) {
            }
            if (path == null || !new File(path).exists()) {
                path = copyToImageDir(uri);
            }
        }
        if (path == null || !new File(path).exists()) {
            Toast.makeText(getActivity(), "找不到图片", Toast.LENGTH_SHORT).show();
            return;
        }
        sendImageMessage(path);
    }

    private String copyToImageDir(Uri uri) {
        File file = new File(PathUtil.getInstance().getImagePath(), "pick" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    protected void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        if (chatFragmentListener != null) {
            chatFragmentListener.onSetMessageAttributes(message);
        }
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == 3) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        if (isMessageListInited) {
            messageList.refreshSelectLast();
        }
    }

    public void resendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.CREATE);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageList.refresh();
    }

    // ---- pictures ----

    protected boolean hasCameraPermissions() {
        return EasyPermissions.hasPermissions(getActivity(), CAMERA_PERMISSIONS);
    }

    protected void requestCameraPermissions() {
        selectPicFromCamera();
    }

    protected void selectPicFromCamera() {
        cameraFile = new File(PathUtil.getInstance().getImagePath(),
                EMClient.getInstance().getCurrentUser() + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(getActivity(),
                getActivity().getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    protected void selectPicFromLocal() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }

    // ---- the rest ----

    /** Asks, then removes every message of this conversation. */
    protected void emptyHistory() {
        new EaseAlertDialog(getActivity(), "提示", "是否清空所有聊天记录", null, new EaseAlertDialog.AlertDialogUser() {
            @Override
            public void onResult(boolean confirmed, Bundle bundle) {
                if (confirmed && conversation != null) {
                    conversation.clearAllMessages();
                    messageList.refresh();
                }
            }
        }, true).show();
    }

    protected void hideKeyboard() {
        View focus = getActivity() == null ? null : getActivity().getCurrentFocus();
        if (focus != null && inputManager != null) {
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void hideTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    /** Back: closes an open panel of the input menu first, else leaves the chat. */
    public void onBackPressed() {
        if (inputMenu == null || inputMenu.onBackPressed()) {
            getActivity().finish();
        }
    }

    /** The "more" items: the app's listener first, then camera and album. */
    public class MyItemClickListener implements EaseChatExtendMenu.EaseChatExtendMenuItemClickListener {
        @Override
        public void onClick(int itemId, View view) {
            if (chatFragmentListener != null && chatFragmentListener.onExtendMenuItemClick(itemId, view)) {
                return;
            }
            switch (itemId) {
                case ITEM_TAKE_PICTURE:
                    requestCameraPermissions();
                    break;
                case ITEM_PICTURE:
                    selectPicFromLocal();
                    break;
                default:
                    break;
            }
        }
    }
}
