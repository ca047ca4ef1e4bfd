/*
 * Binds the seven view fields of the activity to views found by id and clears them again on
 * unbind. The one-argument constructor searches the window's decor view, and unbind may run only
 * once per binding.
 */
package com.welnenix.yangsheng.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class EditMoxaExperienceActivity_ViewBinding implements Unbinder {

    private EditMoxaExperienceActivity target;

    public EditMoxaExperienceActivity_ViewBinding(EditMoxaExperienceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * findRequiredViewAsType fails when a view is missing or of the wrong type, and its message
     * names the field given here.
     */
    public EditMoxaExperienceActivity_ViewBinding(EditMoxaExperienceActivity target, View source) {
        this.target = target;
        target.leftTitle = Utils.findRequiredViewAsType(source, R.id.left_title, "field 'leftTitle'",
                TextView.class);
        target.centerTitle = Utils.findRequiredViewAsType(source, R.id.center_title, "field 'centerTitle'",
                TextView.class);
        target.rightTitle = Utils.findRequiredViewAsType(source, R.id.right_title, "field 'rightTitle'",
                TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
                Toolbar.class);
        target.editMoxaExperience = Utils.findRequiredViewAsType(source, R.id.edit_moxa_experience,
                "field 'editMoxaExperience'", EditText.class);
        target.editImgageRecyclerview = Utils.findRequiredViewAsType(source, R.id.edit_imgage_recyclerview, "field 'editImgageRecyclerview'", RecyclerView.class);
        target.selectImageLayout = Utils.findRequiredViewAsType(source, R.id.select_image_layout, "field 'selectImageLayout'", LinearLayout.class);

    }

    @Override
    public void unbind() {
        EditMoxaExperienceActivity target = this.target;
        // A second unbind throws, because the target was cleared on the first call.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields are nulled, so the activity's views are no
        // longer held once unbind returns.
        this.target = null;

        target.leftTitle = null;
        target.centerTitle = null;
        target.rightTitle = null;
        target.toolbar = null;
        target.editMoxaExperience = null;
        target.editImgageRecyclerview = null;
        target.selectImageLayout = null;

    }

}
