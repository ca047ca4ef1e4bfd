/*
 * Binds the views of one experience row into an ItemViewHolder and releases them again. The
 * constructor resolves eleven ids against the source view with ButterKnife's required lookup, so
 * the holder is only built when the row layout holds every one of them with the expected class.
 * unbind first drops the stored target, so a repeated call throws, and then nulls each field so
 * the holder stops referencing the row's views.
 */
package com.welnenix.yangsheng.adapter;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hyphenate.easeui.widget.CircleImageView;
import com.welnenix.yangsheng.R;
import com.view.ExpandableTextView;
import com.view.ThumbnailListView;

public class ExperienceAdapter2$ItemViewHolder_ViewBinding implements Unbinder {
  private ExperienceAdapter2.ItemViewHolder target;

  public ExperienceAdapter2$ItemViewHolder_ViewBinding(ExperienceAdapter2.ItemViewHolder target,
      View source) {
    this.target = target;

    target.itemExperienceAvatorImg = Utils.findRequiredViewAsType(source, R.id.item_experience_avator_img, "field 'itemExperienceAvatorImg'", CircleImageView.class);
    target.itemExperienceNameTv = Utils.findRequiredViewAsType(source, R.id.item_experience_name_tv, "field 'itemExperienceNameTv'", TextView.class);
    target.itemExperienceTimeTv = Utils.findRequiredViewAsType(source, R.id.item_experience_time_tv, "field 'itemExperienceTimeTv'", TextView.class);
    target.itemExperienceCommentImg = Utils.findRequiredViewAsType(source, R.id.item_experience_comment_img, "field 'itemExperienceCommentImg'", ImageView.class);
    target.itemExperienceUsedTv = Utils.findRequiredViewAsType(source, R.id.item_experience_used_tv, "field 'itemExperienceUsedTv'", TextView.class);
    target.itemExperienceContentTv = Utils.findRequiredViewAsType(source, R.id.item_experience_content_tv, "field 'itemExperienceContentTv'", ExpandableTextView.class);
    target.itemExperienceReplyTv = Utils.findRequiredViewAsType(source, R.id.item_experience_reply_tv, "field 'itemExperienceReplyTv'", ExpandableTextView.class);
    target.itemExperienceReplyLayout = Utils.findRequiredViewAsType(source, R.id.item_experience_reply_layout, "field 'itemExperienceReplyLayout'", LinearLayout.class);
    target.itemExperienceLayout = Utils.findRequiredViewAsType(source, R.id.item_experience_layout, "field 'itemExperienceLayout'", LinearLayout.class);
    // ItemViewHolder inflates this stub right after binding. At lookup time the id still names the
    // ViewStub, not its inflated content.
    target.viewStub = Utils.findRequiredViewAsType(source, R.id.viewStub, "field 'viewStub'", ViewStub.class);
    // The adapter fills this list with one entry per comment attachment URL and hides it when
    // there are none.
    target.thumbnailListView = Utils.findRequiredViewAsType(source, R.id.thumbnailListView, "field 'thumbnailListView'", ThumbnailListView.class);
  }

  @Override
  public void unbind() {
    ExperienceAdapter2.ItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so an unbind that repeats this method hits the check
    // above.
    this.target = null;

    target.itemExperienceAvatorImg = null;
    target.itemExperienceNameTv = null;
    target.itemExperienceTimeTv = null;
    target.itemExperienceCommentImg = null;
    target.itemExperienceUsedTv = null;
    target.itemExperienceContentTv = null;
    target.itemExperienceReplyTv = null;
    target.itemExperienceReplyLayout = null;
    target.itemExperienceLayout = null;
    target.viewStub = null;
    target.thumbnailListView = null;
  }
}
