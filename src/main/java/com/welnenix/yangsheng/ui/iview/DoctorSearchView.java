/*
 * Receives the outcome of a doctor keyword search: the result object or an error message.
 */
package com.welnenix.yangsheng.ui.iview;

import com.welnenix.yangsheng.model.DoctorSearchResult;

public interface DoctorSearchView extends IBaseView {

    void searchByKeywordSuccess(DoctorSearchResult result);

    void searchByKeywordFailure(String message);
}
