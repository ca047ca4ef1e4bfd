/*
 * Stores per-conversation flags, pinned and do-not-disturb, as key substrings inside the chat SDK
 * conversation's extension field. Each change is also written to a SharedPreferences file named
 * after the logged-in user. isOn reads the live extension field, while getExtField reads only the
 * stored copy. getInstance returns null until init has been called.
 */
package com.welnenix.yangsheng.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.welnenix.yangsheng.MyApp;

public class ConversationManager {

    private static ConversationManager sInstance;
    private static Context sAppContext;


    private ConversationManager() {

    }

    /**
     * Only the first call has any effect; later calls keep the earlier context and instance.
     */
    public static void init(Context context) {
        if (sInstance == null) {
            sAppContext = context;
            sInstance = new ConversationManager();
        }
    }

    public static ConversationManager getInstance() {
        return sInstance;
    }

    public boolean isOn(String username, String key) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        String mExt=null;
        if(conversation!=null){
            mExt = conversation.getExtField();
        }
        // A plain substring test, so a flag counts as on if its key appears anywhere in the field;
        // a null or empty field means off.
        return !TextUtils.isEmpty(mExt) && mExt.contains(key);

    }

    /**
     * Enabling appends the key only if it is absent; disabling removes every occurrence. For
     * example, enabling "topped" and then "disturbing" gives "toppeddisturbing", and disabling
     * "topped" leaves "disturbing". A conversation the SDK does not return is left untouched in
     * both places.
     */
    private void switchField(String username, String key, boolean enable) {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(username);
        if(conversation==null){
            return;
        }
        if(enable){
            String mExt = conversation.getExtField();
            if(!TextUtils.isEmpty(mExt)){
                if(!mExt.contains(key)){
                    mExt = mExt + key;
                }
            }else{
                mExt = key;
            }
            conversation.setExtField(mExt);
            updateExt(username, mExt);
        }else{
            String mExt = conversation.getExtField();
            if(TextUtils.isEmpty(mExt)){
                return;
            }
            if(mExt.contains(key)){
                mExt = mExt.replace(key, "");
                conversation.setExtField(mExt);
                updateExt(username, mExt);
            }
        }
    }

    /**
     * A file per user keeps one account's flags apart from another's; this depends on sUserInfo
     * being set.
     */
    private String getPrefsName() {
        return "prefs_conv_ext_" + MyApp.sUserInfo.mUsername;
    }

    private void updateExt(String conversationId, String ext) {
        getPreferences().edit().putString(conversationId, ext).apply();
    }

    public String getExtField(EMConversation conversation) {
        SharedPreferences preferences = getPreferences();
        // Returns an empty string when nothing has been stored under the conversation id.
        return preferences.getString(conversation.conversationId(), "");
    }

    public void switchTop(String username, boolean enable) {
        String field = "topped";
        switchField(username, field, enable);
    }

    public void switchDisturb(String username, boolean enable) {
        String field = "disturbing";
        switchField(username, field, enable);
    }

    public SharedPreferences getPreferences() {
        // Falls back to the application instance when init was never given a context.
        if (sAppContext == null) {
            sAppContext = MyApp.getInstance();
        }
        return sAppContext.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

}
