/*
 * Receives the outcome of a question search: the result object or an error message.
 */
package com.welnenix.yangsheng.ui.iview;

import com.welnenix.yangsheng.model.QuestionSearchResult;

public interface QuestionSearchView extends IBaseView {

    void searchQuestionSuccess(QuestionSearchResult result);

    void searchQuestionFailure(String message);
}
