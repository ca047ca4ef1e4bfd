/*
 * Binds question entries into rows of a pinned-section list, filling each row from the
 * QuestionItem and then, asynchronously through the user manager, with the asker's avatar and name
 * and the linked teacher or doctor. Each clickable row view gets its own onClickListenerImp, which
 * dispatches on view id. Praise bumps the count locally and posts it, the record icon plays audio,
 * answer opens the reply screen, publicity flips visibility on the server and then rebinds, and
 * collect adds or removes a favorite. Late user-lookup callbacks check a view tag set at bind
 * time, so a recycled row ignores results meant for its previous item. Network calls run in
 * AsyncTasks, and their results come back on the UI thread as toasts or a list refresh.
 */
package com.welnenix.yangsheng.classroom.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.activity.MainPage;
import com.welnenix.yangsheng.activity.MainQuestionPage;
import com.welnenix.yangsheng.classroom.QuestionReplyActivity;
import com.welnenix.yangsheng.classroom.net.ClassroomWebService;
import com.welnenix.yangsheng.classroom.net.Result;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.model.UpdateManager;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.util.ButtonUtil;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.SetCollectBtnBg;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.view.ReplyCommentEdite;

import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

/**
 * Fields used here but not declared, such as mContext, mList and mListView, come from the base
 * class; rows are built in getItemView.
 */
public class QuestionAdapter extends BasePinnedSectionAdapter<QuestionItem> {
    private LayoutInflater mInflater = null;
    /**
     * Overwritten with the praise button of whichever row was bound last.
     */
    private Button praise = null;
    /**
     * Passed to UpdateManager when the reply screen opens, together with the tapped position.
     */
    private MainPage mMainPage = null;

    /**
     * Loads the current user's favorites up front, so checkIsMyCollect in the collect handler can
     * answer from memory; MyApp.sUserInfo must already be set.
     */
    public QuestionAdapter(Context context, MainPage mainPage) {
        super(context);
        mMainPage = mainPage;
        mInflater = LayoutInflater.from(context);
        FavoriteManager.getInstance().loadData(MyApp.sUserInfo.mUsername);
    }

    /**
     * Maps an adapter position to a child index by subtracting the first visible position:
     * position 12 with row 10 at the top gives child 2. A row that is off-screen yields a null
     * child and is skipped.
     */
    private void updateItemByPos(int position) {
        if (mListView != null && mList != null && mList.size() > position) {
            final int visiblePos = mListView.getFirstVisiblePosition();
            final int offset = position - visiblePos;
            View child = mListView.getChildAt(offset);
            if (null != child) {
                final QuestionItem item = (QuestionItem) getItem(position);
                updateItem((ViewHolder) child.getTag(), item);
            }
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the row's views only for a fresh row; a recycled convertView reuses
        // the ViewHolder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.clsroom_question_item, null);
            holder.head_picture = (RemoteImageView2) convertView.findViewById(R.id.head_picture);
            holder.nike_name = (TextView) convertView.findViewById(R.id.nike_name);
            holder.vipIcon = (ImageView) convertView.findViewById(R.id.ic_vip);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            holder.picture_content = (RemoteImageView2) convertView.findViewById(R.id.picture_content);
            holder.record_content = (ImageView) convertView.findViewById(R.id.record_content);
            holder.praise = (Button) convertView.findViewById(R.id.praise);
            holder.answer = (Button) convertView.findViewById(R.id.answer);
            holder.mPublicity = (Button) convertView.findViewById(R.id.publicity);
            holder.mCollect = (Button) convertView.findViewById(R.id.btn_collect);
            holder.creattime = (TextView) convertView.findViewById(R.id.creat_time);
            holder.send_progress = (ProgressBar) convertView.findViewById(R.id.send_progress);
            holder.send_fails = (TextView) convertView.findViewById(R.id.send_fails);
            holder.redPoint = (Button) convertView.findViewById(R.id.red_point);
            holder.mAnswerFrom = (TextView) convertView.findViewById(R.id.tv_answer_form);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        QuestionItem questionItem = (QuestionItem) getItem(position);
        // Tagging these views with the item lets the click handlers read the item straight from
        // the clicked view.
        holder.answer.setTag(questionItem);
        holder.record_content.setTag(questionItem);
        holder.mPublicity.setTag(questionItem);

        // The switch has no default, so a state other than these three leaves both views as the
        // recycled row last had them.
        switch (questionItem.getSendState()) {
            case SENDING:
                holder.send_progress.setVisibility(View.VISIBLE);
                holder.send_fails.setVisibility(View.GONE);
                break;
            case SUCCESS:
                holder.send_progress.setVisibility(View.GONE);
                holder.send_fails.setVisibility(View.GONE);
                break;
            case FAIL:
                holder.send_progress.setVisibility(View.GONE);
                holder.send_fails.setVisibility(View.VISIBLE);
                break;
        }

        int praiseNum = questionItem.getPraiseNum();
        if (praiseNum == 0) {
            praiseNum = 0;
        }

        int commentNum = questionItem.getCommentNum();
        if (commentNum == 0) {
            commentNum = 0;
        }

        holder.content.setText(SmileyParser.getInstance(mContext).replace(questionItem.getContent()));

        // The record flag is handled after the picture flag, so it wins. With both flags at 1 the
        // picture is hidden and only the record icon shows, with the text hidden as well.
        int hasPic = questionItem.getHasPicture();
        if (hasPic == 1) {
            holder.picture_content.setVisibility(View.VISIBLE);
            holder.record_content.setVisibility(View.GONE);
            // The placeholder is set before the URL so the row does not show the previous item's
            // picture while the new one loads.
            holder.picture_content.setDefaultImage(R.drawable.preview_bg, false);
            holder.picture_content.setImageUrl(questionItem.getPictureUrl());
        } else {
            holder.picture_content.setVisibility(View.GONE);
        }

        int hasRecord = questionItem.getHasRecord();
        if (hasRecord == 1) {
            holder.picture_content.setVisibility(View.GONE);
            holder.record_content.setVisibility(View.VISIBLE);
            holder.content.setVisibility(View.GONE);
        } else {
            holder.record_content.setVisibility(View.GONE);
            holder.content.setVisibility(View.VISIBLE);
        }

        // Resets avatar and name to defaults before the async lookup, so a recycled row shows no
        // stale user until the callback fills it.
        holder.head_picture.setDefaultImage(R.drawable.icon1, true);
        holder.nike_name.setText(mContext.getResources().getString(R.string.nike_name));

        holder.praise.setText(praiseNum + "");
        // Clears the text and tags the view with this item. The callbacks below compare that tag
        // by identity and drop results once the row has been rebound to another item.
        holder.mAnswerFrom.setText("");
        holder.mAnswerFrom.setTag(questionItem);
        // Users who are not doctors see the teacher the question is fixed to. Here "0" is checked
        // only inside the callback, after the lookup has already run.
        if (!MyApp.sUserInfo.isDoctor()) {
            final String teacherName = questionItem.getFixedDoctor();
            if (teacherName == null)
                ;
            else {
                final ViewHolder s_holder = holder;
                MyApp.getUserManager().getUser(teacherName, new UserManager.LoadCompletClink() {
                    @Override
                    public void UpdataUI(UserItem user) {
                        if (teacherName.equals("0") || s_holder.mAnswerFrom.getTag() != questionItem)
                            return;
                        else {
                            String answer_form_text = mContext.getResources().getString(R.string.answer_form_teacher, user.getShowName());
                            s_holder.mAnswerFrom.setText(answer_form_text);
                        }
                    }
                });
            }
        } else {
            // Doctors see the asker line built from the doctor id. Null or "0" skips the lookup
            // entirely.
            final String doctor_name = questionItem.getDoctorId();
            if (doctor_name == null || doctor_name.equals("0"))
                ;
            else {
                final ViewHolder s_holder = holder;
                MyApp.getUserManager().getUser(doctor_name, new UserManager.LoadCompletClink() {
                    @Override
                    public void UpdataUI(UserItem user) {
                        if (s_holder.mAnswerFrom.getTag() != questionItem)
                            return;
                        String answer_from_text = mContext.getResources().getString(R.string.ask_for_teacher, user.getShowName());
                        s_holder.mAnswerFrom.setText(answer_from_text);
                    }
                });
            }
        }

        // The username tag is compared with equals. A row rebound to another question by the same
        // user therefore still accepts the result, which carries the same data.
        final String username = ((QuestionItem) getItem(position)).getUsername();
        final ViewHolder s_holder = holder;
        holder.nike_name.setTag(username);
        MyApp.getUserManager().getUser(username, new UserManager.LoadCompletClink() {
            @Override
            public void UpdataUI(UserItem user) {
                if (!username.equals(s_holder.nike_name.getTag()))
                    return;
                s_holder.head_picture.setImageUrl(user.getHeadIconUrl());
                s_holder.nike_name.setText(user.getShowName());
                if (user.isVIP()) {
                    UiUtils.toggleVisibility(s_holder.vipIcon, View.VISIBLE);
                } else {
                    UiUtils.toggleVisibility(s_holder.vipIcon, View.GONE);
                }
            }
        });

        if (questionItem.getId() == 748) {
            Log.d("dbg", "dbg----------questionItem.getmDoctorHasNewCommetn() = " + questionItem.getmDoctorHasNewCommetn());
            Log.d("dbg", "dbg----------questionItem.getDoctorId() = " + questionItem.getDoctorId());
        }
        // && binds tighter than ||, so the red dot shows when the current user asked and has a new
        // comment, or is the question's doctor and the doctor has a new comment.
        if (questionItem.getHasNewComment() == 1 && questionItem.getUsername().equals(MyApp.sUserInfo.mUsername) || (questionItem.getmDoctorHasNewCommetn() == 1 && questionItem.getDoctorId().equals(MyApp.sUserInfo.mUsername)))
            holder.setredIcon(mContext);
        else
            holder.setBlackIcon(mContext);
        // The answer button shows the comment count through a formatted string resource.
        holder.answer.setText(mContext.getResources().getString(R.string.answer_num, commentNum));
        // The visibility toggle appears only on the logged-in user's own questions. Vision 0 shows
        // the open icon with the publicity text, and any other value shows the closed icon with
        // the only-me text. The collect button is hidden in both branches.
        if (username.equals(MyApp.sUserInfo.mUsername) && MyApp.isLoginOK()) {
            holder.mPublicity.setVisibility(View.VISIBLE);
            holder.mCollect.setVisibility(View.GONE);
            if (((QuestionItem) getItem(position)).getVision() == 0) {
                Drawable publicityDrawable = mContext.getResources().getDrawable(R.drawable.ic_open);
                holder.mPublicity.setCompoundDrawablesWithIntrinsicBounds(publicityDrawable, null, null, null);
                holder.mPublicity.setText(mContext.getResources().getString(R.string.publicity));
            } else {
                Drawable publicityDrawable = mContext.getResources().getDrawable(R.drawable.ic_closed);
                holder.mPublicity.setCompoundDrawablesWithIntrinsicBounds(publicityDrawable, null, null, null);
                holder.mPublicity.setText(mContext.getResources().getString(R.string.only_me));
            }
        } else {
            holder.mPublicity.setVisibility(View.GONE);
            holder.mCollect.setVisibility(View.GONE);

        }

        praise = holder.praise;
        AnimationUtils.loadAnimation(mContext, R.anim.praise);
        // addPraiseNum compares this tag with the position held by the listener before it counts a
        // praise.
        holder.praise.setTag(Integer.valueOf(position));
        holder.creattime.setText(questionItem.getCreatTime());

        // A new listener is made on every bind so it captures this row's current position.
        holder.praise.setOnClickListener(new onClickListenerImp(position));
        holder.record_content.setOnClickListener(new onClickListenerImp(position));
        holder.answer.setOnClickListener(new onClickListenerImp(position));
        holder.mPublicity.setOnClickListener(new onClickListenerImp(position));
        holder.mCollect.setOnClickListener(new onClickListenerImp(position));

        return convertView;
    }

    /**
     * One listener type serves five button kinds. It keeps the position from bind time and
     * branches on the clicked view's id.
     */
    private class onClickListenerImp implements View.OnClickListener {
        private int position;

        public onClickListenerImp(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.praise:
                    QuestionAdapter.this.addPraiseNum(position, v);
                    break;
                case R.id.record_content:
                    // The item comes from the view tag set in getItemView. An id below zero stops
                    // both playback and the answer action.
                    QuestionItem item = (QuestionItem) v.getTag();
                    if (item.getId() < 0)
                        return;

                    ImageView playIcon = (ImageView) v;
                    // Setting the animation resource as background makes getBackground an
                    // AnimationDrawable. It is started here, then handed with the icon to
                    // ReplyCommentEdite.play.
                    playIcon.setBackgroundResource(R.anim.play_record_animation);
                    AnimationDrawable playAnimation = (AnimationDrawable) playIcon.getBackground();
                    playAnimation.start();
                    ReplyCommentEdite.play(item.getRecordUrl(), playAnimation, playIcon);
                    break;

                case R.id.answer:
                    QuestionItem questionItem = (QuestionItem) v.getTag();
                    if (questionItem.getId() < 0)
                        return;

                    // The steps run in this order so that all state is set before the activity
                    // starts: the refresh flag is cleared, the page and position are recorded, and
                    // the item goes to the reply activity through its static setter instead of
                    // intent extras.
                    MainQuestionPage.mRefreshList = false;
                    UpdateManager.getInstance().setKeepWatchPageListData(mMainPage, position);
                    QuestionReplyActivity.setQuestionItem((QuestionItem) getItem(position));
                    Intent intent = new Intent(mContext, QuestionReplyActivity.class);
                    // SINGLE_TOP reuses an existing reply activity if it is already at the top of
                    // the task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                    break;
                case R.id.publicity:
                    toggleVisiblity(position);
                    break;

                case R.id.btn_collect:
                    final int questionId = ((QuestionItem) getList().get(position)).getId();
                    // When not logged in, this opens the login screen and returns unless the login
                    // check passes right after the call.
                    if (!MyApp.isLoginOK()) {
                        intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        if (!MyApp.isLoginOK()) {
                            return;
                        }
                    }
                    // The local favorite list and the button style change at once, before the
                    // server replies. A failed request only shows the try-later toast, and the
                    // local change stays.
                    if (FavoriteManager.getInstance().checkIsMyCollect(questionId)) {
                        /**
                         * 删除收藏
                         */
                        rmCollect(questionId);
                        FavoriteManager.getInstance().rmItemFromCollectList(questionId);
                        SetCollectBtnBg.setUnCollect(mContext, v, mContext.getString(R.string.uncollect));
                    } else {
                        QuestionItem item1 = (QuestionItem) getItem(position);
                        subCollect(item1);
                        FavoriteManager.getInstance().addItemToCollectList(questionId, item1);
                        SetCollectBtnBg.setCollect(mContext, v, mContext.getString(R.string.collected));

                    }
                    break;


            }
        }

        /**
         * Removes a favorite on the server. A return of 0 counts as success; UnknownHostException
         * maps to -1, and any non-zero value shows the try-later toast.
         */
        private void rmCollect(final int id) {
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... voids) {
                    int ret = 0;
                    try {
                        ret = WebService.removeQuestionFavorite("" + id);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        ret = -1;
                    }
                    return ret;
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);
                    if (integer == 0) {
                        Toast.makeText(mContext, R.string.cancel_collect, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.try_later, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }

        /**
         * Adds a favorite on the server using the item's id, with the same success rule as
         * rmCollect: only 0 shows the success toast.
         */
        private void subCollect(final QuestionItem item) {
            new AsyncTask<Void, Void, Integer>() {
                @Override
                protected Integer doInBackground(Void... voids) {
                    int ret = 0;
                    try {
                        ret = WebService.addQuestionFavorite("" + item.getId());
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        ret = -1;
                    }
                    return ret;
                }

                @Override
                protected void onPostExecute(Integer integer) {
                    super.onPostExecute(integer);
                    if (integer == 0) {
                        Toast.makeText(mContext, R.string.collect_success1, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, R.string.try_later, Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute();
        }
    }

    /**
     * Sends the opposite of the current vision: 0 sends 1, and any other value sends 0. On success
     * the local value flips the same way and notifyDataSetChanged rebinds the rows. For example,
     * vision 0 becomes 1 and the button then shows only-me. Errno -13 shows the server's message;
     * other failures show nothing.
     */
    private void toggleVisiblity(int position) {
        final QuestionItem q = (QuestionItem) getItem(position);
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Result<String>> task = new AsyncTask<Void, Void, Result<String>>() {
            @Override
            protected Result<String> doInBackground(Void... voids) {
                Map<String, String> params = new HashMap<>();
                params.put("qid", String.valueOf(q.getId()));
                // Computed from q at send time, while the local value changes only after the
                // server confirms.
                params.put("vision", String.valueOf(q.getVision() == 0 ? 1 : 0));
                return ClassroomWebService.sendCommonRequest("lecture/questions/setVisibility", params);
            }

            @Override
            protected void onPostExecute(Result<String> ret) {
                if (ret.isSuccess()) {
                    q.setVision(q.getVision() != 0 ? 0 : 1);
                    notifyDataSetChanged();
                } else if (ret.errno == -13) {
                    Toast.makeText(mContext, ret.data, Toast.LENGTH_LONG).show();
                }
            }
        };
        task.execute();
    }

    /**
     * Asks the server about complaints for the current user. A null result, which is what
     * UnknownHostException leaves, or an empty result applies the item's vision to the button; any
     * other text is shown as a toast.
     */
    private void checkUserComplaint(final Button btn, final QuestionItem item) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                String ret = null;
                try {
                    ret = WebResService.checkComplaint(MyApp.sUserInfo.mUsername);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }
                return ret;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                if (TextUtils.isEmpty(s)) {
                    setQustionItemVision(btn, item);
                } else {
                    Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();


    }

    /**
     * Only the value 1 counts as only-me here; every other value takes the public icon and text.
     */
    protected void setQustionItemVision(Button button, QuestionItem item) {
        if (1 == item.getVision()) {//1 表示仅自己可见
            Drawable onlyMesDrawable = mContext.getResources().getDrawable(R.drawable.ic_closed);
            button.setCompoundDrawablesWithIntrinsicBounds(onlyMesDrawable, null, null, null);
            button.setText(mContext.getResources().getString(R.string.only_me));
        } else {
            Drawable publicityDrawable = mContext.getResources().getDrawable(R.drawable.ic_open);
            button.setCompoundDrawablesWithIntrinsicBounds(publicityDrawable, null, null, null);
            button.setText(mContext.getResources().getString(R.string.publicity));
        }
    }


    /**
     * Counts a praise only if the button's tag still equals the listener's position, and not on a
     * fast repeat tap. The shown number and the item's count both go up by one, for example "5"
     * becomes "6", before the request is sent. The server result is ignored, so the local count
     * stays even if the request fails.
     */
    private void addPraiseNum(int position, View v) {
        Button btn = (Button) v;
        // The tag was set as an Integer in getItemView. It is read back through toString and
        // parsed.
        int tag = Integer.valueOf(btn.getTag().toString());
        if (position == tag) {
            if (ButtonUtil.isFastDoubleClick2(tag)) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.btn_too_fast), Toast.LENGTH_SHORT).show();
                return;
            }
            btn.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.dianzan_anim));
            // The button text must be a plain integer, which getItemView ensures by writing
            // praiseNum + "".
            String praise_num = (String) btn.getText();
            btn.setText((Integer.valueOf(praise_num) + 1) + "");
            QuestionItem item = (QuestionItem) getList().get(position);
            item.setPraiseNum(item.getPraiseNum() + 1);
            new AsyncTask<QuestionItem, Void, Result<Integer>>() {
                @Override
                protected Result<Integer> doInBackground(QuestionItem... items) {
                    Map<String, String> params = new HashMap<>();
                    params.put("qid", String.valueOf(items[0].getId()));
                    // Sends the question id to the praise endpoint on a background thread; the
                    // item is passed as the task argument, not captured.
                    return ClassroomWebService.inreaseNumber("lecture/questions/praise", params, "praise_num");
                }

                @Override
                protected void onPostExecute(Result<Integer> ret) {

                }
            }.execute(item);

        }

    }

    private void updateItem(ViewHolder holder, QuestionItem item) {
    }


    /**
     * Holds the views looked up once per inflated row. It is stored as the row's tag and refilled
     * on every bind.
     */
    public static class ViewHolder {
        public Button mCollect = null;
        public RemoteImageView2 head_picture = null;
        public TextView nike_name = null;
        public TextView content = null;
        public RemoteImageView2 picture_content = null;
        public ImageView record_content = null;
        public Button praise = null;
        public Button answer = null;
        public Button mPublicity = null;
        public TextView creattime = null;
        public ProgressBar send_progress = null;
        public TextView send_fails = null;
        public Button redPoint = null;
        public TextView mAnswerFrom = null;

        public ImageView vipIcon = null;

        /**
         * The red point marks a question with a new comment for the current user, as decided in
         * getItemView.
         */
        public void setredIcon(Context context) {
            redPoint.setVisibility(View.VISIBLE);
        }

        public void setBlackIcon(Context context) {
            redPoint.setVisibility(View.GONE);
        }

    }
}
