/*
 * Binds the contact screen: a RelativeLayout root and four named child views, plus a field that
 * refers to the root itself under the name activityConversation. The inflate overloads pass the
 * inflated root to bind. bind resolves the four child ids in order and throws a
 * NullPointerException naming the first one it cannot find.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;

public final class ActivityContactBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final RelativeLayout activityConversation;

  @NonNull
  public final Button backContact;

  @NonNull
  public final Button btnMore;

  @NonNull
  public final TextView conversationTitle;

  @NonNull
  public final FrameLayout idContent;

  private ActivityContactBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityConversation, @NonNull Button backContact,
      @NonNull Button btnMore, @NonNull TextView conversationTitle,
      @NonNull FrameLayout idContent) {
    this.rootView = rootView;
    this.activityConversation = activityConversation;
    this.backContact = backContact;
    this.btnMore = btnMore;
    this.conversationTitle = conversationTitle;
    this.idContent = idContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so bind receives the layout root; parent must be non-null if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      // The root is used for this field directly, without a lookup, so id is not set and no
      // missing-view check applies; a root that is not a RelativeLayout throws ClassCastException
      // here, before any lookup.
      RelativeLayout activityConversation = (RelativeLayout) rootView;

      // If back_contact and id_content are both absent, only back_contact is reported because the
      // pass stops at the first gap.
      id = R.id.back_contact;
      Button backContact = (Button) rootView.findViewById(id);
      if (backContact == null) {
        break missingId;
      }

      id = R.id.btn_more;
      Button btnMore = (Button) rootView.findViewById(id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.conversation_title;
      TextView conversationTitle = (TextView) rootView.findViewById(id);
      if (conversationTitle == null) {
        break missingId;
      }

      id = R.id.id_content;
      FrameLayout idContent = (FrameLayout) rootView.findViewById(id);
      if (idContent == null) {
        break missingId;
      }

      return new ActivityContactBinding((RelativeLayout) rootView, activityConversation, backContact,
          btnMore, conversationTitle, idContent);
    }
    // id holds the id of the failed lookup, so the message names it, e.g. a name ending in
    // id/btn_more.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
