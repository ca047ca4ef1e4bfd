/*
 * Caches member profiles, manager ids and group nicknames per group id, and binds a member's
 * avatar and name into a view holder. displayUser uses a cached profile when one exists. Otherwise
 * a background task fetches the profile, applies the group nickname and caches it, then fills the
 * holder if it still shows the same group and user. A group's nicknames come in one request,
 * either ahead of time through preloadGroupNicknames or on first need in getGroupNick. Manager ids
 * come only from preloadManagers, so isManager returns false for any group that was not preloaded.
 */
package com.welnenix.yangsheng.manager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.UserViewHolder;
import com.welnenix.yangsheng.exception.LogicException;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.ImageUtil;
import com.welnenix.yangsheng.util.UserItem;
import com.network.TopWebService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUserManager {

    private static GroupUserManager instance;
    /**
     * Profiles fetched for each group. Every read and write in this class locks this map, because
     * fetches run on pool threads.
     */
    private Map<String, List<UserItem>> gid2Users = new HashMap<>();
    private Map<String, List<String>> gid2Managers = new HashMap<>();
    /**
     * Maps group id to a map from user id to group nickname. It is a concurrent map because
     * preload tasks and fetch tasks write to it from background threads.
     */
    private Map<String, Map<String, String>> gid2Names = new ConcurrentHashMap<>();
    private DisplayImageOptions imageOptions;

    private GroupUserManager() {

    }
    public static GroupUserManager getInstance() {
        if (instance == null) {
            instance = new GroupUserManager();
        }
        return instance;
    }

    /**
     * Caches a non-null manager list before passing it on. Errors are passed on without touching
     * the cache, and the listener may be null.
     */
    public void preloadManagers(final String groupId, final ResultListener<ArrayList<String>> listener) {
        GroupManager.getInstance().listManagers(groupId, new ResultListener<ArrayList<String>>() {
            @Override
            public void onSuccess(ArrayList<String> result) {
                if(result!=null){
                    gid2Managers.put(groupId, result);
                }
                if(listener!=null){
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onError(LogicException error) {
                if(listener!=null){
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * Replaces the group's nickname map in the background. A failure is only printed, leaving the
     * old map, or no map, in place.
     */
    public void preloadGroupNicknames(final String groupId) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                try {
                    Map<String, String> nicknames = getGroupNicknames(groupId);
                    gid2Names.put(groupId, nicknames);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }.execute();
    }

    public boolean isManager(String groupId, String userId) {
        if(TextUtils.isEmpty(groupId) || TextUtils.isEmpty(userId)){
            return false;
        }
        List<String>  managers = gid2Managers.get(groupId);
        if(managers==null || managers.isEmpty()){
            return false;
        }
        // Checks only the cached ids; no request is made here.
        return managers.contains(userId);
    }

    public void displayUser(String groupId, String userId, UserViewHolder holder) {
        displayUser(groupId, userId, holder, null);
    }

    public void displayUser(String groupId, String userId, UserViewHolder holder, DisplayImageOptions imageOptions) {
        if (imageOptions == null) {
            imageOptions = getDefaultImageOptions();
        }
        // The tag records which group and user this holder should now show. A pending load checks
        // it before drawing, so a reused holder is not overwritten by an older request.
        holder.tag = groupId + "_" + userId;
        UserItem item ;
        item = getUserFromCache(groupId, userId);
        if(item!=null){
            internalDisplayUser(holder, item, imageOptions);
        }else{
            // Runs on the thread pool rather than AsyncTask's serial executor, so many rows can
            // load at once.
            new LoadAndDisplayTask(groupId, userId, holder, imageOptions).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    private void internalDisplayUser(UserViewHolder holder, UserItem item, DisplayImageOptions imageOptions) {
        if (holder.avatarView != null) {
            ImageLoader.getInstance().displayImage(item.getHeadIconUrl(), holder.avatarView, imageOptions);
        }
        if (holder.nameView != null) {
            holder.nameView.setText(item.getShowName());
        }
    }

    /**
     * Built once and reused by every call that passes no options.
     */
    private DisplayImageOptions getDefaultImageOptions() {
        if (imageOptions == null) {
            imageOptions = ImageUtil.createDisplayOptions(R.drawable.ic_default_avater, 0);
        }
        return imageOptions;
    }

    private class LoadAndDisplayTask extends AsyncTask<Void, Void, UserItem>{
        private UserViewHolder holder;
        private String groupId;
        private String userId;
        private DisplayImageOptions imageOptions;
        private Object tag;

        public LoadAndDisplayTask(String groupId, String userId, UserViewHolder holder, DisplayImageOptions imageOptions){
            this.holder = holder;
            this.groupId = groupId;
            this.userId = userId;
            this.imageOptions = imageOptions;
            // Copies the holder's tag at creation, so it can be compared with the current tag when
            // the result arrives.
            this.tag = holder.tag;
        }

        @Override
        protected UserItem doInBackground(Void... voids) {
            return getUserFromNetwork(groupId, userId);
        }

        @Override
        protected void onPostExecute(UserItem userItem) {
            super.onPostExecute(userItem);
            // The holder has since been bound to another user, so this result is dropped.
            if(!tag.equals(holder.tag)){
                return;
            }
            // A failed fetch still shows the user id as the username, with a fixed placeholder
            // nickname.
            if(userItem==null){
                userItem = new UserItem();
                userItem.mUsername = userId;
                userItem.setNickname("Nickname");
            }
            internalDisplayUser(holder, userItem, imageOptions);
        }
    }

    /**
     * Changes only a profile that is already cached; an uncached user is skipped, and the nickname
     * map is not updated.
     */
    public void updateGroupNick(String groupId, String userId, String newNick) {
        UserItem item = getUserFromCache(groupId, userId);
        if(item!=null){
            item.setNickname(newNick);
        }
    }

    public UserItem getUserFromCache(String groupId, String userId) {
        synchronized (gid2Users) {
            List<UserItem> list = gid2Users.get(groupId);
            if (list != null && !list.isEmpty()) {
                for (UserItem item : list) {
                    // userId must not be null, because equals is called on it.
                    if (userId.equals(item.mUsername)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    public UserItem getUserFromNetwork(String groupId, String userId) {
        Log.d("GroupUserManager", "get user for gid=" + groupId + " uid=" + userId);

        UserItem item = new UserItem();
        item.mUsername = userId;
        try {
            // A result of zero means success. Only successful profiles are cached, so a failed
            // user is fetched again on the next display.
            int result = WebService.getUserInfo(userId, item);
            if (result == 0) {
                // A group nickname replaces the profile nickname when present. This call may make
                // the group's nickname request on this same background thread.
                String groupNick = getGroupNick(groupId,userId);
                if(!TextUtils.isEmpty(groupNick)){
                    item.setNickname(groupNick);
                }
                Log.d("GroupUserManager", "get user ok for gid=" + groupId + " uid=" + userId);
                synchronized (gid2Users) {
                    List<UserItem> list = gid2Users.get(groupId);
                    // The group's list is created on first use inside the lock, so two concurrent
                    // fetches cannot each create one.
                    if (list == null) {
                        list = new ArrayList<UserItem>();
                        gid2Users.put(groupId, list);
                    }
                    list.add(item);
                }
                return item;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On a cache miss, loads and caches the whole group's nicknames. Any failure returns an empty
     * string and caches nothing, so the next call tries again. Returns null when the map has no
     * entry for the user.
     */
    public String getGroupNick(String groupId, String userId) {
        Map<String, String> nickMap = gid2Names.get(groupId);
        if (nickMap == null) {
            try {
                nickMap = getGroupNicknames(groupId);
                gid2Names.put(groupId, nickMap);
            } catch (Exception e) {
                return "";
            }

        }
        return nickMap.get(userId);
    }

    public Map<String, String> getGroupNicknames(String groupId) throws JSONException, UnknownHostException {
        StringBuilder sb = new StringBuilder(TopWebService.MAIN_URL + "/group/getNicknameList");
        sb.append("?groupid=").append(groupId);

        Map<String, String> nicknameMap = new HashMap<String, String>();
        try {

            String strResult = TopWebService.submitGetRequest(sb.toString());
            JSONObject jResult = new JSONObject(strResult);
            // A non-zero error code gives an empty map rather than an exception. A missing uid or
            // nickname key throws JSONException to the caller.
            int error = jResult.getInt("error");
            if (error == 0) {
                JSONArray data = jResult.getJSONArray("data");
                nicknameMap = new HashMap<String, String>();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    String uid = obj.getString("uid");
                    String nickname = obj.getString("nickname");
                    // When a uid repeats, the last nickname wins.
                    nicknameMap.put(uid, nickname);
                }
            }
        } catch (UnknownHostException e) {
            throw e;
        }

        return nicknameMap;
    }
}
