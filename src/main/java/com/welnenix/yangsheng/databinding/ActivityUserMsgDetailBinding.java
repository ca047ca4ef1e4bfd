/*
 * Wraps the inflated user message detail layout, a ScrollView root, in one object that holds typed
 * references to its 28 required child views. A caller gets an instance from one of the two inflate
 * methods or from bind. Inflate builds the view tree and passes the root to bind. Bind looks up
 * every child by id in a fixed order and returns a binding only if all of them exist. Otherwise it
 * throws a NullPointerException naming the first id it could not find, so a returned binding never
 * holds a null field.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hyphenate.easeui.widget.CircleImageView;
import com.welnenix.yangsheng.R;

/**
 * Instances are immutable after construction; every field is final and is filled once by bind.
 * Callers read the public fields directly instead of calling findViewById themselves.
 */
public final class ActivityUserMsgDetailBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind, cast to ScrollView; it is kept private and
   * reached only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnSendMsg;

  @NonNull
  public final ImageView imgPhoto1;

  @NonNull
  public final ImageView imgPhoto2;

  @NonNull
  public final ImageView imgPhoto3;

  @NonNull
  public final TextView intoBlackTip;

  /**
   * Unlike the other image fields, this one is typed as the library's CircleImageView, so bind's
   * cast requires the layout to declare that class, or a subclass, for iv_avatar; a plain
   * ImageView there would fail with a ClassCastException.
   */
  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final ImageView ivSex;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final LinearLayout llArea;

  @NonNull
  public final LinearLayout llBegoodat;

  @NonNull
  public final LinearLayout llImgs;

  @NonNull
  public final LinearLayout llSignature;

  @NonNull
  public final LinearLayout llTag;

  @NonNull
  public final LinearLayout llThread;

  @NonNull
  public final TextView tvAccout;

  @NonNull
  public final TextView tvAreaContent;

  @NonNull
  public final TextView tvAreaName;

  @NonNull
  public final TextView tvBegoodatContent;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvPhotoTemp;

  @NonNull
  public final TextView tvPrase;

  @NonNull
  public final TextView tvSignatureContent;

  @NonNull
  public final TextView tvTagContent;

  @NonNull
  public final TextView tvTagName;

  @NonNull
  public final TextView tvThreadContent;

  @NonNull
  public final TextView tvThreadName;

  @NonNull
  public final TextView tvUsername;

  /**
   * Private so that bind is the only way to build an instance, which guarantees every argument has
   * already been checked for null.
   */
  private ActivityUserMsgDetailBinding(@NonNull ScrollView rootView, @NonNull Button btnSendMsg,
      @NonNull ImageView imgPhoto1, @NonNull ImageView imgPhoto2, @NonNull ImageView imgPhoto3,
      @NonNull TextView intoBlackTip, @NonNull CircleImageView ivAvatar, @NonNull ImageView ivSex,
      @NonNull ImageView ivVip, @NonNull LinearLayout llArea, @NonNull LinearLayout llBegoodat,
      @NonNull LinearLayout llImgs, @NonNull LinearLayout llSignature,
      @NonNull LinearLayout llTag, @NonNull LinearLayout llThread, @NonNull TextView tvAccout,
      @NonNull TextView tvAreaContent, @NonNull TextView tvAreaName,
      @NonNull TextView tvBegoodatContent, @NonNull TextView tvMore, @NonNull TextView tvNickname,
      @NonNull TextView tvPhotoTemp, @NonNull TextView tvPrase,
      @NonNull TextView tvSignatureContent, @NonNull TextView tvTagContent,
      @NonNull TextView tvTagName, @NonNull TextView tvThreadContent,
      @NonNull TextView tvThreadName, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.btnSendMsg = btnSendMsg;
    this.imgPhoto1 = imgPhoto1;
    this.imgPhoto2 = imgPhoto2;
    this.imgPhoto3 = imgPhoto3;
    this.intoBlackTip = intoBlackTip;
    this.ivAvatar = ivAvatar;
    this.ivSex = ivSex;
    this.ivVip = ivVip;
    this.llArea = llArea;
    this.llBegoodat = llBegoodat;
    this.llImgs = llImgs;
    this.llSignature = llSignature;
    this.llTag = llTag;
    this.llThread = llThread;
    this.tvAccout = tvAccout;
    this.tvAreaContent = tvAreaContent;
    this.tvAreaName = tvAreaName;
    this.tvBegoodatContent = tvBegoodatContent;
    this.tvMore = tvMore;
    this.tvNickname = tvNickname;
    this.tvPhotoTemp = tvPhotoTemp;
    this.tvPrase = tvPrase;
    this.tvSignatureContent = tvSignatureContent;
    this.tvTagContent = tvTagContent;
    this.tvTagName = tvTagName;
    this.tvThreadContent = tvThreadContent;
    this.tvThreadName = tvThreadName;
    this.tvUsername = tvUsername;
  }

  /**
   * Returns the ScrollView type rather than View, so callers can use scroll methods without a
   * cast; it is the view to pass to setContentView.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater ignores the layout_* attributes on the layout's root element,
   * and the caller must attach the returned root itself.
   */
  @NonNull
  public static ActivityUserMsgDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserMsgDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it; attachToRoot
    // stays false so the root is attached by the explicit addView below, after inflation has
    // succeeded.
    View root = inflater.inflate(R.layout.activity_user_msg_detail, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also bind a view tree that was inflated elsewhere, as long as rootView is a ScrollView and
   * contains every required id.
   */
  @NonNull
  public static ActivityUserMsgDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed.
    int id;
    // Each failed lookup breaks out of this block, which skips the constructor call and reaches
    // the error path below; leaving the block any other way means returning a finished binding.
    missingId: {
      // The id is stored before each findViewById so the error message can name it. findViewById
      // also matches rootView itself and searches its descendants depth first.
      id = R.id.btn_send_msg;
      Button btnSendMsg = (Button) rootView.findViewById(id);
      if (btnSendMsg == null) {
        break missingId;
      }

      id = R.id.img_photo1;
      ImageView imgPhoto1 = (ImageView) rootView.findViewById(id);
      if (imgPhoto1 == null) {
        break missingId;
      }

      id = R.id.img_photo2;
      ImageView imgPhoto2 = (ImageView) rootView.findViewById(id);
      if (imgPhoto2 == null) {
        break missingId;
      }

      id = R.id.img_photo3;
      ImageView imgPhoto3 = (ImageView) rootView.findViewById(id);
      if (imgPhoto3 == null) {
        break missingId;
      }

      id = R.id.into_black_tip;
      TextView intoBlackTip = (TextView) rootView.findViewById(id);
      if (intoBlackTip == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      CircleImageView ivAvatar = (CircleImageView) rootView.findViewById(id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_sex;
      ImageView ivSex = (ImageView) rootView.findViewById(id);
      if (ivSex == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = (ImageView) rootView.findViewById(id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.ll_area;
      LinearLayout llArea = (LinearLayout) rootView.findViewById(id);
      if (llArea == null) {
        break missingId;
      }

      id = R.id.ll_begoodat;
      LinearLayout llBegoodat = (LinearLayout) rootView.findViewById(id);
      if (llBegoodat == null) {
        break missingId;
      }

      id = R.id.ll_imgs;
      LinearLayout llImgs = (LinearLayout) rootView.findViewById(id);
      if (llImgs == null) {
        break missingId;
      }

      id = R.id.ll_signature;
      LinearLayout llSignature = (LinearLayout) rootView.findViewById(id);
      if (llSignature == null) {
        break missingId;
      }

      id = R.id.ll_tag;
      LinearLayout llTag = (LinearLayout) rootView.findViewById(id);
      if (llTag == null) {
        break missingId;
      }

      id = R.id.ll_thread;
      LinearLayout llThread = (LinearLayout) rootView.findViewById(id);
      if (llThread == null) {
        break missingId;
      }

      id = R.id.tv_accout;
      TextView tvAccout = (TextView) rootView.findViewById(id);
      if (tvAccout == null) {
        break missingId;
      }

      id = R.id.tv_area_content;
      TextView tvAreaContent = (TextView) rootView.findViewById(id);
      if (tvAreaContent == null) {
        break missingId;
      }

      id = R.id.tv_area_name;
      TextView tvAreaName = (TextView) rootView.findViewById(id);
      if (tvAreaName == null) {
        break missingId;
      }

      id = R.id.tv_begoodat_content;
      TextView tvBegoodatContent = (TextView) rootView.findViewById(id);
      if (tvBegoodatContent == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = (TextView) rootView.findViewById(id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_nickname;
      TextView tvNickname = (TextView) rootView.findViewById(id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tv_photo_temp;
      TextView tvPhotoTemp = (TextView) rootView.findViewById(id);
      if (tvPhotoTemp == null) {
        break missingId;
      }

      id = R.id.tv_prase;
      TextView tvPrase = (TextView) rootView.findViewById(id);
      if (tvPrase == null) {
        break missingId;
      }

      id = R.id.tv_signature_content;
      TextView tvSignatureContent = (TextView) rootView.findViewById(id);
      if (tvSignatureContent == null) {
        break missingId;
      }

      id = R.id.tv_tag_content;
      TextView tvTagContent = (TextView) rootView.findViewById(id);
      if (tvTagContent == null) {
        break missingId;
      }

      id = R.id.tv_tag_name;
      TextView tvTagName = (TextView) rootView.findViewById(id);
      if (tvTagName == null) {
        break missingId;
      }

      id = R.id.tv_thread_content;
      TextView tvThreadContent = (TextView) rootView.findViewById(id);
      if (tvThreadContent == null) {
        break missingId;
      }

      id = R.id.tv_thread_name;
      TextView tvThreadName = (TextView) rootView.findViewById(id);
      if (tvThreadName == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = (TextView) rootView.findViewById(id);
      if (tvUsername == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view handed to bind is not a ScrollView; the
      // argument order must match the constructor's parameter list exactly.
      return new ActivityUserMsgDetailBinding((ScrollView) rootView, btnSendMsg, imgPhoto1,
          imgPhoto2, imgPhoto3, intoBlackTip, ivAvatar, ivSex, ivVip, llArea, llBegoodat, llImgs,
          llSignature, llTag, llThread, tvAccout, tvAreaContent, tvAreaName, tvBegoodatContent,
          tvMore, tvNickname, tvPhotoTemp, tvPrase, tvSignatureContent, tvTagContent, tvTagName,
          tvThreadContent, tvThreadName, tvUsername);
    }
    // Turns the numeric id back into its resource name. For example, if btn_send_msg is found but
    // img_photo1 is not, id still equals R.id.img_photo1 and the name has the form
    // package:id/img_photo1.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported; lookups after it are never run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
