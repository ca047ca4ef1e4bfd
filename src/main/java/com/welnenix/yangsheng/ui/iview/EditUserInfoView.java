/*
 * Reports whether a user-info edit succeeded, with its result, or failed with a message.
 */
package com.welnenix.yangsheng.ui.iview;

import com.welnenix.yangsheng.model.EditInfoResult;

public interface EditUserInfoView extends IBaseView {

    void editUserInfoSuccess(EditInfoResult result);

    void editUserInfoFailure(String message);
}
