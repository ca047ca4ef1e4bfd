/*
 * Assigns MoxaExperienceActivity's view fields from views found by id, and clears them again. The
 * one-argument constructor searches the window's decor view. The two-argument one fills each field
 * with Utils.findRequiredViewAsType, which fails with the given field description if the id is
 * missing or the view is of the wrong type. unbind nulls every field and the stored target, so a
 * second call throws IllegalStateException.
 */
package com.welnenix.yangsheng.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnenix.yangsheng.R;

public class MoxaExperienceActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are set; becomes null after unbind, which is how a repeated unbind is
   * detected.
   */
  private MoxaExperienceActivity target;

  public MoxaExperienceActivity_ViewBinding(MoxaExperienceActivity target) {
    // Uses the decor view as the search root, so views anywhere in the window, including the
    // toolbar, are found.
    this(target, target.getWindow().getDecorView());
  }

  public MoxaExperienceActivity_ViewBinding(MoxaExperienceActivity target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the view is absent.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", Toolbar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.moxaExperienceInputEt = Utils.findRequiredViewAsType(source, R.id.moxa_experience_input_et, "field 'moxaExperienceInputEt'", EditText.class);
    target.toolBarTitleTv = Utils.findRequiredViewAsType(source, R.id.tool_bar_title_tv, "field 'toolBarTitleTv'", TextView.class);
    target.sendExperienceBtn = Utils.findRequiredViewAsType(source, R.id.send_experience_btn, "field 'sendExperienceBtn'", Button.class);
    target.loadingMoreLayout = Utils.findRequiredViewAsType(source, R.id.loading_more_layout, "field 'loadingMoreLayout'", RelativeLayout.class);
    target.editMoxaExperienctLayout = Utils.findRequiredViewAsType(source, R.id.edit_moxa_experienct_layout, "field 'editMoxaExperienctLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MoxaExperienceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call fails at the null check.
    this.target = null;

    // Dropping these references leaves the activity holding no views after unbinding.
    target.toolbarTitle = null;
    target.recyclerView = null;
    target.swipeRefreshLayout = null;
    target.moxaExperienceInputEt = null;
    target.toolBarTitleTv = null;
    target.sendExperienceBtn = null;
    target.loadingMoreLayout = null;
    target.editMoxaExperienctLayout = null;
  }
}
