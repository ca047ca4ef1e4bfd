/*
 * Callbacks for the question screen: loading the list, marking an item read, and reading or
 * setting a status. Unlike the others, the two status methods have no failure callback.
 */
package com.welnenix.yangsheng.ui.iview;

import com.welnenix.yangsheng.model.Question;
import com.welnenix.yangsheng.model.QuestionStatus;
import com.welnenix.yangsheng.model.ResponseResult;

public interface QuestionView extends IBaseView {

    void getQuestionListSuccess(Question list);

    void getQuestionFailure(String message);

    void clickedForReadSuccess(ResponseResult result);

    void clickedForReadFailure(String message);

    void getQuestionStatusSuccess(QuestionStatus status);

    void setQuestionStatusSuccess(ResponseResult result);
}
