/*
 * Callbacks a screen implements to receive answer-record results. They cover loading the list,
 * deleting, finishing and fetching one record's detail, each with a success method carrying data
 * and a failure method carrying a message.
 */
package com.welnenix.yangsheng.ui.iview;

import com.welnenix.yangsheng.model.AnswerRecords;
import com.welnenix.yangsheng.model.ResponseResult;

import java.util.List;

public interface AnswerRecordsView extends  IBaseView {
    void getDataSuccess(List<AnswerRecords.RecordsInfo> info);
    void getDataFailure(String message);

    void deleteRecordsCompleted(ResponseResult result);

    void deleteRecordsFailure(String message);

    void finishRecordsCompleted(ResponseResult result);

    void finishRecordsFailure(String message);

    void getRecordsInfoDetailSuccess(AnswerRecords.RecordsInfo recordsInfo);

    void getRecordsInfoDetailFailure(String message);
}
