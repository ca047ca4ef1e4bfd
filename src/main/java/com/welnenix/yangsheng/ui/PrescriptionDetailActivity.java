/*
 * Shows one disease's moxibustion treatment plan and lets the user start it on the device, cancel
 * it, share it, or read and add experiences. Plan data comes from the local AjzbbDataDao in
 * initData, which fills the per-day pager and the local recipe state before initView binds the
 * views. The disease id (sid) drives three presenter requests (experience list, help and attend
 * counts, other treatment method); their results arrive through the PrescriptionView callbacks and
 * fill their own sections. Starting a plan saves it locally through RecipelAdapter, then posts it
 * to the server and returns to HomeActivity.
 */
package com.welnenix.yangsheng.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.bean.Alias;
import com.dialog.NormalDialog;
import com.google.android.material.tabs.TabLayout;
import com.hyphenate.easeui.service.RetrofitManager;
import com.hyphenate.easeui.widget.CircleImageView;
import com.welnenix.moxa.MyRecipeCallback;
import com.welnenix.moxa.utils.MoxaUtils;
import com.welnenix.moxa.utils.RemindAlarmUtils;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ViewPagerAdapter;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.model.Disease;
import com.welnenix.yangsheng.model.MoxaExperience;
import com.welnenix.yangsheng.model.OtherTreatMethod;
import com.welnenix.yangsheng.model.Prescription;
import com.welnenix.yangsheng.model.UserPermission;
import com.welnenix.yangsheng.presenter.PrescriptionPresenter;
import com.welnenix.yangsheng.server.PrescriptionApi;
import com.welnenix.yangsheng.service.AjzbbDataService;
import com.welnenix.yangsheng.ui.iview.PrescriptionView;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.widget.PrescriptionDialog;
import com.welnenix.yangsheng.widget.SharePrescriptionDialog;
import com.welnenix.yangsheng.widget.TreatmentViewpagerItem;
import com.jx.bean.AjzbbData;
import com.jx.bean.FangAnData;
import com.jx.bean.XueWeiData;
import com.jx.recipels.DetailItem;
import com.jx.recipels.NameItem;
import com.jx.recipels.RecipeCallback;
import com.jx.recipels.RecipeHelper;
import com.jx.recipels.RecipeTimeUtils;
import com.jx.recipels.RecipelAdapter;
import com.jx.recipels.WebNewRecipeService;
import com.spannable.SpanBean;
import com.utils.Log;
import com.utils.glidepackage.loader.TopGlideLoader;
import com.view.ExpandableTextView;
import com.view.MultiImageView;
import com.view.NormalRemindDialog;
import com.view.ThumbnailListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Presenter callbacks update the screen as their network results arrive, and EasyPermissions
 * callbacks handle the phone permission used by the data-error dialog.
 */
public class PrescriptionDetailActivity extends BaseMvpActivity<PrescriptionPresenter> implements PrescriptionView, EasyPermissions.PermissionCallbacks {

    private final int TAB_AIJIU = 2;

    @BindView(R.id.toolbar_title)
    Toolbar toolbarTitle;
    @BindView(R.id.tool_bar_title_tv)
    TextView toolBarTitleTv;

    @BindView(R.id.progress_bar_home)
    ProgressBar progressBarHome;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Built at the end of initData and attached to the pager in initView, so initData must run
     * first.
     */
    private ViewPagerAdapter viewPagerAdapter;

    /**
     * Tab titles, one per day page, added by addDays in the same order as the fragments.
     */
    private List<String> mTitles = new ArrayList<>();
    private String diseaseName = "";
    private String aliasName = "";
    /**
     * Disease id; it may come from the intent, the alias table or getDiseaseIDSuccess, and the
     * server requests run only once it is non-empty.
     */
    private String sid = "";

    /**
     * Rows from the local table that match the disease name or id; only the first row is used.
     */
    private List<AjzbbData> mAjzbbDataList = null;
    /**
     * Starts as an empty object so the views read from it even when no row was found; it is
     * replaced by the first matching row.
     */
    private AjzbbData fangAnData = new AjzbbData();
    /**
     * Zero-based index of the day tab to select; the button text shows it plus one.
     */
    private int currentStep = 0;
    /**
     * Server id of the saved recipe, used when the plan is cancelled.
     */
    private String remoteId = "";
    /**
     * True when a local recipe with category 0, this disease name and target "自己" already exists.
     */
    private boolean existsRecipe;
    /**
     * Local recipe row for this disease, loaded in getTreatInfoFormDB; it stays a blank NameItem
     * when no recipe exists.
     */
    private NameItem nameItem;
    /**
     * Local recipe store, created in getTreatInfoFormDB.
     */
    private RecipelAdapter adapter;

    // 症状说明
    @BindView(R.id.symptom_explain_tv)
    TextView symptomExplainTv;

    @BindView(R.id.symptom_title_tv)
    TextView symptomTitleTv;

    @BindView(R.id.symptom_tips_tv)
    TextView symptomTipsTv;

    @BindView(R.id.fl_pager_container)
    FrameLayout flPagerContainer;

    @BindView(R.id.viewpage_parent_layout)
    RelativeLayout viewpageParentLayout;

    @BindView(R.id.no_acupoint_tips_tv)
    TextView noAcupointTipsTv;

    @BindView(R.id.symptom_explain_layout)
    LinearLayout symptomExplainLayout;

    @BindView(R.id.start_moxa_btn)
    Button startMoxaBtn;

    @BindView(R.id.add_experience_tips_tv)
    TextView addExperienceTipsTv;

    @BindView(R.id.add_experience_layout)
    LinearLayout addExperienceLayout;

    @BindView(R.id.experience_layout)
    LinearLayout experienceLayout;

    @BindView(R.id.add_experience_tv)
    TextView addExperienceTv;

    @BindView(R.id.check_comment_tv)
    TextView checkCommentTv;

    @BindView(R.id.experience_tips_tv)
    TextView experienceTipsTv;

    @BindView(R.id.cutting_ling_view)
    View cuttingLingView;

    @BindView(R.id.other_exp_num_tv)
    TextView otherExpNumTv;

    @BindView(R.id.other_method_layout)
    LinearLayout otherMethodLayout;

    @BindView(R.id.other_method_title)
    TextView otherMethodTitle;

    @BindView(R.id.other_method_content)
    TextView otherMethodContent;

    @BindView(R.id.other_method_img)
    ImageView otherMethodImg;

    @BindView(R.id.other_method_detail)
    TextView otherMethodDetail;

    @BindView(R.id.prescription_cycle_tv)
    TextView prescriptionCycleTv;

    @BindView(R.id.prescription_cycle_layout)
    LinearLayout prescriptionCycleLayout;

    @BindView(R.id.prescription_used_tv)
    TextView prescriptionUsedTv;

    @BindView(R.id.prescription_join_tv)
    TextView prescriptionJoinTv;

    @BindView(R.id.prescription_adv_img)
    ImageView prescriptionAdvImg;

    @Override
    protected PrescriptionPresenter createPresenter() {
        // The presenter is bound to this view and to the PrescriptionApi interface for its
        // requests.
        return new PrescriptionPresenter(this, PrescriptionApi.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData builds the pager adapter and the recipe state, initView then attaches them, and
        // setTabSelect needs the tabs that setupWithViewPager creates.
        setContentView2(R.layout.activity_prescription_detail);
        initData();
        initView();
        setTabSelect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the experience list refreshes after the user adds
        // an experience elsewhere.
        getExpData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Works out the disease from the intent, loads its plan from the local database, and creates
     * one pager page per plan day.
     */
    private void initData() {
        if (getIntent() != null) {
            // Only one extra is read, in this order: "tagName", then the sid extra, then the
            // disease-name extra.
            if (getIntent().hasExtra("tagName")) {
                diseaseName = getIntent().getStringExtra("tagName");
            } else if (getIntent().hasExtra(EXTRA_SID_NAME)) {
                sid = getIntent().getStringExtra(EXTRA_SID_NAME);
            } else if (getIntent().hasExtra(EXTRA_DISEASE_NAME)) {
                diseaseName = getIntent().getStringExtra(EXTRA_DISEASE_NAME);
            }
        }

        // A name lookup and an id lookup are both supported; the alias record found either way
        // overrides the three identity fields below.
        AjzbbDataDao dao = AjzbbDataDao.getInstance(this);
        Alias alias = null;
        if (!TextUtils.isEmpty(diseaseName)) {
            mAjzbbDataList = dao.searchListByArg("name", diseaseName.trim());
            alias = dao.getAliasByName(diseaseName.trim());
        } else if (!TextUtils.isEmpty(sid)) {
            mAjzbbDataList = dao.searchListByArg("id", sid.trim());
            alias = dao.getDiseaseInfoBySid(sid);
        }

        if (alias != null) {
            sid = alias.getId();
            diseaseName = alias.getName();
            aliasName = alias.getAlias();
        }

        // Local recipe state is keyed by disease name, so it can be loaded only once a name is
        // known.
        if (!TextUtils.isEmpty(diseaseName)) {
            getTreatInfoFormDB();
        }

        // With a name but no id, the id is fetched from the server; getDiseaseIDSuccess then
        // starts the data requests that getExpData skipped.
        if (TextUtils.isEmpty(sid) && !TextUtils.isEmpty(diseaseName)) {
            mvpPresenter.getDiseaseID(MyApp.token, diseaseName.trim());
        }
        // The permission result decides later whether tapping "add experience" opens the editor or
        // shows the server's message.
        if (mvpPresenter != null) {
            mvpPresenter.getUserPermission(MyApp.token);
        }

        List<Fragment> fragments = new ArrayList<>();
        // Each FangAnData entry is one day of the plan; for example, three entries give pages
        // titled for days 1, 2 and 3.
        if (mAjzbbDataList != null && mAjzbbDataList.size() > 0) {
            fangAnData = mAjzbbDataList.get(0);
            List<FangAnData> fangAnDatas = fangAnData.getFangAnData();
            for (int i = 0; i < fangAnDatas.size(); i++) {
                addDays(i+1);
                TreatmentViewpagerItem itemFragment = TreatmentViewpagerItem.newInstance(this);
                itemFragment.setData(fangAnDatas.get(i));
                fragments.add(itemFragment);
            }
        } else {
            // With no local plan data, the data service is started in the foreground and the user
            // is told the data is incomplete.
            Intent service = new Intent(this, AjzbbDataService.class);
            ContextCompat.startForegroundService(this, service);
            showErrorDialog();
        }

        // Even with no pages the adapter is created, so initView can test its count.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, mTitles);
    }

    /**
     * The dialog cannot be dismissed by tapping outside; the positive button closes this screen
     * and the negative one starts the phone-permission flow that leads to dialling.
     */
    private void showErrorDialog() {
        final NormalDialog dialog = new NormalDialog(this);
        dialog.setMsg(getString(R.string.data_not_integrity));
        dialog.setTitle(getString(R.string.dialog_title));
        dialog.setNegativeText(getString(R.string.call_service_phone));
        dialog.setPositiveText(getString(R.string.close_dialog));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCallPhonePermissions();
            }
        });
        dialog.show();
    }

    private void addDays(int i) {
        // Formats the day number into the tab title resource; i is one-based.
        mTitles.add(getString(R.string.whitch_day, "" + i));
    }

    /**
     * getTabAt returns null when the index is past the last tab, for example when there are no
     * pages, and the resulting exception is caught and only printed.
     */
    private void setTabSelect() {
        try {
            TabLayout.Tab tabAt = tabLayout.getTabAt(currentStep);
            tabAt.select();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up the toolbar, the pager and tabs, the symptom header, and the click targets; it
     * relies on initData having set fangAnData, the names and the adapter.
     */
    private void initView() {
        setTitleVisibility(View.GONE);
        toolBarTitleTv.setText(R.string.prescri_detail_title_text);
        toolbarTitle.setTitleTextColor(Color.WHITE);
        toolbarTitle.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager.setAdapter(viewPagerAdapter);
        // Tabs are created from the pager titles here, so the indicator margins can only be set
        // after this call.
        tabLayout.setupWithViewPager(viewPager);
        setIndictorMargin(tabLayout, 20, 0, 20, 0);
        symptomExplainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(PrescriptionDetailActivity.this, SymptomExplainActivity.class);
                intent.putExtra("SymptomExplainActivity", diseaseName);
                startActivity(intent);
            }
        });

        // The link text is wrapped in <u> and parsed as HTML to underline it.
        checkCommentTv.setText(Html.fromHtml("<u>" + getString(R.string.check_comment_text) + "</u>"));
        checkCommentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMoxaExperList();
            }
        });
        experienceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToMoxaExperList();
            }
        });

        try {
            // Header text with plan data: an alias becomes the title and the disease name moves
            // into the subtitle together with the day count, which is omitted when getDays is
            // null.
            if (mAjzbbDataList != null && mAjzbbDataList.size() > 0) {
                if (!TextUtils.isEmpty(aliasName)) {
                    symptomTitleTv.setText(aliasName);
                    symptomTipsTv.setText(diseaseName + " " + (fangAnData.getDays() != null ? (fangAnData.getDays() + getString(R.string.day_unit_text)) : ""));
                } else {
                    symptomTitleTv.setText(diseaseName);
                    symptomTipsTv.setText(fangAnData.getDays() != null ? (fangAnData.getDays() + getString(R.string.day_unit_text)) : "");
                }
                String zhengzhuang = fangAnData.getZhengzhuang();
                String intro = fangAnData.getIntro();
                // The description prefers intro, then zhengzhuang, then gaishu, and turns "<br>"
                // into line breaks because a plain TextView is used.
                if (!TextUtils.isEmpty(intro)) {
                    String replace = intro.replaceAll("<br>", "\n");
                    symptomExplainTv.setText(replace);
                } else if (!TextUtils.isEmpty(zhengzhuang)) {
                    String replace = zhengzhuang.replaceAll("<br>", "\n");
                    symptomExplainTv.setText(replace);
                } else if(!TextUtils.isEmpty(fangAnData.getGaishu())){
                    String replace = fangAnData.getGaishu().replaceAll("<br>", "\n");
                    symptomExplainTv.setText(replace);
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }

        // Without day pages the pager and start button are hidden and the xuewei text of
        // fangAnData is shown instead.
        if (viewPagerAdapter.getCount() > 0) {
            this.viewpageParentLayout.setVisibility(View.VISIBLE);
            this.startMoxaBtn.setVisibility(View.VISIBLE);
            this.noAcupointTipsTv.setVisibility(View.GONE);
        } else {
            viewpageParentLayout.setVisibility(View.GONE);
            startMoxaBtn.setVisibility(View.GONE);
            noAcupointTipsTv.setVisibility(View.VISIBLE);
            noAcupointTipsTv.setText(fangAnData.getXuewei());

            // Without pages and without an alias, only the disease name is shown and the subtitle
            // is hidden.
            if (!TextUtils.isEmpty(aliasName)) {
                symptomTitleTv.setText(aliasName);
                symptomTipsTv.setText(diseaseName);
            } else {
                symptomTitleTv.setText(diseaseName);
                symptomTipsTv.setVisibility(View.GONE);
            }
        }

        startMoxaBtn.setOnClickListener(onMoxaStart);
        // The menu must be inflated by isShowMore before initMenu looks up its items.
        setStartMoxaBtnText();
        isShowMore();
        initMenu();
    }

    private void setStartMoxaBtnText() {
        // The day label appears only when a recipe exists; for example, currentStep 2 gives step
        // 3, while with no recipe an empty string is passed to the button format.
        String text = getString(R.string.current_step, currentStep + 1);
        String stepInfo = existsRecipe ? text : "";
        startMoxaBtn.setText(getString(R.string.start_moxa_text, stepInfo));
    }

    private void isShowMore() {
        // Doctors get a different toolbar menu resource from other users.
        if (MyApp.sUserInfo.isDoctor()) {
            toolbarTitle.inflateMenu(R.menu.prescription_other_menu);
        } else {
            toolbarTitle.inflateMenu(R.menu.prescription_menu);
        }
    }

    private void getExpData() {
        // A previously loaded experience result is dropped before a new request is made.
        if (hasMoxaExperienceData(moxaExperience)) {
            moxaExperience = null;
        }
        if (!TextUtils.isEmpty(sid)) {
            // The three section requests need the disease id; without it they are left to
            // getDiseaseIDSuccess.
            mvpPresenter.getExpListByPage(MyApp.token, sid, "1", "1");
            mvpPresenter.getHelpAndAttend(sid);
            mvpPresenter.getOtherTreatMethod(sid);
        }
    }

    /**
     * Opens the full experience list for this disease, passing its id, alias and name, with
     * "ISHOT" set to false.
     */
    private void goToMoxaExperList() {
        Intent intent = new Intent();
        intent.setClass(PrescriptionDetailActivity.this, MoxaExperienceActivity.class);
        intent.putExtra("SID", sid);
        intent.putExtra("ALIAS", aliasName);
        intent.putExtra("DISEASE_NAME", diseaseName);
        intent.putExtra("ISHOT", false);
        startActivity(intent);
    }

    private void initMenu() {
        // One listener handles the toolbar menu items; the ask-doctor item is hidden here and its
        // action view gets its own click handler.
        toolbarTitle.setOnMenuItemClickListener(menuListener);

        Menu menu = toolbarTitle.getMenu();
        if (menu == null) return;

        MenuItem item = menu.findItem(R.id.ask_doctor_action);
        item.setVisible(false);
        if (item != null) {
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PrescriptionDetailActivity.this, AskDoctorActivity.class);
                    intent.putExtra("disease_name", diseaseName + "。");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 点击对标题栏按钮监听
     */
    private Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(@NonNull MenuItem item) {
            // another_action opens the plan dialog with quit, close-reminder and share choices;
            // ask_doctor_action opens the doctor question screen.
            int id = item.getItemId();
            if (R.id.another_action == id) {
                // The reminder time is passed to the dialog only while the reminder is on;
                // otherwise it gets an empty string.
                boolean remindOn = nameItem.isRemindOn();
                String time = RecipeTimeUtils.formatRemindTime(nameItem.getRemindTime());
                String hintTime = remindOn ? time : "";
                final PrescriptionDialog dialog = new PrescriptionDialog(PrescriptionDetailActivity.this, hintTime, existsRecipe);
                dialog.setOnDialogButtonClickListener(new PrescriptionDialog.OnDialogButtonClickListener() {
                    @Override
                    public void OnQuit() {
                        // Quitting removes the local recipe, cancels it on the server by remoteId,
                        // resets this screen, and clears the stored current-recipe id when it
                        // points at this recipe.
                        if (nameItem != null) {
                            adapter.removeRecipel(nameItem.getId() + "");
                            MyRecipeCallback callback = new MyRecipeCallback(RecipeCallback.Type.TYPE_DELETE, nameItem);
                            RecipeHelper helper = new RecipeHelper(callback);
                            helper.cancelRecipe(remoteId);
                            onRecipeCancel();
                            clearRecipe(nameItem.getId());
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void OnCloseHint() {
                        // Closing the reminder cancels the alarm and saves the recipe with the
                        // reminder off, marked with change "yes".
                        RemindAlarmUtils.init(getAppContext()).closeRemind();
                        nameItem.setRemindOn(false);
                        nameItem.setChange("yes");
                        adapter.updateRecipel(nameItem);
                        dialog.dismiss();
                    }

                    @Override
                    public void OnShareTreatment() {
                        // Sharing needs the disease id; showSharePrescriptionDialog returns
                        // without a dialog when it is empty.
                        showSharePrescriptionDialog();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else if (R.id.ask_doctor_action == id) {
                Intent intent = new Intent(PrescriptionDetailActivity.this, AskDoctorActivity.class);
                intent.putExtra("disease_name", diseaseName);
                startActivity(intent);
            }

            return true;
        }

        private void onRecipeCancel() {
            // Puts the screen back in its no-recipe state: the menu action is hidden, the button
            // loses its day label, and the first tab is selected.
            existsRecipe = false;
            currentStep = 0;
            toolbarTitle.findViewById(R.id.another_action).setVisibility(View.GONE);
            setStartMoxaBtnText();
            setTabSelect();
        }
    };

    private void showSharePrescriptionDialog() {
        if (TextUtils.isEmpty(sid)) return;
        SharePrescriptionDialog diag = new SharePrescriptionDialog(this, sid);
        diag.show();
    }

    private void clearRecipe(int id) {
        SharedPreferences pref = getSharedPreferences("curr_recipel_name",
                Activity.MODE_PRIVATE);
        // The "curr_recipel_name" preferences hold the id of the current recipe under "id"; they
        // are cleared only when that id matches, and a missing id reads as 0.
        int recipleId = pref.getInt("id", 0);
        if (id == recipleId) {
            pref.edit().clear().commit();
        }
    }

    /**
     * Start moxa btn on click listener.
     */
    private View.OnClickListener onMoxaStart = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All start logic, including the device-busy check, lives in saveData.
            saveData();
        }
    };

    /**
     * Last experience result from getExpSuccess; getExpData clears it before each new request.
     */
    private MoxaExperience moxaExperience;


    /**
     * Rebuilds the experience section: up to three entries when the result has any, otherwise the
     * add-experience prompt.
     */
    private void showExpLayout(MoxaExperience moxaExperienceData) {
        // All children but the last are removed, and new entries are inserted before that kept
        // last view; for example, five children become one.
        if (experienceLayout.getChildCount() > 0) {
            experienceLayout.removeViews(0, experienceLayout.getChildCount() - 1);
        }
        if (hasMoxaExperienceData(moxaExperienceData)) {
            List<MoxaExperience.Data.Tastelist.TastelistData> tastelistDataList = moxaExperienceData.getData().getTastelist().getTastelistDataArrayList();
            // The count label appears only when the reported total is non-zero, showing the total
            // in full-width brackets.
            if (moxaExperienceData.getData().getTastelist().getTotal() != 0) {
                int total = moxaExperienceData.getData().getTastelist().getTotal();
                otherExpNumTv.setVisibility(View.VISIBLE);
                otherExpNumTv.setText(getString(R.string.other_exp_num_tips_text) + "（" + total + "）");
            } else {
                otherExpNumTv.setVisibility(View.GONE);
            }

            experienceLayout.setVisibility(View.VISIBLE);
            addExperienceLayout.setVisibility(View.GONE);
            // 添加最多3条数据
            for (int i = 0; i < tastelistDataList.size(); i++) {
                // Only the first three entries are shown; for example, a list of five inflates
                // items at indexes 0, 1 and 2 and then stops.
                if (i < 3) {
                    View expView = inflateExpLayout(tastelistDataList.get(i));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    expView.setLayoutParams(layoutParams);
                    layoutParams.setMargins(20, 40, 20, 0);
                    experienceLayout.addView(expView, i);
                } else {
                    break;
                }
            }
        } else {
            // With no entries the add prompt is shown, and its tap depends on the permission
            // result stored by getUserPermissionSuccess.
            experienceLayout.setVisibility(View.GONE);
            addExperienceLayout.setVisibility(View.VISIBLE);

            addExperienceTv.setText(Html.fromHtml("<u>" + getString(R.string.add_experience_text) + "</u>"));
            addExperienceTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If adding is not allowed, the server's message is shown; before the
                    // permission result arrives the message is empty and the tap does nothing.
                    if (isCanAddExper) {
                        EditMoxaExperienceActivity.start(PrescriptionDetailActivity.this, false, true, 0,
                                sid, diseaseName, null);
                    } else {
                        if (!TextUtils.isEmpty(permissionMsg)) {
                            showNormalRemindDialog(permissionMsg);
                        }
                    }
                }
            });
        }
    }

    /**
     * One-button dialog that shows the message and only dismisses itself.
     */
    private void showNormalRemindDialog(String msgStr) {
        final NormalRemindDialog dialog = new NormalRemindDialog(PrescriptionDetailActivity.this);
        dialog.setContent(this, msgStr);
        dialog.setSureTv(getString(R.string.sure_btn_text));
        dialog.setOnDialogClickListener(new NormalRemindDialog.OnDialogClickListener() {
            @Override
            public void sureAction() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private View inflateExpLayout(MoxaExperience.Data.Tastelist.TastelistData experienceData) {
        // Builds one experience row from the item layout and fills its author, time, text, reply,
        // likes, images and avatar.
        View view = LayoutInflater.from(this).inflate(R.layout.item_moxa_experience, null);
        CircleImageView expAvatorImg = view.findViewById(R.id.item_experience_avator_img);
        TextView expPersonNameTv = view.findViewById(R.id.item_experience_name_tv);
        TextView expTimeTv = view.findViewById(R.id.item_experience_time_tv);
        ImageView expShareImg = view.findViewById(R.id.item_experience_comment_img);
        TextView expUsedMoxaTv = view.findViewById(R.id.item_experience_used_tv);
        ExpandableTextView expContentTv = view.findViewById(R.id.item_experience_content_tv);
        ViewStub viewStub = view.findViewById(R.id.viewStub);
        ExpandableTextView expReplyTv = view.findViewById(R.id.item_experience_reply_tv);
        ThumbnailListView expThumbnailListView = view.findViewById(R.id.thumbnailListView);
        LinearLayout expReplyLayout = view.findViewById(R.id.item_experience_reply_layout);
        LinearLayout expLayout = view.findViewById(R.id.item_experience_layout);

        expShareImg.setVisibility(View.INVISIBLE);
        expUsedMoxaTv.setVisibility(View.INVISIBLE);

        // A ViewStub can be inflated only once and this view is new, so it is inflated here to get
        // the image grid.
        if (viewStub == null) {
            throw new IllegalArgumentException("viewStub is null...");
        }
        viewStub.setLayoutResource(R.layout.viewstub_imgbody);
        View inflate = viewStub.inflate();
        MultiImageView multiImageView = inflate.findViewById(R.id.multiImagView);

        expLayout.setVisibility(View.VISIBLE);
        expPersonNameTv.setText(experienceData.getCreated_username());
        expTimeTv.setText(Utils.formatDataForDisplay(Utils.timet(experienceData.getCreated_time())));
        // 是否包含回复
        String str = Uri.decode(experienceData.getContent());

        // The content is URL-decoded first, and Utils.parseStr then splits it into the main text
        // (1), the replier's name (2) and the reply (3).
        if (!TextUtils.isEmpty(str)) {
            String parseContent = Utils.parseStr(str, 1);
            String parseName = Utils.parseStr(str, 2);
            String parseReply = Utils.parseStr(str, 3);

            // The expanded flag is passed to ExpandableTextView as 1 or 0.
            Integer isExpanded = experienceData.isExpanded() ? 1 : 0;
            if (TextUtils.isEmpty(parseContent)) {
                expContentTv.setVisibility(View.GONE);
            } else {
                expContentTv.setVisibility(View.VISIBLE);
                expContentTv.setText(parseContent);
                expContentTv.updateForRecyclerView(parseContent.toString(), isExpanded);
            }

            // A reply is shown as "name:reply", trimmed.
            if (!TextUtils.isEmpty(parseReply)) {
                StringBuffer sb = new StringBuffer();
                sb.append(parseName).append(":").append(parseReply);
                expReplyTv.setVisibility(View.VISIBLE);
                expReplyTv.updateForRecyclerView(sb.toString().trim(), isExpanded);
            } else {
                expReplyTv.setVisibility(View.GONE);
            }
        } else {
            expContentTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(experienceData.getLike_count())) {
            // A like count of "0" is shown as a blank, so only real counts appear.
            String useMoxaCount = experienceData.getLike_count().equals("0") ? " " : experienceData.getLike_count();
            expUsedMoxaTv.setText(useMoxaCount);
        }

        // A like tag of 1 marks the count selected and colours it blue; any other value leaves it
        // grey.
        if (experienceData.getLike_tag() == 1) {
            expUsedMoxaTv.setSelected(true);
            expUsedMoxaTv.setTextColor(getResources().getColor(R.color.blue_near));
        } else {
            expUsedMoxaTv.setSelected(false);
            expUsedMoxaTv.setTextColor(getResources().getColor(R.color.gray));
        }

        List<String> imageUrlList = null;
        // Thumbnails are preferred for the grid, falling back to full attachments; a tap still
        // previews the attachments list at the tapped position.
        if (experienceData.getThumbs() != null && experienceData.getThumbs().size() > 0) {
            imageUrlList = experienceData.getThumbs();
        } else if (experienceData.getAttachments() != null && experienceData.getAttachments().size() > 0) {
            imageUrlList = experienceData.getAttachments();
        }
        if (imageUrlList != null && imageUrlList.size() > 0) {
            // 设置图片
            multiImageView.setList(imageUrlList);
            multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    goToPicPreview(experienceData.getAttachments(), position);
                }
            });
            viewStub.setVisibility(View.VISIBLE);
            multiImageView.setVisibility(View.VISIBLE);
        } else {
            multiImageView.setVisibility(View.GONE);
            viewStub.setVisibility(View.GONE);
        }
        // 设置回复的图片
        if (experienceData.getComment_attachments() != null && experienceData.getComment_attachments().size() > 0) {
            // Each reply image becomes a SpanBean with a fixed icon and label; tapping opens the
            // preview at that index.
            List<SpanBean> list = new ArrayList<>();
            for (String imageUrl : experienceData.getComment_attachments()) {
                SpanBean spanBean = new SpanBean();
                spanBean.setImgUrl(imageUrl);
                spanBean.setThumnIconResourceID(R.drawable.icon_exp_replay_img);
                spanBean.setTitleTextStr(getString(R.string.check_out_exp_image_text));
                list.add(spanBean);
            }
            if (list.size() > 0) {
                expThumbnailListView.setDatas(list);
                expThumbnailListView.setVisibility(View.VISIBLE);
                expThumbnailListView.setOnItemClickListener(new ThumbnailListView.OnItemClickListener() {
                    @Override
                    public void onClick(int index) {
                        goToPicPreview(experienceData.getComment_attachments(), index);
                    }
                });
            } else {
                expThumbnailListView.setVisibility(View.GONE);
            }
        } else {
            expThumbnailListView.setVisibility(View.GONE);
        }

        expReplyLayout.setVisibility(View.GONE);
        // The reply area stays visible when there is reply text or at least one reply image.
        if (TextUtils.isEmpty(expReplyTv.getText().toString()) && (experienceData.getComment_attachments() == null || experienceData.getComment_attachments().size() <= 0)) {
            expReplyLayout.setVisibility(View.GONE);
        } else {
            expReplyLayout.setVisibility(View.VISIBLE);
        }
        // The avatar loads by URL with a placeholder; with no URL the cached image is cleared and
        // the default icon is set.
        if (!TextUtils.isEmpty(experienceData.getImg_url())) {
            String img_url = experienceData.getImg_url();
            try {
                if (MyApp.getInstance() != null)
                    TopGlideLoader.with(MyApp.getInstance()).url(img_url).placeHolder(R.drawable.icon_userimg).scale(1).into(expAvatorImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            TopGlideLoader.clearMomoryCache(expAvatorImg);
            expAvatorImg.setImageResource(R.drawable.icon_userimg);
        }
        return view;
    }

    /**
     * 进入大图预览
     */
    private void goToPicPreview(ArrayList<String> list, int currentIndex) {
        // An empty or null list opens nothing; otherwise the preview opens in mode 0 at the tapped
        // index.
        if (list != null && list.size() > 0) {
            Intent intent = new Intent(PrescriptionDetailActivity.this, PreviewImageActivity.class);
            intent.putStringArrayListExtra("list", list);
            intent.putExtra("mode", 0);
            intent.putExtra("position", currentIndex);
            startActivity(intent);
        }
    }

    /**
     * 是否包含有效的操作数据
     */
    private boolean hasMoxaExperienceData(MoxaExperience moxaExperienceData) {
        // Null-safe check along data, tastelist and its list; it returns true only when at least
        // one entry is present.
        if (moxaExperienceData != null
                && moxaExperienceData.getData() != null
                && moxaExperienceData.getData().getTastelist() != null
                && moxaExperienceData.getData().getTastelist().getTastelistDataArrayList() != null
                && moxaExperienceData.getData().getTastelist().getTastelistDataArrayList().size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private void setIndictorMargin(TabLayout tabs, int leftDip, int topDip, int rightDip, int bottomDip) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The first child of the TabLayout holds one view per tab; the margin and padding
            // values are applied as raw pixels.
            View view = ((ViewGroup) tabs.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            param.setMargins(leftDip, topDip, rightDip, bottomDip);
            view.setPadding(40, 4, 40, 4);
            view.requestLayout();
        }
    }

    @Override
    public void getDiseaseIDSuccess(Disease disease) {
        // The server supplies the id and alias missing from the local lookup, and the three
        // section requests then run with that id.
        this.sid = disease.getAlias().getId();
        this.aliasName = disease.getAlias().getAlias();

        if (!TextUtils.isEmpty(sid)) {
            mvpPresenter.getExpListByPage(MyApp.token, sid, "1", "1");
            mvpPresenter.getHelpAndAttend(sid);
            mvpPresenter.getOtherTreatMethod(sid);
        }
    }

    @Override
    public void getDiseaseIDFailure(String errorMsg) {
        android.util.Log.e("disf", "获取病名失败:" + errorMsg + " sid:" + sid);
        // Without a new id, an id already known still allows the counts and other-method requests;
        // the experience list is not requested.
        if (!TextUtils.isEmpty(sid)) {
            mvpPresenter.getHelpAndAttend(sid);
            mvpPresenter.getOtherTreatMethod(sid);
        }
    }

    @Override
    public void getHelpAndAttendSuccess(Prescription.HelpAndAttend helpAndAttend) {
        // Missing counts fall back to "0"; for example, help 0 or less shows "0" followed by the
        // unit text.
        String attendNum = "0";
        if (helpAndAttend != null && helpAndAttend.getData() != null) {

            String helpStr = (helpAndAttend.getData().getHelp() > 0 ? helpAndAttend.getData().getHelp() : "0") +
                    getString(R.string.prescr_help_unit_text);
            prescriptionUsedTv.setText(helpStr);
            String attendStr = (!TextUtils.isEmpty(helpAndAttend.getData().getAttend()) ? helpAndAttend.getData().getAttend() : attendNum) +
                    getString(R.string.prescr_attend_unit_text);
            prescriptionJoinTv.setText(attendStr);

            // The advert image appears only when a URL is given, and a tap opens the link in
            // WebPageActivity without sharing only when the link is non-empty.
            if (!TextUtils.isEmpty(helpAndAttend.getData().getAdImageUrl())) {
                TopGlideLoader.with(PrescriptionDetailActivity.this).url(helpAndAttend.getData().getAdImageUrl())
                        .placeHolder(R.drawable.default_map).scale(1)
                        .into(prescriptionAdvImg);
                prescriptionAdvImg.setVisibility(View.VISIBLE);
                prescriptionAdvImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!TextUtils.isEmpty(helpAndAttend.getData().getAdLinkUrl())){
                            Intent intent = new Intent(PrescriptionDetailActivity.this,WebPageActivity.class);
                            intent.putExtra("title","");
                            intent.putExtra("share_info","");
                            intent.putExtra("link_url", helpAndAttend.getData().getAdLinkUrl());
                            intent.putExtra("types",WebPageActivity.TYPE_NO_SHARE);
                            startActivity(intent);
                        }
                    }
                });
            } else {
                prescriptionAdvImg.setVisibility(View.GONE);
            }
        } else {
            // With no data, both counts show zero.
            prescriptionUsedTv.setText("0" + getString(R.string.prescr_help_unit_text));
            prescriptionJoinTv.setText("0" + getString(R.string.prescr_attend_unit_text));
        }
    }

    @Override
    public void getHelpAndAttendFailure(String errorMsg) {

    }

    @Override
    public void getOtherTreatMethodSuccess(OtherTreatMethod otherTreatMethod) {
        // The tip and the plan are shown on their own; either section hides when its part is
        // missing, and any exception is only logged.
        if (otherTreatMethod != null) {
            try {
                if (otherTreatMethod.getData() != null) {
                    String tip = otherTreatMethod.getData().getTip();
                    OtherTreatMethod.Data.Plan plan = null;
                    String title = "";
                    String text = "";
                    String imageUrl = "";
                    String url = "";
                    if (otherTreatMethod.getData().getPlan() != null) {
                        plan = otherTreatMethod.getData().getPlan();
                        title = plan.getName();
                        text = plan.getContent();
                        imageUrl = plan.getImage_url_small();
                        url = plan.getLink_url();
                    }

                    if (!TextUtils.isEmpty(tip)) {
                        prescriptionCycleLayout.setVisibility(View.VISIBLE);
                        prescriptionCycleTv.setText(tip);
                    } else {
                        prescriptionCycleLayout.setVisibility(View.GONE);
                    }

                    if (plan != null) {
                        otherMethodLayout.setVisibility(View.VISIBLE);
                        otherMethodTitle.setText(title);
                        otherMethodContent.setText(text);

                        // The plan's small image loads through the app context, and the detail
                        // link opens in NormalWebViewActivity.
                        TopGlideLoader.with(MyApp.getInstance()).url(imageUrl).placeHolder(R.drawable.icon_userimg).scale(1).into(otherMethodImg);
                        final String finalOtherLink = url;
                        otherMethodDetail.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(PrescriptionDetailActivity.this, NormalWebViewActivity.class);
                                intent.putExtra("n_web_url", finalOtherLink);
                                startActivity(intent);
                            }
                        });
                    } else {
                        otherMethodLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                Log.e(e);
            }
        }
    }

    @Override
    public void getOtherTreatMethodFailure(String errorMsg) {
        // On failure both the cycle tip and the other-method section are hidden.
        prescriptionCycleLayout.setVisibility(View.GONE);
        otherMethodLayout.setVisibility(View.GONE);
    }

    @Override
    public void getExpSuccess(MoxaExperience moxaExperience) {
        // The result is kept so getExpData can clear it before the next request.
        this.moxaExperience = moxaExperience;
        showExpLayout(moxaExperience);
    }

    @Override
    public void getExpFailure(String errorMsg) {

    }

    /**
     * Set from the server's permission answer; until it arrives adding an experience is not
     * allowed and no message is shown.
     */
    private boolean isCanAddExper = false;
    private String permissionMsg = "";

    @Override
    public void getUserPermissionSuccess(UserPermission userPermission) {
        if (userPermission != null) {
            // isData gives whether the user may add an experience, and getMsg gives the text shown
            // when not.
            isCanAddExper = userPermission.isData();
            permissionMsg = userPermission.getMsg();
        }
    }

    @Override
    public void getUserPermissionFailure(String errorMsg) {
        // A failed permission request only shows a network-error toast, leaving adding disallowed.
        Toast.makeText(this, getString(R.string.network_error_tips_text), Toast.LENGTH_SHORT).show();
    }

    private void addRecipe(final RecipelAdapter adapter, final NameItem item) {
        // Posts the new plan for this disease with target "自己" and time 0, and on success stores
        // the returned server id on the local recipe.
        WebNewRecipeService service = RetrofitManager.getRetrofit().create(WebNewRecipeService.class);
        Call<String> call = service.addRecipePlan(MyApp.token,
                0, diseaseName, "自己", getTime(), "", "");
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                android.util.Log.e("TAG", "addRecipe in the detail:" + response.body());
                try {
                    if (!TextUtils.isEmpty(response.body())) {
                        JSONObject object = new JSONObject(response.body());
                        // A missing error field reads as -1000, so only an explicit 0 counts as
                        // success.
                        int error = object.optInt("error", -1000);
                        if (error == 0) {
                            ToastUtil.showMessage(getBaseContext(), getString(R.string.save_recipel_success));
                            JSONObject data = object.optJSONObject("data");
                            // An empty id leaves the local recipe without a remote id.
                            String id = data.optString("id");
                            if (!TextUtils.isEmpty(id)) {
                                item.setRemoteId(id);
                                adapter.updateRecipel(item);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Always 0; used both as the reminder time and as the plan time sent to the server.
     */
    private int getTime() {
        return 0;
    }

    private void startMoxa() {
        // REORDER_TO_FRONT brings an existing HomeActivity forward instead of making a new one;
        // optMode 2 is passed to it and this screen then finishes with RESULT_OK.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("optMode", 2);
        startActivity(intent);
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void getTreatInfoFormDB() {
        // Loads the local recipe for this disease and works out which day tab to select.
        nameItem = new NameItem();
        adapter = new RecipelAdapter(this);
        // The lookup uses category 0 and target "自己", the same values buildItem saves, so a saved
        // plan is found again here.
        existsRecipe = adapter.existsRecipel(0, diseaseName, "自己");
        if (existsRecipe) {
            // Of the recipes whose "_name" column matches the disease name, only the first is
            // used.
            ArrayList<NameItem> recipes = adapter.getRecipeListByColumn(diseaseName, "_name");
            if (recipes.size() > 0) {
                nameItem = recipes.get(0);
                // The day value is treated as one-based: with 7 days in total, day 3 gives tab
                // index 2, while day 9 resets the recipe to step 0 with no remote id and selects
                // the first tab.
                currentStep = RecipeTimeUtils.getRealDay(this, nameItem.getId());
                remoteId = nameItem.getRemoteId();
                nameItem.getLastTime();
                int totalDay = RecipeHelper.getFangAnTotalDay(this, nameItem.getId() + "");
                if (currentStep > totalDay) {
                    nameItem.setRemoteId("");
                    nameItem.setStep(0);
                    nameItem.setChange("yes");
                    currentStep = 0;
                    adapter.updateRecipel(nameItem);
                } else if (currentStep >= 1) {
                    currentStep = currentStep - 1;
                }
            }
        }
    }

    private static final int RC_CALL_PHONE_PERMISSIONS = 12309;
    private static final String CALL_PHONE_PERMISSIONS = Manifest.permission.CALL_PHONE;

    private void saveData() {
        // Nothing is saved or started while a device is already working; deviceIsWorking shows the
        // reason.
        if (deviceIsWorking()) return;
        // An existing recipe is only marked as the checked one before going home; it is not saved
        // again.
        if (adapter.existsRecipel(0, diseaseName, "自己")) {
            setRecipeChecked();
            startMoxa();
            return;
        }
        // A new recipe is saved locally with one detail row per acupoint per day; the server post
        // and navigation happen only if the local save succeeds.
        NameItem nameItem = buildItem();
        ArrayList<DetailItem> details = buildDetail();
        boolean result = adapter.save(nameItem, details);
        if (result) {
            // The post is asynchronous and startMoxa finishes this screen, so its response may
            // arrive after the screen is gone; the callback uses the adapter and item it captured.
            addRecipe(adapter, nameItem);
            setRecipeChecked();
            startMoxa();
        }
    }

    private boolean deviceIsWorking() {
        // When a device is working, a one-button notice is shown and true is returned so the
        // caller stops.
        boolean working = MoxaUtils.hasDeviceWorking();
        if (working) {
            final NormalDialog dialog = new NormalDialog(this);
            dialog.setMsg(getString(R.string.dialog_msg));
            dialog.setTitle(getString(R.string.dialog_title));
            dialog.setOnlyShowPositiveButton();
            dialog.setPositiveListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return working;
    }

    private void setRecipeChecked() {
        String diseaseName = this.diseaseName;
        // Re-reads the recipe by name so the id saved by the adapter is the one marked as checked.
        ArrayList<NameItem> recipes = adapter.getRecipeListByColumn(diseaseName, "_name");
        if (recipes.size() > 0) {
            NameItem item = recipes.get(0);
            RecipeHelper.setCheckRecipe(this, item.getName(), item.getId());
        }
    }

    private NameItem buildItem() {
        // New recipes start with the reminder off, step 0, an empty last time, and gaishu as the
        // description, or an empty string when it is null.
        NameItem nameItem = new NameItem(0, diseaseName, fangAnData.getId());
        nameItem.setCategory(0);
        nameItem.setRemindOn(false);
        nameItem.setRemindTime(getTime());
        nameItem.setTargetObject("自己");
        nameItem.setStep(0);
        nameItem.setLastTime("");
        String gaishu = fangAnData.getGaishu();
        if (gaishu != null) {
            nameItem.setDescription(gaishu);
        } else {
            nameItem.setDescription("");
        }
        return nameItem;
    }

    private ArrayList<DetailItem> buildDetail() {
        // Flattens the plan into one row per acupoint per day; for example, days with 2, 2 and 1
        // acupoints give 5 rows.
        ArrayList<DetailItem> detailItems = new ArrayList<DetailItem>();
        List<FangAnData> listFangAn = fangAnData.getFangAnData();
        if (listFangAn != null && listFangAn.size() > 0) {
            for (int i = 0; i < listFangAn.size(); i++) {
                FangAnData data = listFangAn.get(i);
                if (data != null) {
                    List<XueWeiData> listXueWei = data.getXueWeis();
                    if (data.getXueWeis() != null) {
                        for (int j = 0; j < listXueWei.size(); j++) {
                            XueWeiData obj = listXueWei.get(j);
                            DetailItem detailItem = new DetailItem();
                            detailItem.setShiJian(obj.getTime());
                            detailItem.setWenDu(obj.getTemperature());
                            // The plan day number is narrowed to a byte for the detail row.
                            detailItem.setIDay((byte) (data.getDay()));
                            detailItem.setXueWei(obj.getXueweiName());
                            detailItem.setQiOu(getQiOu(obj.getDescribe()));
                            detailItems.add(detailItem);
                        }
                    }
                }
            }
        }
        return detailItems;
    }

    /**
     * Compares the describe text with the shuangxue and danxue string resources, giving 2, 1 or 0;
     * a null or other text gives 0.
     */
    private Byte getQiOu(String describe) {
        if (TextUtils.equals(describe, getString(R.string.shuangxue))) {
            return 2;
        } else if (TextUtils.equals(describe, getString(R.string.danxue))) {
            return 1;
        }
        return 0;
    }

    /**
     * EasyPermissions calls this method again once the request code is granted, so the dial then
     * happens without further code.
     */
    @AfterPermissionGranted(RC_CALL_PHONE_PERMISSIONS)
    protected void requestCallPhonePermissions() {
        try {
            // Below Android M there are no runtime permissions, so the dial starts at once; any
            // exception is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasCallPhonePermissions()) {
                    // Have permission, do the thing!
                    callCustomerService();
                } else {
                    // Ask for one permission
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(this, RC_CALL_PHONE_PERMISSIONS, CALL_PHONE_PERMISSIONS)
                                    .setRationale(R.string.permission_contact_explain)
                                    .setPositiveButtonText(R.string.request_permission_rationale_pbtn_text)
                                    .setNegativeButtonText(R.string.request_permission_rationale_nbtn_text)
                                    .build());
                }
            } else {
                callCustomerService();
            }
        } catch (Exception e) {
            Log.e(e);
        }
    }

    private void callCustomerService() {
        // ACTION_DIAL opens the dialer with a fixed number filled in and leaves the call to the
        // user.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567")));
    }

    private boolean hasCallPhonePermissions() {
        return EasyPermissions.hasPermissions(this, CALL_PHONE_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions needs the raw result to call the granted and denied callbacks and the
        // annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // When the user has chosen never to be asked again, a dialog offers to open the app
        // settings; a plain denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle(R.string.app_setting_dialog_title_text)
                    .setRationale(R.string.app_setting_dialog_rationale_text)
                    .setPositiveButton(R.string.app_setting_dialog_pbtn_text)
                    .setNegativeButton(R.string.app_setting_dialog_nbtn_text)
                    .build()
                    .show();
        }
    }

    /**
     * Intent extra keys; initData reads the sid and disease-name keys when no "tagName" extra is
     * present.
     */
    public static final String DISEASE_NAME = "disease_name";
    public static final String EXTRA_SID_NAME = "extraSidName";
    public static final String EXTRA_DISEASE_NAME = "extraDiseaseName";

    public static final int SELECTE_CONSULTATIONFRAGMENT = 200;
}
