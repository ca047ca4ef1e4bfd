/*
 * Keeps in-memory favorite lists for three kinds of content (lecture entries, info entries and
 * question entries) behind one lazily created shared instance. loadData creates the lists and
 * starts a background thread that replaces the lecture and info lists with what WebResService and
 * WebService return. The check methods then scan these lists by id. Server add and remove for info
 * entries run in an AsyncTask and change the local list in onPostExecute only when the service
 * returned 0. release clears and nulls all three lists and the shared instance.
 */
package com.welnenix.yangsheng.model;

import android.os.AsyncTask;

import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.InfoFavoriteItem;
import com.welnenix.yangsheng.util.LectureFavoriteItem;
import com.welnenix.yangsheng.util.QuestionFavoriteItem;
import com.welnenix.yangsheng.util.QuestionItem;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class FavoriteManager {
    private static FavoriteManager sInstance = null;
    private ArrayList<LectureFavoriteItem> mLectureData = null;// 音频 和 视频的收藏管理的记录
    private ArrayList<InfoFavoriteItem> mInfoData = null; // 资讯收藏列表管理
    private static final int ALLLIST = -1;// 取所有收藏资讯
    private ArrayList<QuestionFavoriteItem> mCollectStatusList = null; // 知识库收藏

    /**
     * Creates the manager on the first call. After release sets sInstance to null, the next call
     * builds a new manager whose lists stay null until loadData runs.
     */
    public static FavoriteManager getInstance() {
        if (null == sInstance) {
            sInstance = new FavoriteManager();
        }
        return sInstance;
    }

    public FavoriteManager() {
    }

    /**
     * Empties the lists but keeps the list objects, so later checks return false instead of
     * meeting a null list; lists that were never created stay null.
     */
    public void clear() {
        if (mLectureData != null) {
            mLectureData.clear();
        }
        if (mInfoData != null) {
            mInfoData.clear();
        }
        if (mCollectStatusList != null) {
            mCollectStatusList.clear();
        }
    }

    public void syncLectureFavorite() {
    }

    /**
     * Missing lists are created before the thread starts, so check and add calls made before the
     * network answers find an empty list rather than null. A null result from a service leaves
     * that list as it was. An UnknownHostException from the lecture call also skips the info
     * fetch, because both calls share one try block.
     */
    public void loadData(final String username) {
        if (mLectureData == null) {
            mLectureData = new ArrayList<LectureFavoriteItem>();
        }
        if (mInfoData == null) {
            mInfoData = new ArrayList<InfoFavoriteItem>();
        }
        if (mCollectStatusList == null) {
            mCollectStatusList = new ArrayList<QuestionFavoriteItem>();
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    ArrayList<LectureFavoriteItem> listItems = WebResService
                            .getLectureFavoriteAllList(username);
                    if (listItems != null) {
                        // The list can be null again here if release finished its onPostExecute
                        // before this thread reached this point, so it is recreated.
                        if (mLectureData == null) {
                            mLectureData = new ArrayList<LectureFavoriteItem>();
                        }
                        // Clearing before addAll replaces the local contents with the server list
                        // instead of merging the two.
                        mLectureData.clear();
                        mLectureData.addAll(listItems);
                    }
                    ArrayList<com.welnenix.yangsheng.util.InfoFavoriteItem> infoList = WebService
                            .getInfoFavoriteList(
                                    "myFavoritsLectureCache0", ALLLIST);
                    if (infoList != null) {
                        if (mInfoData == null) {
                            mInfoData = new ArrayList<InfoFavoriteItem>();
                        }
                        mInfoData.clear();
                        mInfoData.addAll(infoList);
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    // // 相关内容的收藏管理begain
    public boolean checkIsMyFavorite(String lectureId) {
        // Linear scan by lecture id that returns false when the list is null or holds no match;
        // lectureId must not be null, since equals is called on it.
        if (mLectureData != null) {
            for (int i = 0; i < mLectureData.size(); i++) {
                if (lectureId.equals(mLectureData.get(i).getmLectureId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Changes only the local list, with no server call and no check for an existing entry;
     * mLectureData must already exist (through loadData), or add throws NullPointerException.
     */
    public void addFavorite(String lectureId, String userName) {
        LectureFavoriteItem item = new LectureFavoriteItem();
        item.setmUserName(userName);
        item.setmLectureId(lectureId);
        mLectureData.add(item);
    }

    /**
     * Matches on lecture id alone; userName is not compared. mLectureData must be non-null here.
     */
    public void deleteFavorite(String lectureId, String userName) {
        for (int i = 0; i < mLectureData.size(); i++) {
            if (mLectureData.get(i).getmLectureId().equals(lectureId)) {
                mLectureData.remove(i);
            }
        }
    }

    // // 相关内容的收藏管理end
    //
    // // 资讯的收藏管理begain
    public boolean checkIsMyInfoFavorite(String infoId) {
        // Same scan as checkIsMyFavorite, keyed on info id; infoId must not be null.
        if (mInfoData != null) {
            for (int i = 0; i < mInfoData.size(); i++) {
                if (infoId.equals(mInfoData.get(i).getInfoId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the add to WebService off the main thread, where a result of 0 counts as success.
     * onPostExecute then adds the id to mInfoData on the main thread. Any other result, or an
     * UnknownHostException, leaves the local list unchanged.
     */
    public void addInfoFavoriteToSercie(final String infoId) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    int res = WebService.addInfoFavorite(infoId);
                    if (res == 0) {
                        return true;
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                return false;
            }

            protected void onPostExecute(Boolean result) {
                if (result) {
                    addInfoFavorite(infoId);
                }
            }
        }.execute();
    }

    /**
     * Mirrors addInfoFavoriteToSercie: the local entry is removed only after removeInfoFavorite
     * returns 0.
     */
    public void deleteInfoFavoriteFromSercie(final String infoId) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    int res = WebService.removeInfoFavorite(infoId);
                    if (res == 0) {
                        return true;
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                return false;
            }

            protected void onPostExecute(Boolean result) {
                if (result) {
                    deleteInfoFavorite(infoId);
                }
            }
        }.execute();
    }

    /**
     * Hands the current mInfoData, which is null before loadData or after release, to WebService
     * on the calling thread; an UnknownHostException is printed and otherwise ignored.
     */
    public void syncInfoFavorite() {
        try {
            WebService.syncInfoFavoriteList(mInfoData);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }

    /**
     * Local-only add with no duplicate check; mInfoData must be non-null.
     */
    public void addInfoFavorite(String infoId) {
        InfoFavoriteItem item = new InfoFavoriteItem();
        item.setInfoId(infoId);
        mInfoData.add(item);
    }

    public void deleteInfoFavorite(String infoId) {
        for (int i = 0; i < mInfoData.size(); i++) {
            if (mInfoData.get(i).getInfoId().equals(infoId)) {
                mInfoData.remove(i);
            }
        }
    }

    /**
     * Returns the live list, not a copy, so changes a caller makes are seen by
     * checkIsMyInfoFavorite; the result is null before loadData or after release.
     */
    public ArrayList<InfoFavoriteItem> getInfoavoriteData() {
        return mInfoData;
    }

    // // 资讯的收藏管理end

    public void deleteFavoriteFromSercie(final String lectureid,
                                         final String mUserName) {
        new AsyncTask<Void, Void, Boolean>() {

            protected Boolean doInBackground(Void... params) {
                return false;
            }

            protected void onPostExecute(Boolean result) {
                if (result) {
                    deleteFavorite(lectureid, mUserName);
                }
            };
        }.execute();
    }

    // 知识库问题收藏状态请求
    public boolean checkIsMyCollect(int questionId) {
        // Question ids are stored as strings and parsed for each entry, so an id that is not a
        // decimal int throws NumberFormatException. Example: a stored "42" matches questionId 42.
        if (mCollectStatusList != null) {
            for (int i = 0; i < mCollectStatusList.size(); i++) {
                int questionSysId = Integer.parseInt(mCollectStatusList.get(i)
                        .getQuestionId());
                if (questionSysId == questionId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the first matching entry and returns at once, so the removal never shifts indexes
     * the loop still has to visit.
     */
    public void rmItemFromCollectList(int questionid) {
        if (mCollectStatusList != null) {
            for (int i = 0; i < mCollectStatusList.size(); i++) {
                int questionSysId = Integer.parseInt(mCollectStatusList.get(i)
                        .getQuestionId());
                if (questionSysId == questionid) {
                    mCollectStatusList.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * Does nothing while mCollectStatusList is null. The id is stored as its decimal string, so 42
     * becomes "42", which checkIsMyCollect parses back.
     */
    public void addItemToCollectList(int questionid, QuestionItem teQuestionItem) {
        if (mCollectStatusList != null) {
            QuestionFavoriteItem item = new QuestionFavoriteItem();
            item.setQuestionId(questionid + "");
            item.setQuestion(teQuestionItem);
            mCollectStatusList.add(item);
        }
    }

    public ArrayList<LectureFavoriteItem> getLectureFavoriteData() {
        return mLectureData;
    }

    // 释放数据
    public void release() {
        // The lists and sInstance are cleared in onPostExecute, on the main thread, after the
        // background step. Until that runs, getInstance still returns this manager with its data.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                if (mLectureData != null) {
                    syncLectureFavorite();
                }
                return true;
            }

            protected void onPostExecute(Boolean result) {
                if (mLectureData != null) {
                    mLectureData.clear();
                    mLectureData = null;
                }
                if (mInfoData != null) {
                    mInfoData.clear();
                    mInfoData = null;
                }
                if (mCollectStatusList != null) {
                    mCollectStatusList.clear();
                    mCollectStatusList = null;
                }
                // Dropping the shared reference makes the next getInstance create a fresh manager.
                sInstance = null;
            }
        }.execute();
    }

}
