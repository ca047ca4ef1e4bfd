/*
 * Shows the user's favorites as fragment pages in a ViewPager built by CollectionPagerAdapter,
 * with a RadioGroup of tabs above it. On creation one Volley request checks whether any question
 * favorites exist. Only after it answers or fails is the pager adapter built, with a news page
 * plus an ask-doctor page when questions were found; otherwise the ask-doctor button and its
 * separator are removed from the group. Tabs and pages stay in step through the rule that page p
 * matches group child 2p+1, applied in both listeners. A long press asks for confirmation and
 * removes a question favorite over the network off the UI thread.
 */
package com.welnenix.yangsheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.adapter.CollectionPagerAdapter;
import com.welnenix.yangsheng.adapter.MyCollectionsAdapter;
import com.welnenix.yangsheng.dialog.MyAlertDialog;
import com.welnenix.yangsheng.model.FavoriteManager;
import com.welnenix.yangsheng.service.WebService;
import com.welnenix.yangsheng.util.QuestionFavoriteItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.LoadingBar;
import com.utils.MyLog;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用的 我的Favorite
 */
public class MyCollectionsActivity extends Base2Activity implements
        AdapterView.OnItemLongClickListener, RadioGroup.OnCheckedChangeListener {
    private final int ALLLIST = -1;
    private List<Integer> types;
    private ArrayList<QuestionFavoriteItem> list;
    /**
     * Page type codes handed to CollectionPagerAdapter through getMode.
     */
    public static final int ASK_DOCTOR = 10;
    public static final int CIRCLE = 11;
    public static final int NEWS = 12;
    private ListView lv;
    private MyCollectionsAdapter adapter1;
    private LinearLayout layout_hint;
    private ViewPager vp;
    private RadioGroup rg;
    private LoadingBar loadBar;
    /**
     * Set only when the check request returns a non-empty questionList. getMode reads it to decide
     * whether the ask-doctor page exists.
     */
    private boolean addDoctor = false;
    private RadioButton askDoctorBtn;
    private RadioButton circleBtn;
    private View separateLine;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_my_collections);
        initUI();
        getAskDoctorCollectorList();
    }

    private List<Integer> getMode() {
        // types is rebuilt on each call. NEWS always comes first and ASK_DOCTOR second, so page 0
        // is news and page 1, when present, is ask-doctor.
        types = new ArrayList<Integer>();
        types.add(NEWS);
        if (addDoctor) {
            types.add(ASK_DOCTOR);
        }
        return types;
    }

    private void getAskDoctorCollectorList() {
        // Asks for the first page of collected questions. The answer is used only to learn whether
        // any exist, not to fill a list.
        final String url = WebService.getQuestionCollectionList(MyApp.sUserInfo.mUsername, "1", null);
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("TAG", "onResponse: s=>" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing error field reads as -110, so it counts as failure and hides the
                    // ask-doctor tab.
                    int code = jsonObject.optInt("error", -110);

                    if (code == 0) {
                        // getJSONArray throws when questionList is absent. The catch leaves
                        // addDoctor false, so the check below still hides the tab.
                        JSONArray ja = jsonObject.getJSONArray("questionList");
                        if(ja != null && ja.length() > 0){
                            addDoctor = true;
                        }
                    }else{
                        hideAskDoctor();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs after every parse outcome, so the pager is built once the final
                // addDoctor value is known; building it earlier would leave out the ask-doctor
                // page.
                if (!addDoctor) {
                    hideAskDoctor();
                }
                setMyAdapter();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request is treated like an empty result, giving the news page only.
                hideAskDoctor();
                setMyAdapter();
            }

        });
        MyApp.getRequestQueue().add(stringRequest);
    }

    private void initUI() {
        setCaption(R.string.my_collect);
        rg = (RadioGroup) findViewById2(R.id.rg_switch_tab);
        rg.setOnCheckedChangeListener(this);
        circleBtn = (RadioButton) findViewById2(R.id.rb_circle_collection);
        askDoctorBtn = (RadioButton) findViewById2(R.id.rb_askdoctor_collection);
        separateLine = findViewById2(R.id.view_separate_line);

        vp = (ViewPager) findViewById2(R.id.vp_pager_collection);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page p maps to group child 2p+1, so page 0 checks child 1 and page 1 checks
                // child 3. The rule expects the buttons at odd child indexes.
                rg.check(rg.getChildAt(position * 2 + 1).getId());
                MyLog.logi("TAG", "M:" + rg.getId() + "position:" + position);
            }
        });
    }

    private void setMyAdapter() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        CollectionPagerAdapter adapter = new CollectionPagerAdapter(
                supportFragmentManager, getMode());
        vp.setAdapter(adapter);
    }

    private void hideAskDoctor(){
        askDoctorBtn.setVisibility(View.GONE);
        separateLine.setVisibility(View.GONE);
        // The button and separator are removed from the group's children, not just hidden.
        // Checking circleBtn then fires onCheckedChanged, which moves the pager to that tab's
        // page.
        rg.removeView(askDoctorBtn);
        rg.removeView(separateLine);
        rg.check(circleBtn.getId());
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // This is the inverse of the page rule: a checked child at index 3 gives (3 - 1) / 2 =
        // page 1, and index 1 gives page 0.
        final int position = group.indexOfChild(group.findViewById(checkedId));
        vp.setCurrentItem((position - 1) / 2);
        MyLog.logi("TAG", "onCheckedChanged:" + checkedId + "position:" + position
                + "rg.getChildCount():" + rg.getChildCount());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if(view.getId() == R.id.layout_item_common){
            // The question is handed over through a static setter instead of intent extras.
            // SINGLE_TOP reuses an instance already on top of the task instead of stacking
            // another.
            DetailQuestionActivity.setQuestionItem(list.get(position).getQuestion());
            Intent intent = new Intent(this, DetailQuestionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }else {
            // Rows with any other id go to the base class's itemClick.
            super.itemClick(position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        // The id is read now, at long-press time, for the confirm handler to use later.
        final String questionId = list.get(position).getQuestionId();
        MyAlertDialog alertDialog = new MyAlertDialog(this).builder();
        alertDialog.setTitle(getString(R.string.acupoint_kindly_hint));
        alertDialog.setMsg(getString(R.string.sure_to_delete));
        alertDialog.setPositiveButton(getString(R.string.dialog_sure),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The removal call runs on a new thread, off the UI thread, and its
                        // results are posted back with runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    getResultCode(questionId);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The row is removed once getResultCode returns
                                            // without UnknownHostException, whatever the result
                                            // code. On that exception nothing changes and no toast
                                            // is shown.
                                            list.remove(position);
                                            adapter1.notifyDataSetChanged();
                                        }
                                    });
                                } catch (UnknownHostException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    private void getResultCode(final String questionId)
                            throws UnknownHostException {
                        final int result = WebService.removeQuestionFavorite(questionId,
                                MyApp.sUserInfo.mUsername);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // -12 shows the not-logged-in message. 0 shows success and also
                                // drops the id from FavoriteManager's collect list. -102 shows the
                                // no-service message, and any other code shows nothing.
                                switch (result) {
                                    case -12:
                                        mToast(getString(R.string.not_login_yet));
                                        break;
                                    case 0:
                                        mToast(getString(R.string.delete_success));
                                        FavoriteManager.getInstance().rmItemFromCollectList(
                                                Integer.parseInt(questionId));
                                        break;
                                    case -102:
                                        mToast(getString(R.string.acupoint_nolink_service));
                                        break;
                                }
                            }
                        });
                    }
                });
        alertDialog.setNegativeButton(getString(R.string.info_cancel),
                new View.OnClickListener() {
                    // Cancel has no action of its own.
                    @Override
                    public void onClick(View v) {

                    }
                });
        alertDialog.show();
        // Consuming the long press keeps a normal item click from firing for it.
        return true;
    }

    /**
     * @title 显示Toast
     */
    private void mToast(String text) {
        Toast.makeText(MyCollectionsActivity.this, text, Toast.LENGTH_SHORT).show();
    }

}
