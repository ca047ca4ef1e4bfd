/*
 * Callbacks for the experience list screen. Loading the list passes the entries along with a flag
 * telling whether the refresh was forced. The other operations cover commenting, reporting,
 * liking, adding and deleting an experience, plus fetching a disease ID and the user's
 * permissions. Every operation has a success method with its result object and a failure method
 * with a message.
 */
package com.welnenix.yangsheng.ui.iview;

import com.welnenix.yangsheng.model.Disease;
import com.welnenix.yangsheng.model.MoxaExperience;
import com.welnenix.yangsheng.model.UserPermission;

import java.util.List;

public interface MoxaExperienceView extends IBaseView {
    void getExperienceSuccess(boolean isForcedRefresh, List<MoxaExperience.Data.Tastelist.TastelistData> list);

    void getExperienceFailure(String message);

    void commentExperienceSuccess(MoxaExperience.CommentExperience commentExperience);

    void commentExperienceFailure(String message);

    void reportExperienceSuccess(MoxaExperience.ReportExperience reportExperience);

    void reportExperienceFailure(String message);

    void likeExperienceSuccess(MoxaExperience.LikeExperience likeExperience);

    void likeExperienceFailure(String message);

    void addExperienceSuccess(MoxaExperience.AddExperience experience);

    void addExperienceFailure(String message);

    void getDiseaseIDSuccess(Disease disease);

    void getDiseaseIDFailure(String message);

    void getUserPermissionSuccess(UserPermission userPermission);

    void getUserPermissionFailure(String message);

    void deleteExpSuccess(MoxaExperience.DeleteExperience deleteExperience);

    void deleteExpFailure(String message);
}
