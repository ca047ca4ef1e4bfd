/*
 * Lets a user edit their tags: the upper TagListView shows the user's current tags loaded through
 * TagManager, and the lower one offers names from the server's tag groups. Tapping a suggestion or
 * typing a name adds a copy to mShowTagList; a first tap on a shown tag marks it for deletion and
 * a second tap removes it. The title-bar submit sends every title in mShowTagList through
 * TagManager.syncUserTags and, on success, returns them under RESULT and finishes. Submitting is
 * refused until the user's own tags have loaded, since mShowTagList would not hold them before
 * that. submitTags is a separate path that deletes tags by id through WebUserService and then adds
 * titles.
 */
package com.welnenix.yangsheng.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.YangshengApp;
import com.welnenix.yangsheng.bean.FDTagsBean;
import com.welnenix.yangsheng.bean.Tag;
import com.welnenix.yangsheng.exception.LogicException;
import com.welnenix.yangsheng.manager.ResultListener;
import com.welnenix.yangsheng.manager.ResultListener2;
import com.welnenix.yangsheng.manager.TagManager;
import com.welnenix.yangsheng.model.GroupTag;
import com.welnenix.yangsheng.service.WebUserService;
import com.welnenix.yangsheng.widget.TagListView;
import com.welnenix.yangsheng.widget.TagView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserTagActivity extends BaseActivity implements View.OnClickListener {

    public static final String RESULT = "result";
    public static final String TAGS = "tags";
    /**
     * These arrays are filled when the class is first loaded, so YangshengApp.getContext() must
     * already return a context by then; row i of sTags holds the suggestions for category i of
     * sCategorys.
     */
    private static final String[] sCategorys = YangshengApp.getContext().getResources().getStringArray(R.array.questions);
    private static final String[][] sTags =  {
            YangshengApp.getContext().getResources().getStringArray(R.array.tag_0),
            YangshengApp.getContext().getResources().getStringArray(R.array.tag_1),
            YangshengApp.getContext().getResources().getStringArray(R.array.tag_2),
            YangshengApp.getContext().getResources().getStringArray(R.array.tag_3),
            YangshengApp.getContext().getResources().getStringArray(R.array.tag_4),
            YangshengApp.getContext().getResources().getStringArray(R.array.tag_5)
    };

    private TagListView mTagListView;
    private TagListView mTagListViewChoose;
    private EditText mEditText;
    private Button mButton;
    private List<Tag> mChooseTagList;

    private TextView mTextView;
    private int mCurCatogoryIndex = 0;

    /**
     * Working list of the user's tags; loadUserTags replaces it with the list that TagManager
     * returns, and later adds and removes change that list in place.
     */
    private List<Tag> mShowTagList = new ArrayList<Tag>();
    private Handler handler = new Handler();


    private ScrollView mScrollView;
    public static final String USER_NAME = "username";
    private String mUsername;
    private ArrayList<FDTagsBean> mFdTagsBeans;
    /**
     * Set only by a successful getUserTags callback; syncUserTags refuses to submit while it is
     * false.
     */
    private boolean mUserTagsLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_tag);
        Intent intent = getIntent();
        mUsername = intent.getStringExtra(USER_NAME);
        getTitleBar().showTitle(true, getResources().getString(R.string.tag));
        getTitleBar().addActionButton(getResources().getString(R.string.submit), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                syncUserTags();
            }
        }).setTextColor(Color.parseColor("#609be7"));
        mTagListView = (TagListView)findViewById(R.id.tagview);
        mTagListViewChoose = (TagListView)findViewById(R.id.tagview_choose);
        mEditText = (EditText) findViewById(R.id.self_tag);
        mButton = (Button) findViewById(R.id.add_self_tag);
        mTextView = (TextView) findViewById(R.id.categray);
        mScrollView = (ScrollView) findViewById(R.id.tag_scrollView);
        mButton.setOnClickListener(this);

        mTagListView.setDeleteMode(true);
        mTagListView.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                if(tag.isDelete()) {
                    mShowTagList.remove(tag);
                    mTagListView.setTags(mShowTagList, true);
                } else {
                    tag.setDelete(true);
                    tag.setChecked(true);
                    mTagListView.setTags(mShowTagList, true);
                }
            }
        });

        mTagListViewChoose.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView view, Tag tag) {
                addAShowTag(tag);
            }
        });
        loadUserTags();
        loadAllTags();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * With no tags left, it still submits an empty list when mFdTagsBeans holds entries, so those
     * are all deleted; when both sides are empty it only warns (if isToast). Otherwise every shown
     * title is submitted.
     */
    private void doSubmitTags(boolean isToast) {
        if (mShowTagList == null || mShowTagList.size() == 0) {
            if (mFdTagsBeans != null && mFdTagsBeans.size() != 0) {
                submitTags(mUsername, new ArrayList<String>(), isToast);
            } else if (isToast){
                Toast.makeText(getBaseContext(), getResources().getString(R.string.tag_content_empty), Toast.LENGTH_LONG).show();
            }
            return;
        }
        List<String> list = new  ArrayList<String>();
        for (int i = 0; i < mShowTagList.size(); i++) {
            String title = mShowTagList.get(i).getTitle();
            list.add(title);
        }
        submitTags(mUsername, list, isToast);
    }

    private void syncUserTags() {
        if (!mUserTagsLoaded) {
            Toast.makeText(UserTagActivity.this, R.string.tag_submit_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // Titles are copied into a new list before the call, so the list returned under RESULT is
        // exactly what was sent, even if mShowTagList changes meanwhile.
        final ArrayList<String> tags = new ArrayList<>();
        for(Tag tag : mShowTagList){
            tags.add(tag.getTitle());
        }
       TagManager.getInstance().syncUserTags(mUsername, tags, new ResultListener2() {
           @Override
           public void onSuccess() {
               mToast(getString(R.string.change_success));
               Intent intent =new Intent();
               intent.putStringArrayListExtra(RESULT, tags);
               setResult(RESULT_OK, intent);
               finish();
           }

           @Override
           public void onError(LogicException e) {
               Toast.makeText(UserTagActivity.this, R.string.tag_submit_fail, Toast.LENGTH_SHORT).show();
           }
       });
    }

    /**
     * Replaces the server-side tags: ids from mFdTagsBeans are deleted first, and the titles are
     * added only if that delete reports error 0; with no ids it only adds. optInt defaults to -1,
     * so a reply without an error field counts as failure, and any exception, including
     * unparseable JSON, gives false.
     */
    private void submitTags(final String userName, final List<String> list, final boolean isToast) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    List<String> fdids = new ArrayList<>();
                    String temp = null;
                    for (int i = 0; mFdTagsBeans != null && i < mFdTagsBeans.size(); i++) {
                        temp = "" + mFdTagsBeans.get(i).getId();
                        fdids.add(temp);
                    }
                    if (fdids.size() > 0) {
                        String deletePost = WebUserService.deleteTag(mUsername, fdids);
                        JSONObject jsonObject = new JSONObject(deletePost);
                        int deleteErrCode = jsonObject.optInt("error",-1);
                        if (deleteErrCode == 0) {
                            String addPost = WebUserService.addTag(userName, list);
                            JSONObject jsonObjectUpdate = new JSONObject(addPost);
                            int addErrCode = jsonObjectUpdate.optInt("error", -1);
                            if (addErrCode == 0) {
                                return true;
                            }
                        }
                    } else {
                        String post = WebUserService.addTag(userName, list);
                        JSONObject jsonObject = new JSONObject(post);
                        int errorCode = jsonObject.optInt("error", -1);
                        if (errorCode == 0) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if(result) {
                    if (isToast) {
                        Toast.makeText(UserTagActivity.this, R.string.tag_submit_success, Toast.LENGTH_SHORT).show();
                    }
                    Intent intent =new Intent();
                    // list is copied into an ArrayList because putStringArrayListExtra takes that
                    // type.
                    intent.putStringArrayListExtra(RESULT,new ArrayList<>(list));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    if (isToast) {
                        Toast.makeText(UserTagActivity.this, R.string.tag_submit_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    private void loadUserTags(){
        TagManager tagManager = TagManager.getInstance();
        tagManager.getUserTags(mUsername, new ResultListener<ArrayList<Tag>>() {
            @Override
            public void onSuccess(ArrayList<Tag> tags) {
                // The list instance from TagManager becomes the working list; onError leaves
                // mUserTagsLoaded false, so submitting stays blocked.
                mShowTagList = tags;
                mUserTagsLoaded = true;
                mTagListView.setTags(mShowTagList, true);
            }

            @Override
            public void onError(LogicException e) {

            }
        });
    }

    private void loadAllTags(){
        TagManager tagManager = TagManager.getInstance();
        tagManager.getTags( new ResultListener<List<GroupTag>>() {
            @Override
            public void onSuccess(List<GroupTag> tags) {
                 // Each group name becomes a Tag with id 0; on error the suggestion list is left
                 // as it was.
                 mChooseTagList= new ArrayList<>();
                for(GroupTag tag : tags){
                    mChooseTagList.add(new Tag(0, tag.getName()));
                }
                mTagListViewChoose.setTags(mChooseTagList, false);
            }

            @Override
            public void onError(LogicException e) {

            }
        });
    }

    /**
     * Shows the category label followed by the change_category text, whose last three characters
     * are underlined, coloured and clickable, then loads that category's suggestions from sTags.
     * Each click advances mCurCatogoryIndex and wraps it: with six categories, index 5 becomes 6
     * and then 0.
     */
    private void initCategory(String str) {
        String initStr = str + " " + getResources().getString(R.string.change_category);
        SpannableString ss = new SpannableString(initStr);
        ss.setSpan(new UnderlineSpan(), ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mCurCatogoryIndex += 1;
                if (mCurCatogoryIndex < 0) {
                    mCurCatogoryIndex = sCategorys.length - 1;
                }

                if (mCurCatogoryIndex >= sCategorys.length) {
                    mCurCatogoryIndex = 0;
                }
                initCategory(sCategorys[mCurCatogoryIndex]);

            }
        }, ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#1F63BA")), ss.length() - 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTextView.setText(ss);
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mChooseTagList =  getTags(sTags[mCurCatogoryIndex]);
        mTagListViewChoose.setTags(mChooseTagList, false);
    }

    private List<Tag> getTags(String[] strings) {
        List<Tag> tags = new ArrayList<Tag>();
        for (int i = 0; i < strings.length; i++) {
            tags.add(buildTag(strings[i], false));
        }
        return tags;
    }

    private Tag buildTag(String title, boolean checked) {
        Tag tag = new Tag();
        tag.setChecked(checked);
        tag.setTitle(title);
        return tag;
    }

    @Override
    public void onClick(View v) {

        if (v == mButton) {
            // Input is trimmed, so whitespace-only text counts as empty; the field is cleared
            // after an add even when the title was already shown and nothing was added.
            if ((!TextUtils.isEmpty(mEditText.getText().toString().trim()))) {
                addAShowTag(buildTag(mEditText.getText().toString().trim(), false));
                mEditText.setText("");
            } else {
                Toast.makeText(this, R.string.has_no_content_inputted, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Titles are compared with equals, so matching is case-sensitive and a duplicate title is
     * ignored without notice. The shown list gets a copy rather than the tag itself, so marking it
     * deleted above does not change the suggestion's tag.
     */
    public void addAShowTag(Tag tag) {
        boolean isTrue = false;
        for (int i = 0; i < mShowTagList.size(); i++) {
            Tag temp = mShowTagList.get(i);
            if (tag.getTitle().equals(temp.getTitle())) {
                isTrue = true;
                break;
            }
        }
        if(!isTrue) {
            Tag newTag = new Tag();
            newTag.setChecked(tag.isChecked());
            newTag.setDelete(tag.isDelete());
            newTag.setId(tag.getId());
            newTag.setLeftDrawableResId(tag.getLeftDrawableResId());
            newTag.setRightDrawableResId(tag.getRightDrawableResId());
            newTag.setTitle(tag.getTitle());
            mShowTagList.add(newTag);
            mTagListView.setTags(mShowTagList, true);
        }
        // Posted rather than run at once, so the scroll to the bottom happens after this click has
        // been handled; it runs even when nothing was added.
        handler.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.fullScroll(ScrollView.FOCUS_DOWN);  // 滚动到底部
            }
        });
    }
}
