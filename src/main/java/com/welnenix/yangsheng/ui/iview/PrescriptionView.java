/*
 * Callbacks for a prescription screen that collects several separate results: help-and-attend
 * data, experiences, a disease ID, other treatment methods and user permissions. Each request
 * reports through its own success method with the model object or through a failure method with a
 * message.
 */
package com.welnenix.yangsheng.ui.iview;

import com.welnenix.yangsheng.model.Disease;
import com.welnenix.yangsheng.model.MoxaExperience;
import com.welnenix.yangsheng.model.OtherTreatMethod;
import com.welnenix.yangsheng.model.Prescription;
import com.welnenix.yangsheng.model.UserPermission;

public interface PrescriptionView extends IBaseView {

    void getHelpAndAttendSuccess(Prescription.HelpAndAttend helpAndAttend);

    void getHelpAndAttendFailure(String message);

    void getExpSuccess(MoxaExperience experience);

    void getExpFailure(String message);

    void getDiseaseIDSuccess(Disease disease);

    void getDiseaseIDFailure(String message);

    void getOtherTreatMethodSuccess(OtherTreatMethod treatMethod);

    void getOtherTreatMethodFailure(String message);

    void getUserPermissionSuccess(UserPermission userPermission);

    void getUserPermissionFailure(String message);
}
