/*
 * Exposes the views of the fragment_ask_doctor_chat screen: four buttons, three button containers,
 * an asker-info block with an icon, detail and score text and an arrow image, a progress bar, and
 * the chat title bar, message list, input menu and voice recorder widgets. inflate loads the
 * layout and passes it to bind. bind looks up the seventeen child ids one by one in field order
 * and wraps them with the RelativeLayout root. The first id that cannot be found stops the lookups
 * and is reported by resource name in a NullPointerException. All fields are final and non-null
 * once constructed, so callers can use them without checks.
 */
package com.welnenix.yangsheng.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hyphenate.easeui.widget.EaseChatInputMenu;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.hyphenate.easeui.widget.EaseVoiceRecorderView;
import com.welnenix.yangsheng.R;

public final class FragmentAskDoctorChatBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnNormalQuestion;

  @NonNull
  public final Button btnPayAsk;

  @NonNull
  public final Button btnRecord;

  @NonNull
  public final Button btnStartAnswer;

  /**
   * The chat input, message list, title bar and voice recorder fields are typed as their EaseUI
   * widget classes, so the layout must declare those exact classes (or subclasses) under these
   * ids.
   */
  @NonNull
  public final EaseChatInputMenu inputMenu;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout llBtnContainer;

  /**
   * The three containers are separate views under different ids; llBtnContainer1 and
   * llBtnContainer2 are not children of llBtnContainer unless the layout nests them.
   */
  @NonNull
  public final LinearLayout llBtnContainer1;

  @NonNull
  public final LinearLayout llBtnContainer2;

  @NonNull
  public final EaseChatMessageList messageList;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A RelativeLayout found under rl_asker_info inside the root, distinct from the root
   * RelativeLayout returned by getRoot.
   */
  @NonNull
  public final RelativeLayout rlAskerInfo;

  @NonNull
  public final EaseTitleBar titleBar;

  /**
   * Typed ImageView, not TextView, whatever its prefix says; only image methods are available on
   * it.
   */
  @NonNull
  public final ImageView tvArrow;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvScoer;

  @NonNull
  public final EaseVoiceRecorderView voiceRecorder;

  private FragmentAskDoctorChatBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnNormalQuestion, @NonNull Button btnPayAsk, @NonNull Button btnRecord,
      @NonNull Button btnStartAnswer, @NonNull EaseChatInputMenu inputMenu,
      @NonNull ImageView ivIcon, @NonNull LinearLayout llBtnContainer,
      @NonNull LinearLayout llBtnContainer1, @NonNull LinearLayout llBtnContainer2,
      @NonNull EaseChatMessageList messageList, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout rlAskerInfo, @NonNull EaseTitleBar titleBar,
      @NonNull ImageView tvArrow, @NonNull TextView tvDetail, @NonNull TextView tvScoer,
      @NonNull EaseVoiceRecorderView voiceRecorder) {
    this.rootView = rootView;
    this.btnNormalQuestion = btnNormalQuestion;
    this.btnPayAsk = btnPayAsk;
    this.btnRecord = btnRecord;
    this.btnStartAnswer = btnStartAnswer;
    this.inputMenu = inputMenu;
    this.ivIcon = ivIcon;
    this.llBtnContainer = llBtnContainer;
    this.llBtnContainer1 = llBtnContainer1;
    this.llBtnContainer2 = llBtnContainer2;
    this.messageList = messageList;
    this.progressBar = progressBar;
    this.rlAskerInfo = rlAskerInfo;
    this.titleBar = titleBar;
    this.tvArrow = tvArrow;
    this.tvDetail = tvDetail;
    this.tvScoer = tvScoer;
    this.voiceRecorder = voiceRecorder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAskDoctorChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAskDoctorChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the returned view is the layout's root and can be cast in
    // bind; parent only shapes the layout params. attachToParent set to true with a null parent
    // throws on the next call.
    View root = inflater.inflate(R.layout.fragment_ask_doctor_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAskDoctorChatBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before it searches, so a break leaves id pointing at the view that was not
    // found. For example, if btn_record is missing, btn_normal_question and btn_pay_ask are found,
    // id becomes btn_record, and the exception message ends with that id's resource name of the
    // form package:id/btn_record.
    missingId: {
      id = R.id.btn_normal_question;
      Button btnNormalQuestion = rootView.findViewById(id);
      if (btnNormalQuestion == null) {
        break missingId;
      }

      id = R.id.btn_pay_ask;
      Button btnPayAsk = rootView.findViewById(id);
      if (btnPayAsk == null) {
        break missingId;
      }

      id = R.id.btn_record;
      Button btnRecord = rootView.findViewById(id);
      if (btnRecord == null) {
        break missingId;
      }

      id = R.id.btn_start_answer;
      Button btnStartAnswer = rootView.findViewById(id);
      if (btnStartAnswer == null) {
        break missingId;
      }

      id = R.id.input_menu;
      // findViewById takes its type from the variable, so a view that has the right id but a class
      // other than EaseChatInputMenu throws ClassCastException on this line rather than reaching
      // the NullPointerException path.
      EaseChatInputMenu inputMenu = rootView.findViewById(id);
      if (inputMenu == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = rootView.findViewById(id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ll_btn_container;
      LinearLayout llBtnContainer = rootView.findViewById(id);
      if (llBtnContainer == null) {
        break missingId;
      }

      id = R.id.ll_btn_container1;
      LinearLayout llBtnContainer1 = rootView.findViewById(id);
      if (llBtnContainer1 == null) {
        break missingId;
      }

      id = R.id.ll_btn_container2;
      LinearLayout llBtnContainer2 = rootView.findViewById(id);
      if (llBtnContainer2 == null) {
        break missingId;
      }

      id = R.id.message_list;
      EaseChatMessageList messageList = rootView.findViewById(id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rl_asker_info;
      RelativeLayout rlAskerInfo = rootView.findViewById(id);
      if (rlAskerInfo == null) {
        break missingId;
      }

      id = R.id.title_bar;
      EaseTitleBar titleBar = rootView.findViewById(id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_arrow;
      // The id is tv_arrow, but the variable is an ImageView; a TextView under this id would fail
      // the implicit cast with ClassCastException.
      ImageView tvArrow = rootView.findViewById(id);
      if (tvArrow == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = rootView.findViewById(id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_scoer;
      TextView tvScoer = rootView.findViewById(id);
      if (tvScoer == null) {
        break missingId;
      }

      id = R.id.voice_recorder;
      EaseVoiceRecorderView voiceRecorder = rootView.findViewById(id);
      if (voiceRecorder == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null views; the root cast throws
      // ClassCastException if the layout's root is not a RelativeLayout.
      return new FragmentAskDoctorChatBinding((RelativeLayout) rootView, btnNormalQuestion,
          btnPayAsk, btnRecord, btnStartAnswer, inputMenu, ivIcon, llBtnContainer, llBtnContainer1,
          llBtnContainer2, messageList, progressBar, rlAskerInfo, titleBar, tvArrow, tvDetail,
          tvScoer, voiceRecorder);
    }
    // getResourceName turns the int id back into its package:type/entry name, so the message names
    // the missing view instead of giving a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
