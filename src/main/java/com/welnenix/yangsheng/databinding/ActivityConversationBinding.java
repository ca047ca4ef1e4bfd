/*
 * Binds the conversation screen: a RelativeLayout root and six named child views, plus a field
 * that refers to the root itself under the name activityConversation. The inflate overloads route
 * to bind. bind checks the child ids in a fixed order and stops at the first one it cannot find,
 * reporting it in a NullPointerException. viewRedDot is held as a plain View, so it accepts any
 * widget type.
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

public final class ActivityConversationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final RelativeLayout activityConversation;

  @NonNull
  public final Button backConversation;

  @NonNull
  public final Button btnLinkman2;

  @NonNull
  public final Button btnMore;

  @NonNull
  public final TextView conversationTitle;

  @NonNull
  public final FrameLayout idContent;

  @NonNull
  public final View viewRedDot;

  private ActivityConversationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityConversation, @NonNull Button backConversation,
      @NonNull Button btnLinkman2, @NonNull Button btnMore, @NonNull TextView conversationTitle,
      @NonNull FrameLayout idContent, @NonNull View viewRedDot) {
    this.rootView = rootView;
    this.activityConversation = activityConversation;
    this.backConversation = backConversation;
    this.btnLinkman2 = btnLinkman2;
    this.btnMore = btnMore;
    this.conversationTitle = conversationTitle;
    this.idContent = idContent;
    this.viewRedDot = viewRedDot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root for bind; when attachToParent is true,
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.activity_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConversationBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names that view.
    int id;
    missingId: {
      // The root is used for this field without a lookup, so it has no missing-id check; a root
      // that is not a RelativeLayout fails with ClassCastException before any child is searched.
      RelativeLayout activityConversation = (RelativeLayout) rootView;

      // The order decides what is reported: if back_conversation and view_red_dot are both
      // missing, the message names back_conversation.
      id = R.id.back_conversation;
      Button backConversation = (Button) rootView.findViewById(id);
      if (backConversation == null) {
        break missingId;
      }

      id = R.id.btn_linkman2;
      Button btnLinkman2 = (Button) rootView.findViewById(id);
      if (btnLinkman2 == null) {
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

      id = R.id.view_red_dot;
      // No cast is applied, so any view type with this id satisfies the lookup; only its absence
      // stops the binding.
      View viewRedDot = rootView.findViewById(id);
      if (viewRedDot == null) {
        break missingId;
      }

      // Reached only after all six child lookups succeed; the root is passed in twice, as rootView
      // and as activityConversation.
      return new ActivityConversationBinding((RelativeLayout) rootView, activityConversation,
          backConversation, btnLinkman2, btnMore, conversationTitle, idContent, viewRedDot);
    }
    // id was last set before the failed lookup, so getResourceName names that view, e.g. a name
    // ending in id/view_red_dot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
