/*
 * Loads, caches and changes moxibustion experience lists for one spot id. Both list loaders tag
 * server records with the spot id, a hot flag and the total count, and store page one in
 * MoxaExperDao. When page one fails to load, they read that stored copy back instead of reporting
 * the error, so the screen still gets data. The add and comment calls post text with an empty
 * image set and write the returned record into the same store. The report, delete, like,
 * disease-id and permission calls only relay server results to the view.
 */
package com.welnenix.yangsheng.presenter;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.db.MoxaExperDao;
import com.welnenix.yangsheng.model.Disease;
import com.welnenix.yangsheng.model.MoxaExperience;
import com.welnenix.yangsheng.model.UserPermission;
import com.welnenix.yangsheng.server.MoxaExperienceApi;
import com.welnenix.yangsheng.ui.iview.MoxaExperienceView;
import com.utils.Log;

import java.util.List;

import rx.Subscriber;
import rx.functions.Func1;

// 艾灸体验界面的网络请求处理类
@SuppressWarnings("unchecked")
public class MoxaExperiencePresenter extends BasePresenter<MoxaExperienceView, MoxaExperienceApi> {

    /**
     * Cache queried by spot id and hot flag. Page-one loads refill it in bulk, and add and comment
     * replace single records in it.
     */
    private MoxaExperDao moxaExperDao;

    public MoxaExperiencePresenter(MoxaExperienceView lView, Class<MoxaExperienceApi> clz) {
        super();
        // Uses the two-argument attach, with no base URL switching as in the editing presenter.
        attachView(lView, clz);
        moxaExperDao = new MoxaExperDao(MyApp.getInstance());
    }

    public void getHotExperienceListByPage(String token, final String sid, String uid, final String page, final boolean isAllHotExper) {
        // Only the first page shows the loading indicator; later pages load without it.
        if (page.equals("1")) {
            mView.showLoading();
        }
        addSubscription(mClass.getHotExperienceList(token, sid, uid, page)
                .map(new Func1<MoxaExperience, List<MoxaExperience.Data.Tastelist.TastelistData>>() {
                    @Override
                    public List<MoxaExperience.Data.Tastelist.TastelistData> call(MoxaExperience moxaExperience) {
                        List<MoxaExperience.Data.Tastelist.TastelistData> tastelistDataArrayList = null;
                        // A null response or an empty server list leaves the result null, so the
                        // view's success callback can receive null as well as a list.
                        if (moxaExperience != null && moxaExperience.getData().getTastelist().getTastelistDataArrayList().size() > 0) {
                            tastelistDataArrayList = moxaExperience.getData().getTastelist().getTastelistDataArrayList();
                            int total = moxaExperience.getData().getTastelist().getTotal();
                            // Hot records are tagged on every page, with the count from getTotal
                            // copied onto each, so items from any page carry sid, hot=true and
                            // total.
                            for (MoxaExperience.Data.Tastelist.TastelistData tastelistData : tastelistDataArrayList) {
                                tastelistData.setSid(sid);
                                tastelistData.setHot(true);
                                tastelistData.setTotal(total);
                            }

                            // 批量添加热门体验数据
                            if (page.equals("1")) {
                                // Only page one is written to the store, so the cache holds the
                                // first page and later pages are not persisted.
                                moxaExperDao.addAllRecordsInfo(tastelistDataArrayList);
                            }
                        }
                        return tastelistDataArrayList;
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<MoxaExperience.Data.Tastelist.TastelistData>>() {
                    @Override
                    public List<MoxaExperience.Data.Tastelist.TastelistData> call(Throwable throwable) {
                        // Any upstream error, including one thrown by the map above, is handled
                        // here. Page one falls back to the stored hot records for this sid, and
                        // later pages yield null. Either way the subscriber gets onNext rather
                        // than onError.
                        if (page.equals("1")) {
                            return moxaExperDao.getExper(sid, true);
                        }
                        return null;
                    }
                })
                , new Subscriber<List<MoxaExperience.Data.Tastelist.TastelistData>>() {
            @Override
            public void onCompleted() {
                // Hiding depends on isAllHotExper while showing depends only on page. A page-one
                // load with the flag false therefore leaves the indicator shown as far as this
                // method goes.
                if (isAllHotExper)
                    mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // Reached only if the fallback itself throws, since onErrorReturn turns earlier
                // errors into a value.
                mView.getExperienceFailure(e.getMessage());
                if (isAllHotExper)
                    mView.hideLoading();
            }

            @Override
            public void onNext(List<MoxaExperience.Data.Tastelist.TastelistData> tastelistDatas) {
                // Passes true so the view treats this list as the hot one.
                mView.getExperienceSuccess(true, tastelistDatas);
            }
        });
    }

    public void getLastExperienceListByPage(String token, final String sid, final String page) {
        if (page.equals("1")) {
            mView.showLoading();
        }
        addSubscription(mClass.getLastExperienceList(token, sid, page)
                .map(new Func1<MoxaExperience, List<MoxaExperience.Data.Tastelist.TastelistData>>() {
                    @Override
                    public List<MoxaExperience.Data.Tastelist.TastelistData> call(MoxaExperience moxaExperience) {
                        List<MoxaExperience.Data.Tastelist.TastelistData> tastelistDataArrayList = null;
                        // Same null-on-empty rule as the hot loader.
                        if (moxaExperience != null && moxaExperience.getData().getTastelist().getTastelistDataArrayList().size() > 0) {
                            tastelistDataArrayList = moxaExperience.getData().getTastelist().getTastelistDataArrayList();
                            // 批量添加最新体验数据
                            if (page.equals("1")) {
                                // Unlike the hot loader, sid, the non-hot flag and total are set
                                // only on page one. Records from later pages reach the view
                                // without them.
                                int total = moxaExperience.getData().getTastelist().getTotal();
                                for (MoxaExperience.Data.Tastelist.TastelistData tastelistData : tastelistDataArrayList) {
                                    tastelistData.setSid(sid);
                                    tastelistData.setHot(false);
                                    tastelistData.setTotal(total);
                                }

                                moxaExperDao.addAllRecordsInfo(tastelistDataArrayList);
                            }
                        }
                        return tastelistDataArrayList;
                    }
                })
                .onErrorReturn(new Func1<Throwable, List<MoxaExperience.Data.Tastelist.TastelistData>>() {
                    @Override
                    public List<MoxaExperience.Data.Tastelist.TastelistData> call(Throwable throwable) {
                        if (page.equals("1")) {
                            // Falls back to the stored non-hot records for this sid on page one;
                            // later pages yield null.
                            return moxaExperDao.getExper(sid, false);
                        }

                        return null;
                    }
                })
                , new Subscriber<List<MoxaExperience.Data.Tastelist.TastelistData>>() {
            @Override
            public void onCompleted() {
                // Always hides, unlike the hot loader, even though the indicator was shown only
                // for page one.
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.getExperienceFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(List<MoxaExperience.Data.Tastelist.TastelistData> tastelistDatas) {
                mView.getExperienceSuccess(false, tastelistDatas);
            }
        });
    }

    public void addExperience(String token, final String sid, String sickness, String content) {
        mView.showLoading();
        // Posts with an empty image-id set, the same value parseImgSet returns when no ids came
        // back. The editing presenter is the path that sends pictures.
        addSubscription(mClass.addExperience(token, sid, sickness, content, "")
                        .map(new Func1<MoxaExperience.AddExperience, MoxaExperience.AddExperience>() {
                            @Override
                            public MoxaExperience.AddExperience call(MoxaExperience.AddExperience addExperience) {
                                // The new record is stored under this sid as non-hot before the
                                // view is told of it.
                                MoxaExperience.Data.Tastelist.TastelistData tastelistData = addExperience.getaData().getTastelistData();
                                tastelistData.setSid(sid);
                                tastelistData.setHot(false);
                                moxaExperDao.replace(tastelistData);
                                return addExperience;
                            }
                        })
                , new Subscriber<MoxaExperience.AddExperience>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.addExperienceFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(MoxaExperience.AddExperience addExperience) {
                mView.addExperienceSuccess(addExperience);
            }
        });
    }

    public void commentExperience(String token, final String sid, String tid, String pid, String content) {
        mView.showLoading();
        // Same empty image set and store update as addExperience, applied to the record the
        // comment response returns.
        addSubscription(mClass.commentExperience(token, sid, tid, pid, content, "")
                        .map(new Func1<MoxaExperience.CommentExperience, MoxaExperience.CommentExperience>() {
                            @Override
                            public MoxaExperience.CommentExperience call(MoxaExperience.CommentExperience commentExperience) {
                                MoxaExperience.Data.Tastelist.TastelistData tastelistData = commentExperience.getcData().getTastelistData();
                                tastelistData.setSid(sid);
                                tastelistData.setHot(false);
                                moxaExperDao.replace(tastelistData);
                                return commentExperience;
                            }
                        })
                , new Subscriber<MoxaExperience.CommentExperience>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.commentExperienceFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(MoxaExperience.CommentExperience commentExperience) {
                mView.commentExperienceSuccess(commentExperience);
            }
        });
    }

    public void reportExperience(String token, String sid, String tid) {
        mView.showLoading();
        // Report, delete and like share one shape: show loading, forward the response or the error
        // message, then hide loading when the request ends.
        addSubscription(mClass.reportExperience(token, sid, tid), new Subscriber<MoxaExperience.ReportExperience>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.reportExperienceFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(MoxaExperience.ReportExperience reportExperience) {
                mView.reportExperienceSuccess(reportExperience);
            }
        });
    }

    public void deleteExp(String token, String tid) {
        mView.showLoading();
        addSubscription(mClass.deleteExperience(token, tid), new Subscriber<MoxaExperience.DeleteExperience>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // Of this class's calls, only delete logs the throwable before reporting it.
                Log.e(e);
                mView.deleteExpFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(MoxaExperience.DeleteExperience deleteExperience) {
                mView.deleteExpSuccess(deleteExperience);
            }
        });
    }

    public void likeExperience(String token, String tid) {
        mView.showLoading();
        addSubscription(mClass.likeExperience(token, tid), new Subscriber<MoxaExperience.LikeExperience>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.likeExperienceFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(MoxaExperience.LikeExperience likeExperience) {
                mView.likeExperienceSuccess(likeExperience);
            }
        });
    }

    public void getDiseaseID(String token, String sid) {
        mView.showLoading();
        // onCompleted is empty, so a successful lookup leaves the loading indicator shown; only
        // the error path hides it here.
        addSubscription(mClass.getDiseaseID(token, sid), new Subscriber<Disease>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.getDiseaseIDFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(Disease disease) {
                mView.getDiseaseIDSuccess(disease);
            }
        });
    }

    public void getUserPermission(String token) {
        mView.showLoading();
        // As in getDiseaseID, loading is hidden only on error.
        addSubscription(mClass.getUserPermission(token), new Subscriber<UserPermission>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mView.getUserPermissionFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(UserPermission userPermission) {
                mView.getUserPermissionSuccess(userPermission);
            }
        });
    }
}
