/*
 * Callbacks for the experience editing screen. They cover image compression (a list of path
 * strings on success), publishing and commenting, each reported as success with its data or
 * failure with a message.
 */
package com.welnenix.yangsheng.ui.iview;

import com.welnenix.yangsheng.model.MoxaExperience;

import java.util.List;

public interface EditMoxaExperienceView extends IBaseView {

    void compressImgSuccess(List<String> paths);

    void compressImgFailure(String message);

    void publishExpSuccess(MoxaExperience.AddExperience experience);

    void publishExpFailure(String message);

    void commentExpSuccess(MoxaExperience.CommentExperience commentExperience);

    void commentExpFailure(String message);
}
