/*
 * Runs the answer-record requests on DoctorApi (load a page, delete, finish, fetch one detail) and
 * sends the results to AnswerRecordsView. Loaded records are marked with a red-dot state read from
 * AnswerRecordsDao. The first page is also written to that store, and when that page fails to load
 * the stored copy is shown instead. Opening a record's detail clears its red dot in the store. An
 * optional IsManualRefreshState callback decides whether each request shows the loading view.
 * sortByTime orders records newest first.
 */
package com.welnenix.yangsheng.presenter;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.db.AnswerRecordsDao;
import com.welnenix.yangsheng.model.AnswerRecords;
import com.welnenix.yangsheng.model.ResponseResult;
import com.welnenix.yangsheng.server.DoctorApi;
import com.welnenix.yangsheng.ui.iview.AnswerRecordsView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscriber;
import rx.functions.Func1;

public class AnswerRecordsPresenter extends BasePresenter<AnswerRecordsView, DoctorApi> {
    //判断当前是否为手动操作加载页面接口
    private boolean isManual=false;
    private IsManualRefreshState isManualRefreshState;
    public AnswerRecordsPresenter(AnswerRecordsView view, Class<DoctorApi> doctorApiClass) {
        attachView(view, doctorApiClass);
    }
    /**
     * firstRecord "0" marks the first page, which is the only page cached and the only page
     * replaced by cached data on failure.
     */
    public void loadAnswerRecords(String accountId, final String firstRecord, String recordsNum) {
        showLoading();
        addSubscription(mClass.loadAnswerRecords(accountId, firstRecord,recordsNum)
                .map(new Func1<AnswerRecords, List<AnswerRecords.RecordsInfo>>() {
                    @Override
                    public List<AnswerRecords.RecordsInfo> call(AnswerRecords answerRecords) {
                        List<AnswerRecords.RecordsInfo> data=null;
                        // A null response or an empty record list makes data stay null, so the
                        // view receives null instead of an empty list.
                        if (answerRecords!=null&&answerRecords.getRecordsInfos()!=null&&answerRecords.getRecordsInfos().size()>0){
                            data=answerRecords.getRecordsInfos();
                            for (AnswerRecords.RecordsInfo recordsInfo:data){
                              // Looks up each record id in the local store so that records marked
                              // there show a red dot after every reload.
                              boolean needNotifyRed= AnswerRecordsDao.getInstance(MyApp.getInstance()).getRedDotByID(recordsInfo.getId());
                              if(needNotifyRed){
                                  recordsInfo.setRed(true);
                              }else {
                                  recordsInfo.setRed(false);
                              }
                            }
                            //根据firstRecord判断是否为第一页以保存数据
                            if (firstRecord.equals("0")){
                                // Only the first page is saved, so the offline copy always
                                // reflects the latest first page.
                                AnswerRecordsDao.getInstance(MyApp.getInstance()).addAllRecordsInfo(data);
                            }
                        }
                        return data;
                    }
                }).onErrorReturn(new Func1<Throwable, List<AnswerRecords.RecordsInfo>>() {
                    @Override
                    public List<AnswerRecords.RecordsInfo> call(Throwable throwable) {
                        // onErrorReturn turns request and mapping failures into a normal value
                        // followed by completion, so the view gets getDataSuccess with cached
                        // records or null, not getDataFailure.
                        List<AnswerRecords.RecordsInfo> list=null;
                        //数据库有数据且为第一页时返回已保存的数据
                        if ((AnswerRecordsDao.getInstance(MyApp.getInstance()).hasData())&&firstRecord.equals("0")){
                            // The limit is passed as the string "30", so at most thirty stored
                            // records are shown.
                            list=AnswerRecordsDao.getInstance(MyApp.getInstance()).getRecordsInfoByLimit("30");//最新三十条数据
                        }
                        return list;
                    }
                }), new Subscriber<List<AnswerRecords.RecordsInfo>>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.getDataFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(List<AnswerRecords.RecordsInfo> recordsInfos) {
                mView.getDataSuccess(recordsInfos);
            }
        });
    }
    /**
     * Sends the delete request and passes the raw ResponseResult to the view; the local store is
     * not changed here.
     */
    public void deleteRecords(String accountId,String recordId){
        showLoading();
        addSubscription(mClass.deleteRecords(accountId,recordId), new Subscriber<ResponseResult>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.deleteRecordsFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(ResponseResult responseResult) {
                mView.deleteRecordsCompleted(responseResult);
            }
        });
    }
    /**
     * Same flow as deleteRecords, but for the finish request and the view's finish callbacks.
     */
    public void finishRecords(String accountId,String recordId){
        showLoading();
        addSubscription(mClass.finishRecords(accountId,recordId), new Subscriber<ResponseResult>() {
            @Override
            public void onCompleted() {
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.finishRecordsFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(ResponseResult responseResult) {
                mView.finishRecordsCompleted(responseResult);
            }
        });
    }
    /**
     * Fetches one record; before delivery, the first record in the response is set not red and
     * written back to the store, so the next load shows no dot for it.
     */
    public void getRecordsInfoDetail(String accountId, String recordId){
        showLoading();
        addSubscription(mClass.getRecordsInfoDetail(accountId,recordId).map(new Func1<AnswerRecords, AnswerRecords>() {
            @Override
            public AnswerRecords call(AnswerRecords answerRecords) {
                if (answerRecords!=null){
                    // Only element 0 is treated as the requested record; other entries in the list
                    // are passed through unchanged.
                    if (answerRecords.getRecordsInfos().size()>0){
                        AnswerRecords.RecordsInfo recordsInfo=answerRecords.getRecordsInfos().get(0);
                        recordsInfo.setRed(false);//如果订单有最新进展需要通知用户点开订单 就将红点提示消除
                        AnswerRecordsDao.getInstance(MyApp.getInstance()).replaceRecordsInfo(recordsInfo);
                    }
                }
                return answerRecords;
            }
        }), new Subscriber<AnswerRecords>() {
            @Override
            public void onCompleted() {
               mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                mView.getRecordsInfoDetailFailure(e.getMessage());
                mView.hideLoading();

            }

            @Override
            public void onNext(AnswerRecords answerRecords) {
                // The view receives only the first record, the same one whose red state was
                // cleared in map.
                mView.getRecordsInfoDetailSuccess(answerRecords.getRecordsInfos().get(0));
            }
        });
    }

    /**
     * Shared by every request here: when the callback reports a manual refresh, the loading view
     * is skipped, presumably because the refresh widget shows its own progress.
     */
    private void showLoading(){
        if (isManualRefreshState!=null){
            isManual=isManualRefreshState.isManual();
        }
        if (!isManual){
            mView.showLoading();
        }
    }
    public interface IsManualRefreshState{
        boolean isManual();
    }
    public void setIsManualRefreshState(IsManualRefreshState isManualRefreshState){
        this.isManualRefreshState=isManualRefreshState;
    }
    
    /**
     * Sorts the given list in place, newest first, and returns the same list; a null or empty list
     * is returned unchanged.
     */
    public static List<AnswerRecords.RecordsInfo> sortByTime(List<AnswerRecords.RecordsInfo> records) {
        //根据创建和回复时间 判断最新的一条根据最新的一条进行时间降序排列
        if (records != null&&records.size()>0) {//对订单按照时间重新排序 降序
            Collections.sort(records, new Comparator<AnswerRecords.RecordsInfo>() {
                @Override
                public int compare(AnswerRecords.RecordsInfo o1, AnswerRecords.RecordsInfo o2) {

                    String time1 = null;
                    String time2 = null;
                    // Each record is keyed by the later of last_time and receptionTimel, and ties
                    // pick receptionTimel. For example, last "10:05" and reception "09:00" give
                    // "10:05".
                    if(o1.getLast_time().compareTo(o1.getReceptionTimel()) > 0){
                        time1 = o1.getLast_time();
                    }else {
                        time1 = o1.getReceptionTimel();
                    }

                    if(o2.getLast_time().compareTo(o2.getReceptionTimel()) > 0){
                        time2 = o2.getLast_time();
                    }else {
                        time2 = o2.getReceptionTimel();
                    }
                    // The comparison is lexicographic on strings, so it matches time order only
                    // when all values share one fixed-width format. Returning -1 for the larger
                    // key puts "10:05" before "09:30".
                    if (time1.compareTo(time2)>0){
                        return -1;
                    }else if (time1.compareTo(time2)==0){
                        return 0;
                    }
                    return 1;
                }
            });
        }
        return records;
    }

}
