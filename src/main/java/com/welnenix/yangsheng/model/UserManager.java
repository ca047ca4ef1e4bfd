/*
 * Caches UserItem records by username and loads missing ones from WebService off the main thread.
 * getUser answers from the map when it can. Otherwise an AsyncTask fetches the item, stores it
 * with addUser and hands it to the LoadCompletClink callback.
 */
package com.welnenix.yangsheng.model;

import android.content.Context;
import android.os.AsyncTask;

import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.UserItem;

import java.net.UnknownHostException;
import java.util.HashMap;

public class UserManager {

    private HashMap<String, UserItem> mUserMap = null;

    public UserManager(Context context) {
        mUserMap = new HashMap<>();
    }


    public synchronized void getUser(final String username, final LoadCompletClink completClink) {
        // On a cache hit the callback runs at once on the calling thread; on a miss it runs later
        // from onPostExecute. Two misses for the same name before the first fetch ends each start
        // their own fetch, and the later put replaces the earlier one.
        if (mUserMap.get(username) == null) {
            new AsyncTask<Void, Void, UserItem>() {
                @Override
                protected UserItem doInBackground(Void... params) {
                    UserItem userItem = new UserItem();
                    userItem.mUsername = username;
                    try {
                        WebService.getUserInfo(username, userItem);
                        addUser(userItem);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        // A failed host lookup returns null, so nothing is cached and
                        // onPostExecute skips the callback.
                        return null;
                    }
                    return userItem;
                }

                @Override
                protected void onPostExecute(UserItem userItem) {
                    if (userItem != null && completClink != null) {
                        completClink.UpdataUI(userItem);
                    }
                }
            }.execute();
        } else {
            completClink.UpdataUI(mUserMap.get(username));
        }
    }

    public synchronized void addUser(UserItem userItem) {
        mUserMap.put(userItem.mUsername, userItem);
    }


    public synchronized void deteleUser(String username) {
        if (mUserMap.containsKey(username)) {
            mUserMap.remove(username);
        }
    }

    public interface LoadCompletClink {
        void UpdataUI(UserItem item);
    }

    public void destroy() {

    }
}
