/*
 * Binds the user tag layout, a LinearLayout root, holding a tag input row, a scroll container and
 * two TagListView widgets. Inflate produces the view tree and passes it to bind. Bind looks up the
 * seven required ids in order, casting each to its declared type, and throws a
 * NullPointerException naming the first id that is absent.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.widget.TagListView;

public final class ActivityUserTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button addSelfTag;

  @NonNull
  public final TextView categray;

  @NonNull
  public final LinearLayout llInput;

  @NonNull
  public final EditText selfTag;

  @NonNull
  public final ScrollView tagScrollView;

  /**
   * This field and tagviewChoose share the TagListView type but come from different ids, tagview
   * and tagview_choose, so a swap in the layout would still cast without error.
   */
  @NonNull
  public final TagListView tagview;

  @NonNull
  public final TagListView tagviewChoose;

  /**
   * Only bind calls this constructor, and only after every lookup returned a view.
   */
  private ActivityUserTagBinding(@NonNull LinearLayout rootView, @NonNull Button addSelfTag,
      @NonNull TextView categray, @NonNull LinearLayout llInput, @NonNull EditText selfTag,
      @NonNull ScrollView tagScrollView, @NonNull TagListView tagview,
      @NonNull TagListView tagviewChoose) {
    this.rootView = rootView;
    this.addSelfTag = addSelfTag;
    this.categray = categray;
    this.llInput = llInput;
    this.selfTag = selfTag;
    this.tagScrollView = tagScrollView;
    this.tagview = tagview;
    this.tagviewChoose = tagviewChoose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; a parent, if given, supplies the layout params for the root.
    View root = inflater.inflate(R.layout.activity_user_tag, parent, false);
    // A true flag with a null parent fails at addView, so callers attaching must pass a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserTagBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks here with id still set to the failing resource, and the code jumps to
    // the throw after the block.
    missingId: {
      id = R.id.add_self_tag;
      Button addSelfTag = (Button) rootView.findViewById(id);
      if (addSelfTag == null) {
        break missingId;
      }

      id = R.id.categray;
      TextView categray = (TextView) rootView.findViewById(id);
      if (categray == null) {
        break missingId;
      }

      id = R.id.ll_input;
      LinearLayout llInput = (LinearLayout) rootView.findViewById(id);
      if (llInput == null) {
        break missingId;
      }

      id = R.id.self_tag;
      EditText selfTag = (EditText) rootView.findViewById(id);
      if (selfTag == null) {
        break missingId;
      }

      // The resource name is mixed case, tag_scrollView, so the R.id constant keeps that exact
      // spelling.
      id = R.id.tag_scrollView;
      ScrollView tagScrollView = (ScrollView) rootView.findViewById(id);
      if (tagScrollView == null) {
        break missingId;
      }

      id = R.id.tagview;
      TagListView tagview = (TagListView) rootView.findViewById(id);
      if (tagview == null) {
        break missingId;
      }

      id = R.id.tagview_choose;
      TagListView tagviewChoose = (TagListView) rootView.findViewById(id);
      if (tagviewChoose == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a LinearLayout; the arguments follow the
      // constructor's order.
      return new ActivityUserTagBinding((LinearLayout) rootView, addSelfTag, categray, llInput,
          selfTag, tagScrollView, tagview, tagviewChoose);
    }
    // If, say, self_tag is missing, id equals R.id.self_tag here and the message gives its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
