/*
 * Connects a PrescriptionView to a PrescriptionApi. Each public method shows loading and then
 * subscribes to one API observable through addSubscription. It routes the result to a matching
 * success or failure callback on the view and hides loading when the stream ends. The paged
 * experience request does more. If the hot-filtered page comes back empty, it asks again without
 * the filter. It stores first-page records in a local DAO, and when a request fails it rebuilds a
 * response from those stored records.
 */
package com.welnenix.yangsheng.presenter;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.db.MoxaExperDao;
import com.welnenix.yangsheng.model.Disease;
import com.welnenix.yangsheng.model.Experience;
import com.welnenix.yangsheng.model.MoxaExperience;
import com.welnenix.yangsheng.model.OtherTreatMethod;
import com.welnenix.yangsheng.model.Prescription;
import com.welnenix.yangsheng.model.UserPermission;
import com.welnenix.yangsheng.server.PrescriptionApi;
import com.welnenix.yangsheng.ui.iview.PrescriptionView;
import com.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class PrescriptionPresenter extends BasePresenter<PrescriptionView, PrescriptionApi> {

    /**
     * Local store for experience records. The success path of getExpListByPage writes it only for
     * page "1", and the error path reads it only for page "1".
     */
    private MoxaExperDao moxaExperDao;

    public PrescriptionPresenter(PrescriptionView view, Class<PrescriptionApi> clazz) {
        attachView(view, clazz);
        moxaExperDao = new MoxaExperDao(MyApp.getInstance());
    }


    /**
     * The hot argument acts as an optional filter: null requests the unfiltered list. The page
     * argument must not be null, because both the caching step and the error handler call
     * page.equals. Only page "1" touches the local store.
     */
    public void getExpListByPage(final String token, final String sid, final String hot, final String page) {

        mView.showLoading();

        addSubscription(mClass.getExpList(token, sid, hot, page)
                .flatMap(new Func1<MoxaExperience, Observable<MoxaExperience>>() {
                    @Override
                    public Observable<MoxaExperience> call(MoxaExperience experience) {
                        List<MoxaExperience.Data.Tastelist.TastelistData> recordArrayList = null;
                        // Any missing level of the response counts as an empty list, so a null
                        // response or partial body also triggers the unfiltered retry.
                        if(experience != null && experience.getData() != null && experience.getData().getTastelist() != null && experience.getData().getTastelist().getTastelistDataArrayList() != null){
                            recordArrayList = experience.getData().getTastelist().getTastelistDataArrayList();
                        }
                        // Nothing found with the hot filter: reload without it
                        if (recordArrayList == null || recordArrayList.size() <= 0) {
                            // The retry's result goes downstream unchecked, so an empty unfiltered
                            // page still reaches the view as a normal success.
                            return mClass.getExpList(token, sid, null, page);
                        }
                        return Observable.just(experience);
                    }
                })
                .map(new Func1<MoxaExperience, MoxaExperience>() {
                    @Override
                    public MoxaExperience call(MoxaExperience experience) {
                        if(experience != null && experience.getData() != null && experience.getData().getTastelist() != null && experience.getData().getTastelist().getTastelistDataArrayList() != null){
                            List<MoxaExperience.Data.Tastelist.TastelistData> recordArrayList = experience.getData().getTastelist().getTastelistDataArrayList();
                            // Each first-page record is stamped with the requested sid, a hot flag
                            // and the server total before it is stored. The hot flag follows the
                            // hot argument as passed, even when the records came from the
                            // unfiltered retry. For example, with hot "1" and an empty filtered
                            // result, the retried records are stored with hot = true.
                            if (page.equals("1")) {
                                int total = experience.getData().getTastelist().getTotal();
                                for (MoxaExperience.Data.Tastelist.TastelistData record : recordArrayList) {
                                    record.setSid(sid);
                                    record.setHot(hot != null);
                                    record.setTotal(total);
                                }
                                moxaExperDao.addAllRecordsInfo(recordArrayList);
                            }
                        }
                        return experience;
                    }
                })
                .onErrorReturn(new Func1<Throwable, MoxaExperience>() {
                    @Override
                    public MoxaExperience call(Throwable e) {
                        Log.e(e);
                        List<MoxaExperience.Data.Tastelist.TastelistData> dataList = null;
                        if (page.equals("1")) {
                            dataList = moxaExperDao.getExper(sid, true, "3");
                            if (dataList == null || dataList.size() == 0) {
                                dataList = moxaExperDao.getExper(sid, false, "3");
                            }

                        }
                        MoxaExperience experience = new MoxaExperience();
                        MoxaExperience.Data data = new MoxaExperience.Data();
                        MoxaExperience.Data.Tastelist tastelist = new MoxaExperience.Data.Tastelist();
                        // A null lookup result becomes an empty list, so the view receives an
                        // empty tastelist rather than a null one.
                        tastelist.setTastelistDataArrayList(dataList == null ? new ArrayList<MoxaExperience.Data.Tastelist.TastelistData>() : new ArrayList<>(dataList));
                        data.setTastelist(tastelist);
                        experience.setData(data);
                        return experience;
                    }
                }), new Subscriber<MoxaExperience>() {

            @Override
            public void onCompleted() {
                // Also runs after the error handler's fallback, because that fallback ends the
                // stream normally.
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                // Reached only if the error handler itself throws, for example when page is null.
                Log.e(e);
                mView.getExpFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(MoxaExperience moxaExperience) {
                mView.getExpSuccess(moxaExperience);
            }
        });
    }

    /**
     * 数据转换
     *
     * @param list
     */
    private Experience dataChange(List<MoxaExperience.Data.Tastelist.TastelistData> list) {
        // Returns null, not an empty Experience, when the list is null or empty. Otherwise it
        // copies nine fields per record (tid, pid, content, creation time, user id, user name,
        // image URL, like count, replies) into a new Experience tree, keeping the input order. The
        // sid, hot and total stamps are not carried over.
        Experience experience = null;
        if (list != null && list.size() > 0) {
            experience = new Experience();
            Experience.Data data = new Experience.Data();
            Experience.Data.Tastelist tastelist = new Experience.Data.Tastelist();
            ArrayList<Experience.Data.Tastelist.TastelistData> tastelistDataArrayList = new ArrayList<>();
            for (Iterator<MoxaExperience.Data.Tastelist.TastelistData> iterator = list.iterator(); iterator.hasNext(); ) {
                MoxaExperience.Data.Tastelist.TastelistData tastelist_data = iterator.next();
                Experience.Data.Tastelist.TastelistData tastelistData = new Experience.Data.Tastelist.TastelistData();
                tastelistData.setTid(tastelist_data.getTid());
                tastelistData.setPid(tastelist_data.getPid());
                tastelistData.setContent(tastelist_data.getContent());
                tastelistData.setCreated_time(tastelist_data.getCreated_time());
                tastelistData.setCreated_userid(tastelist_data.getCreated_userid());
                tastelistData.setCreated_username(tastelist_data.getCreated_username());
                tastelistData.setImg_url(tastelist_data.getImg_url());
                tastelistData.setLike_count(tastelist_data.getLike_count());
                tastelistData.setReplies(tastelist_data.getReplies());
                tastelistDataArrayList.add(tastelistData);
            }
            tastelist.setTastelistDataArrayList(tastelistDataArrayList);
            data.setTastelist(tastelist);
            experience.setData(data);
        }
        return experience;
    }

    /**
     * Same show/forward/hide pattern with no fallback: an error goes straight to
     * getDiseaseIDFailure with the throwable's message.
     */
    public void getDiseaseID(String token, String sid) {
        mView.showLoading();
        addSubscription(mClass.getDiseaseID(token, sid), new Subscriber<Disease>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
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

    /**
     * The token is the only argument, and the result type is the HelpAndAttend nested in
     * Prescription.
     */
    public void getHelpAndAttend(String token) {
        mView.showLoading();
        addSubscription(mClass.getHelpAndAttend(token), new Subscriber<Prescription.HelpAndAttend>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.getHelpAndAttendFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(Prescription.HelpAndAttend helpAndAttend) {
                mView.getHelpAndAttendSuccess(helpAndAttend);
            }
        });
    }

    public void getOtherTreatMethod(String token) {
        mView.showLoading();
        addSubscription(mClass.getOtherTreatMethod(token), new Subscriber<OtherTreatMethod>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.getOtherTreatMethodFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(OtherTreatMethod otherTreatMethod) {
                mView.getOtherTreatMethodSuccess(otherTreatMethod);
            }
        });
    }

    /**
     * Errors pass only e.getMessage() to the view, which may be null for exceptions without a
     * message.
     */
    public void getUserPermission(String token) {
        mView.showLoading();
        addSubscription(mClass.getUserPermission(token), new Subscriber<UserPermission>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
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
