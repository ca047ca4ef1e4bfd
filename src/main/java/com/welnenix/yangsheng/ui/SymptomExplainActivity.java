/*
 * Shows a read-only explanation of one condition. The name passed in the intent under the TAG key
 * is looked up through AjzbbDataDao by its name column, and the first matching record fills the
 * title and the sections for introduction, symptoms, summary, notes, cases and experience. Each
 * section has a label view and a body view, shown together when the text is non-empty and hidden
 * together otherwise, and every text passes through RegexUtils.delHTMLTag before display. With no
 * name or no matching record, the views keep their layout defaults. The close image finishes the
 * activity.
 */
package com.welnenix.yangsheng.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.presenter.SymptomExplainPresenter;
import com.welnenix.yangsheng.ui.iview.SymptomExplainView;
import com.jx.bean.AjzbbData;
import com.utils.java.util.RegexUtils;

import java.util.List;

public class SymptomExplainActivity extends BaseMvpActivity<SymptomExplainPresenter> implements SymptomExplainView{
    /**
     * Also serves as the intent extra key that carries the condition name.
     */
    public static final String TAG = "SymptomExplainActivity";
    @BindView(R.id.close_img)
    ImageView closeImg;
    @BindView(R.id.symptom_title_tv)
    TextView symptomTitleTv;
    @BindView(R.id.symptom_intro_tv)
    TextView symptomIntroTv;
    @BindView(R.id.symptom_intro_content_tv)
    TextView symptomIntroContentTv;
    @BindView(R.id.symptom_tips_tv)
    TextView symptomTipsTv;
    @BindView(R.id.symptom_tv)
    TextView symptomTv;
    @BindView(R.id.symptom_summary_tips_tv)
    TextView symptomSummaryTipsTv;
    @BindView(R.id.symptom_summary_tv)
    TextView symptomSummaryTv;
    @BindView(R.id.symptom_note_tips_tv)
    TextView symptomNoteTipsTv;
    @BindView(R.id.symptom_note_tv)
    TextView symptomNoteTv;
    @BindView(R.id.symptom_case_tips_tv)
    TextView symptomCaseTipsTv;
    @BindView(R.id.symptom_case_tv)
    TextView symptomCaseTv;
    @BindView(R.id.symptom_experience_tips_tv)
    TextView symptomExperienceTipsTv;
    @BindView(R.id.symptom_experience_tv)
    TextView symptomExperienceTv;
    @BindView(R.id.symptom_contraindication_tips_tv)
    TextView symptomContraindicationTipsTv;
    @BindView(R.id.symptom_contraindication_tv)
    TextView symptomContraindicationTv;
    @BindView(R.id.symptom_announcements_tips_tv)
    TextView symptomAnnouncementsTipsTv;
    @BindView(R.id.symptom_announcements_tv)
    TextView symptomAnnouncementsTv;
    /**
     * Starts empty so that a missing extra skips the database lookup.
     */
    private String diseaseName = "";
    /**
     * Stays null when no name was given; the DAO result may also be empty, and in both cases the
     * views are left unfilled.
     */
    private List<AjzbbData> mAjzbbDataList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setNeedImmersiveBar(false);
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_symptom_explain);
        // initData writes into views of the layout set just above, so it has to run after
        // setContentView2.
        initData();
        initView();
    }

    private void initData() {
        if ((getIntent() != null)&&(getIntent().hasExtra(TAG))){
            diseaseName = getIntent().getStringExtra(TAG);
        }
        if (!TextUtils.isEmpty(diseaseName)){
            // Only the first record is used when several records share the name.
            mAjzbbDataList = AjzbbDataDao.getInstance(this).searchListByArg("name",diseaseName);
        }

        if (mAjzbbDataList != null && !mAjzbbDataList.isEmpty()){
            String name = mAjzbbDataList.get(0).getName();
            String intro = mAjzbbDataList.get(0).getIntro();
            String zhengzhuang = mAjzbbDataList.get(0).getZhengzhuang();
            String gaishu = mAjzbbDataList.get(0).getGaishu();
            String anyu = mAjzbbDataList.get(0).getAnyu();
            String anli = mAjzbbDataList.get(0).getAnli();
            String tihui = mAjzbbDataList.get(0).getTihui();
            // The title has no label view, so only the title itself is hidden when the name is
            // empty.
            if (TextUtils.isEmpty(name)){
                symptomTitleTv.setVisibility(View.GONE);
            }else {
                symptomTitleTv.setVisibility(View.VISIBLE);
                symptomTitleTv.setText(RegexUtils.delHTMLTag(name));
            }

            // Example: an empty intro hides both the introduction label and its body, while a
            // non-empty intro shows both and fills the body with the tag-stripped text.
            if (TextUtils.isEmpty(intro)){
                symptomIntroTv.setVisibility(View.GONE);
                symptomIntroContentTv.setVisibility(View.GONE);
            }else {
                symptomIntroTv.setVisibility(View.VISIBLE);
                symptomIntroContentTv.setVisibility(View.VISIBLE);
                symptomIntroContentTv.setText(RegexUtils.delHTMLTag(intro));
            }

            // Symptoms, summary, notes, cases and experience follow the same pattern, each pairing
            // a label view with a body view.
            if (TextUtils.isEmpty(zhengzhuang)){
                symptomTipsTv.setVisibility(View.GONE);
                symptomTv.setVisibility(View.GONE);
            }else {
                symptomTipsTv.setVisibility(View.VISIBLE);
                symptomTv.setVisibility(View.VISIBLE);
                symptomTv.setText(RegexUtils.delHTMLTag(zhengzhuang));
            }

            if (TextUtils.isEmpty(gaishu)){
                symptomSummaryTipsTv.setVisibility(View.GONE);
                symptomSummaryTv.setVisibility(View.GONE);
            }else {
                symptomSummaryTipsTv.setVisibility(View.VISIBLE);
                symptomSummaryTv.setVisibility(View.VISIBLE);
                symptomSummaryTv.setText(RegexUtils.delHTMLTag(gaishu));
            }

            if (TextUtils.isEmpty(anyu)){
                symptomNoteTipsTv.setVisibility(View.GONE);
                symptomNoteTv.setVisibility(View.GONE);
            }else {
                symptomNoteTipsTv.setVisibility(View.VISIBLE);
                symptomNoteTv.setVisibility(View.VISIBLE);
                symptomNoteTv.setText(RegexUtils.delHTMLTag(anyu));
            }

            if (TextUtils.isEmpty(anli)){
                symptomCaseTipsTv.setVisibility(View.GONE);
                symptomCaseTv.setVisibility(View.GONE);
            }else {
                symptomCaseTipsTv.setVisibility(View.VISIBLE);
                symptomCaseTv.setVisibility(View.VISIBLE);
                symptomCaseTv.setText(RegexUtils.delHTMLTag(anli));
            }

            if (TextUtils.isEmpty(tihui)){
                symptomExperienceTipsTv.setVisibility(View.GONE);
                symptomExperienceTv.setVisibility(View.GONE);
            }else {
                symptomExperienceTipsTv.setVisibility(View.VISIBLE);
                symptomExperienceTv.setVisibility(View.VISIBLE);
                symptomExperienceTv.setText(RegexUtils.delHTMLTag(tihui));
            }
        }
    }

    private void initView() {
        // The base class title bar is hidden; the close image below is how the user leaves the
        // screen.
        setTitleVisibility(View.GONE);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected SymptomExplainPresenter createPresenter() {
        return null;
    }
}
