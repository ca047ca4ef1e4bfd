// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMClient (not served by any registry).
// Signs in against the in-JVM chat server stand-in (ChatServer); what the server holds for the signed-in user is
// handed to the listeners on the main thread.
package com.hyphenate.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.PathUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient sInstance = new EMClient();

    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private Context context;
    private Handler handler;
    private volatile String currentUser;

    public static EMClient getInstance() {
        return sInstance;
    }

    /** Start of the app's process: nobody is signed in yet and no listener is registered. */
    public void init(Context context, EMOptions options) {
        // The options argument is never read here, and a user still signed in is signed out. The
        // SDK's init applies the options instead, and with auto-login on it keeps the earlier
        // session, so isLoggedInBefore can be true right after init.
        if (currentUser != null) {
            ChatServer.logout(currentUser);
            currentUser = null;
        }
        this.context = context.getApplicationContext();
        PathUtil.getInstance().initDirs(this.context);
        handler = new Handler(Looper.getMainLooper());
        connectionListeners.clear();
        chatManager.removeAllListeners();
        chatManager.unload();
        contactManager.removeAllListeners();
    }

    public void login(String username, String password, EMCallBack callback) {
        if (context == null) {
            callback.onError(ChatServer.GENERAL_ERROR, "the SDK is not initialized");
            return;
        }
        if (currentUser != null) {
            callback.onError(ChatServer.USER_ALREADY_LOGIN, "user " + currentUser + " is already signed in");
            return;
        }
        // Sign-in runs on the calling thread, so the callback and the connection listeners fire
        // before login returns. The SDK signs in on a background thread and calls back from there.
        try {
            ChatServer.login(username, password, this);
        } catch (HyphenateException e) {
            callback.onError(e.getErrorCode(), e.getDescription());
            return;
        }
        currentUser = username;
        chatManager.loadAllConversations();
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        postSync();
    }

    /**
     * Runs synchronously and ignores unbindToken. The SDK's logout works in the background and,
     * when unbindToken is true, unbinds the device's push token first.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        if (currentUser != null) {
            ChatServer.logout(currentUser);
            currentUser = null;
            chatManager.unload();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    Context getContext() {
        return context;
    }

    String requireUser() throws HyphenateException {
        String user = currentUser;
        if (user == null) {
            throw new HyphenateException(ChatServer.USER_NOT_LOGIN, "not signed in");
        }
        return user;
    }

    /** Called by the server when something waits for this client's user. */
    void postSync() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String user = currentUser;
                if (user != null) {
                    List<ChatServer.Event> events = ChatServer.take(user);
                    contactManager.onEvents(events);
                    chatManager.onEvents(events);
                }
            }
        });
    }
}
