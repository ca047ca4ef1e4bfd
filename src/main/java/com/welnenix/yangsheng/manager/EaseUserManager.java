/*
 * Caches chat users in an in-memory list backed by a UserDao bound to one account, and fetches
 * unknown users from the web in the background. init must run before any other call, because it
 * creates the DAO and loads the list. getUser answers only from the list. On a miss it returns
 * null and starts a fetch; if the fetch succeeds, the user is added to both the list and the DAO,
 * so a later call finds it.
 */
package com.welnenix.yangsheng.manager;

import android.content.Context;
import android.os.AsyncTask;

import com.hyphenate.easeui.domain.EaseUser;
import com.welnenix.yangsheng.bean.FDBasicInfoBean;
import com.welnenix.yangsheng.bean.FriendDetailBean;
import com.welnenix.yangsheng.db.UserDao;
import com.welnenix.yangsheng.service.WebUserService;

import java.net.UnknownHostException;
import java.util.List;

public class EaseUserManager {
    private UserDao mUserDao;
    private List<EaseUser> mList;

    private static EaseUserManager instance;

    private EaseUserManager(){

    }
    /**
     * Lazy single instance, created with double-checked locking on the class.
     */
    public static EaseUserManager getInstance(){
        if(instance==null){
            synchronized (EaseUserManager.class){
                if(instance==null){
                    instance = new EaseUserManager();
                }
            }
        }
        return instance;
    }
    public void init(Context context,String username){
        mUserDao = new UserDao(context,username);
        mList = getAllUser();
    }

    public void addUser(EaseUser user) {
        // Appends to the in-memory list first and then writes the store; neither step checks for
        // an existing entry.
        mList.add(user);
        mUserDao.addUser(user);
    }

    /**
     * Deletes from the store, then removes only the first matching list entry. Returning right
     * after the removal keeps the loop from indexing past the shortened list.
     */
    public void deleteUser(String username) {
        mUserDao.deleteUser(username);
        if (mList != null) {
            int size = mList.size();
            for (int i = 0; i < size; i++) {
                if (mList.get(i).getUsername().equals(username)) {
                    mList.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Passes straight to the DAO and returns its result; the in-memory list is left as it is.
     */
    public int updateUser(EaseUser user) {
        return mUserDao.updateUser(user);
    }

    /**
     * Each miss starts its own background fetch, and this call still returns null.
     */
    public synchronized EaseUser getUser(String usermae) {
        if (mList != null) {
            int size = mList.size();
            for (int i = 0; i < size; i++) {
                if (mList.get(i).getUsername().equals(usermae)) {
                    return mList.get(i);
                }
            }
        }
        //load user
        loadUser(usermae);
        return null;
    }

    public List<EaseUser> getAllUser() {
        return mUserDao.getAllUser();
    }


    private void loadUser(final String mUserName) {
        new AsyncTask<Void, Void, FriendDetailBean>() {
            @Override
            protected FriendDetailBean doInBackground(Void... params) {
                FriendDetailBean bean = null;
                try {
                    bean = FriendDetailBean.build(WebUserService.getFriendDetail(mUserName));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                return bean;
            }

            @Override
            protected void onPostExecute(FriendDetailBean bean) {
                super.onPostExecute(bean);
                if (bean != null && bean.getData() != null) {
                    FDBasicInfoBean d = bean.getData().getBasicInfo();
                    if (d != null) {
                        EaseUser item = new EaseUser(mUserName);
                        // A non-blank remark takes priority over the nickname as the shown name.
                        if(d.getRemark()!=null && !d.getRemark().trim().equals("")){
                            item.setNickname(d.getRemark());
                        }else{
                            item.setNickname(d.getNickname());
                        }
                        item.setAvatar(d.getAvatar());
                        addUser(item);
                    }
                }
            }
        }.execute();
    }

}
