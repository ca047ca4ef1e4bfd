/*
 * Screen where the user writes an entry of up to 800 characters, optionally attaches up to three
 * images, and submits it as a new experience, a comment on an existing one, or an entry after
 * treatment. Callers launch it through the static start overloads, which pack flags into Intent
 * extras; initData reads these back into fields before initView builds the toolbar and editor from
 * them. The finish button compresses any selected images through the presenter, whose callbacks
 * feed sendExp, which picks the request by type. On success the screen either hands the server's
 * record back to its caller, opens the experience list, or moves on to the share screen, whose OK
 * result also closes this one.
 */
package com.welnenix.yangsheng.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bean.Alias;
import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxa.model.User;
import com.welnenix.moxa.net.CustomStringRequest;
import com.welnenix.moxa.net.RestApi;
import com.welnenix.yangsheng.Constant;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.SelectedImageAdapter;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.model.MoxaExperience;
import com.welnenix.yangsheng.model.MoxaExperience.CommentExperience;
import com.welnenix.yangsheng.model.MoxaExperience.Data.Tastelist.TastelistData;
import com.welnenix.yangsheng.presenter.EditMoxaExperiencePresenter;
import com.welnenix.yangsheng.server.MoxaExperienceApi;
import com.welnenix.yangsheng.ui.iview.EditMoxaExperienceView;
import com.welnenix.yangsheng.util.SelectorImageLoader;
import com.utils.android.listener.NoDoubleClickListener;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Acts as the view the presenter reports results to, and receives the EasyPermissions callbacks
 * for the camera and storage request.
 */
public class EditMoxaExperienceActivity extends BaseMvpActivity<EditMoxaExperiencePresenter> implements EditMoxaExperienceView, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.left_title)
    TextView leftTitle;
    @BindView(R.id.center_title)
    TextView centerTitle;
    @BindView(R.id.right_title)
    TextView rightTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.edit_moxa_experience)
    EditText editMoxaExperience;
    @BindView(R.id.edit_imgage_recyclerview)
    RecyclerView editImgageRecyclerview;
    @BindView(R.id.select_image_layout)
    LinearLayout selectImageLayout;
    private SelectedImageAdapter mAdapter;
    private ImageConfig imageConfig;
    /**
     * Selected image paths; this one list instance is given to the selector config as its
     * preselected list, shown by the adapter, passed to the preview screen and sent for
     * compression, so it is cleared and refilled in place rather than reassigned.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * Hint for the editor, chosen by type in initData and replaced by the comment hint plus the
     * creator's username when an existing entry is passed in.
     */
    private String hitStr = "";
    private String titleStr = "";
    /**
     * Holds Constant.TYPE_ADD_EXP, TYPE_COMMENT_EXP or TYPE_ADD_EXP_AFTER; sendExp and
     * publishExpSuccess switch on it, and any other value makes both do nothing.
     */
    private int type = 0;
    /**
     * Trimmed editor text, captured when the finish button passes its empty check and read later
     * by sendExp and the share screen.
     */
    private String content = "";
    /**
     * Entry being commented on, read from the "editExpMsg" extra; its tid and pid address the
     * comment and its comment attachments are carried over in goBack.
     */
    private TastelistData tastelistData = null;
    private String sid = "";
    private String diseaseName = "";

    /*发表体验或者写点评来启动此Activity*/
    private boolean isComment = false;

    /**
     * Request code for the share screen; onActivityResult matches it to close this screen with
     * RESULT_OK.
     */
    private int RECIPE_SHARE = 200;

    /*选择图片权限*/
    private static final int RC_CAMERA_PERMISSIONS = 12303;
    /**
     * Both permissions must be held before the image selector opens on Android M and later.
     */
    private static final String[] CAMERA_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * When set by the caller, onResume opens the image selector once as soon as the screen
     * appears.
     */
    private boolean isOpenImgSelector = false;
    private boolean isTreatmentEnd = false;
    /**
     * Treatment step, used as an index into the days string array in getStatus and sent to the
     * share screen as "step".
     */
    private int currentStep;
    /**
     * When true, a successful publish or comment opens the experience list instead of returning a
     * result to the caller.
     */
    private boolean autoGoBackExpList = false;


    /**
     * typeEditExp：
     * 4643：添加体验。
     * 4644：艾灸后添加体验。
     * 4645：点评体验。
     */
    public static void start(Activity context, boolean isComment, int requestCode, String sid, String diseaseName, TastelistData tastelistData) {
        // Delegates with isAfter, isTreatmentEnd and isOpenImgSelector all false and currentStep
        // 0, which initData turns into 1.
        start(context, isComment, false, false, false, false, requestCode, 0, sid, diseaseName, tastelistData);
    }

    public static void start(Activity context, boolean isComment, boolean autoGoBackExpList, int requestCode, String sid, String diseaseName, TastelistData tastelistData) {
        start(context, isComment, false, false, false, autoGoBackExpList, requestCode, 0, sid, diseaseName, tastelistData);
    }

    /**
     * Main launcher; a null context returns without doing anything, and a requestCode of 0 starts
     * the screen without expecting a result.
     */
    public static void start(Activity context, boolean isComment, boolean isAfter, boolean isTreatmentEnd, boolean isOpenImgSelector, boolean autoGoBackExpList, int requestCode, int currentStep, String sid, String diseaseName, TastelistData tastelistData) {

        if (context == null) return;
        Intent intent = new Intent();
        intent.setClass(context, EditMoxaExperienceActivity.class);
        intent.putExtra("editSid", sid);
        intent.putExtra("editSickness", diseaseName);
        intent.putExtra("editIsComment", isComment);


        intent.putExtra("editIsTreatmentEnd", isTreatmentEnd); //After 艾灸结束
        intent.putExtra("editIsOpenImgSelector", isOpenImgSelector);//After 是否打开图片选择界面
        intent.putExtra("editAutoGoBackExpList", autoGoBackExpList);//After 是否自动返回经验列表
        intent.putExtra("editCurrentStep", currentStep);//After 当前疗程,用于分享的空间的接口提交数据

        // isComment takes precedence over isAfter, so a comment launch always gets
        // TYPE_COMMENT_EXP whatever isAfter is.
        if (isComment) {
            intent.putExtra("typeEditExp", Constant.TYPE_COMMENT_EXP); //点评体验
            if (tastelistData != null) {
                // The entry is attached only for comments, so "editExpMsg" is absent in the other
                // two modes.
                intent.putExtra("editExpMsg", tastelistData);
            }
        } else {
            if (isAfter) {
                intent.putExtra("typeEditExp", Constant.TYPE_ADD_EXP_AFTER); //添加體驗
            } else {
                intent.putExtra("typeEditExp", Constant.TYPE_ADD_EXP); //添加體驗
            }

        }

        if (requestCode != 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected EditMoxaExperiencePresenter createPresenter() {
        return new EditMoxaExperiencePresenter(this, MoxaExperienceApi.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_edit_moxa_experience);
        // initData must run before initView, since initView reads titleStr, hitStr, sid and
        // mAdapter set there.
        initData();
        initView();
    }

    private void initData() {
        if (getIntent() != null) {
            Intent intent = getIntent();

            if (intent.hasExtra("typeEditExp")) {
                // An unknown type value leaves hitStr and titleStr empty.
                type = intent.getIntExtra("typeEditExp", Constant.TYPE_ADD_EXP);
                switch (type) {
                    case Constant.TYPE_ADD_EXP:
                        hitStr = getString(R.string.add_exp_hit_text);
                        titleStr = getString(R.string.add_exp_title_text);
                        break;
                    case Constant.TYPE_COMMENT_EXP:
                        hitStr = getString(R.string.comment_exp_hit_text);
                        titleStr = getString(R.string.comment_exp_title_text);
                        break;
                    case Constant.TYPE_ADD_EXP_AFTER:
                        hitStr = getString(R.string.add_exp_after_hit_text);
                        titleStr = getString(R.string.add_exp_after_title_text);
                        break;
                }
            }
            if (intent.hasExtra("editSid")) {
                sid = intent.getStringExtra("editSid");
            }
            if (intent.hasExtra("editSickness")) {
                diseaseName = intent.getStringExtra("editSickness");
            }
            if (intent.hasExtra("editIsComment")) {
                isComment = intent.getBooleanExtra("editIsComment", false);
            }

            if (intent.hasExtra("editIsTreatmentEnd")) {
                isTreatmentEnd = intent.getBooleanExtra("editIsTreatmentEnd", false);
            }
            if (intent.hasExtra("editIsOpenImgSelector")) {
                isOpenImgSelector = intent.getBooleanExtra("editIsOpenImgSelector", false);
            }
            if (intent.hasExtra("editAutoGoBackExpList")) {
                autoGoBackExpList = intent.getBooleanExtra("editAutoGoBackExpList", false);
            }

            if (intent.hasExtra("editCurrentStep")) {
                currentStep = intent.getIntExtra("editCurrentStep", 1);
                // A step of 0 is stored as 1; for example, the short start overloads pass 0, so
                // the screen ends up with step 1.
                currentStep = currentStep == 0 ? 1 : currentStep;
            }

            if (intent.hasExtra("editExpMsg")) {
                tastelistData = (TastelistData) intent.getSerializableExtra("editExpMsg");
                if (tastelistData != null) {
                    // The comment hint is rebuilt here so it names the author of the entry being
                    // answered, overriding the hint chosen above.
                    hitStr = getString(R.string.comment_exp_hit_text) + tastelistData.getCreated_username();
                }
            }
        }

        // Selector settings: multi-select capped at 3, camera entry shown, and path as the
        // preselected list, so reopening the selector keeps earlier choices checked.
        imageConfig = new ImageConfig.Builder(
                new SelectorImageLoader())
                .steepToolBarColor(getResources().getColor(R.color.blue_title))
                .titleBgColor(getResources().getColor(R.color.blue_title))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                // 开启多选
                .mutiSelect()
                // 多选时的最大数量
                .mutiSelectMaxSize(3)
                .showCamera()
                // 已选择的图片路径
                .pathList(path)
                // 拍照保存图片文件夹
                .filePath("/Android/data/com.welnenix.yangsheng/cache/picture")
                .build();

        mAdapter = new SelectedImageAdapter();
        // Tapping a thumbnail opens the preview on the full path list at the tapped position.
        mAdapter.setOnItemClickListener(new SelectedImageAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, Object object) {
                Intent intent = new Intent(EditMoxaExperienceActivity.this, PreviewImageActivity.class);
                intent.putStringArrayListExtra("list", path);
                intent.putExtra("mode", 0);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }


    private void initView() {
        setTitleVisibility(View.GONE);
        leftTitle.setText(R.string.cancel_edit_exp_text);
        centerTitle.setText(titleStr);
        rightTitle.setText(R.string.edit_exp_finish_text);

        leftTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The no-double-click listener guards against repeated taps that would submit the same
        // entry twice.
        rightTitle.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                hideKeyboard();

                // The emptiness check runs on the untrimmed text, while content stores the trimmed
                // version.
                if (!TextUtils.isEmpty(editMoxaExperience.getText().toString())) {
                    content = editMoxaExperience.getText().toString().trim();
                    if (path != null && path.size() > 0) {
                        // With images, sending waits for compression; compressImgSuccess and
                        // compressImgFailure then call sendExp.
                        mvpPresenter.compressImg(EditMoxaExperienceActivity.this, path);
                    } else {
                        sendExp(isComment, null);
                    }
                } else {
                    Toast.makeText(EditMoxaExperienceActivity.this, R.string.edit_exp_input_tips_text, Toast.LENGTH_SHORT).show();
                }

            }
        });

        editMoxaExperience.setHint(hitStr);
        // Caps the entry at 800 characters.
        editMoxaExperience.setFilters(new InputFilter[]{new InputFilter.LengthFilter(800)});

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        editImgageRecyclerview.setLayoutManager(linearLayoutManager);
        editImgageRecyclerview.setAdapter(mAdapter);
        // Image picking is offered only when a sid was supplied; with an empty sid the picker row
        // stays hidden.
        if (TextUtils.isEmpty(sid)) {
            selectImageLayout.setVisibility(View.GONE);
        }else{
            selectImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestCameraPermissions();
                }
            });
            selectImageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the server's record to the caller with RESULT_OK under "editExpMsg". If the server
     * sent no attachments, the local image paths are filled in; if the server sent no comment
     * attachments, those of the entry passed in at launch are kept.
     */
    private void goBack(TastelistData tastelistData) {
        if (tastelistData.getAttachments() == null ||
                tastelistData.getAttachments().size() == 0) {
            if (path != null && path.size() > 0) {
                tastelistData.setAttachments(path);
            }
        }

        if (this.tastelistData != null &&
                this.tastelistData.getComment_attachments() != null &&
                this.tastelistData.getComment_attachments().size() > 0 &&
                (tastelistData.getComment_attachments() == null || tastelistData.getComment_attachments().size() == 0)) {
            tastelistData.setComment_attachments(this.tastelistData.getComment_attachments());
        }
        Intent intent = new Intent();
        intent.putExtra("editExpMsg", tastelistData);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Opens the experience list for the current sid with ISHOT false, then closes this screen.
     */
    private void autoGoBackExpList() {
        Intent intent = new Intent();
        intent.setClass(this, MoxaExperienceActivity.class);
        intent.putExtra("SID", sid);
        intent.putExtra("ISHOT", false);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        if (isOpenImgSelector) {
            // The flag is cleared before opening, so returning from the selector, which resumes
            // this screen again, does not reopen it.
            isOpenImgSelector = false;
            ImageSelector.open(this, imageConfig);
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A selector result replaces the contents of path, not adds to it, and refreshes the
        // thumbnails.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            //获取选择器返回的数据
            ArrayList<String> images = data.getStringArrayListExtra("select_result");
            Log.i(TAG, "onActivityResult: " + images);
            path.clear();
            path.addAll(images);
            mAdapter.setData(path);

        } else if (resultCode == RESULT_OK && requestCode == RECIPE_SHARE) {
            // The share screen reported OK, so this screen closes and passes RESULT_OK with an
            // empty Intent to its own caller.
            setResult(RESULT_OK, new Intent());
            finish();
        }
    }

    @Override
    public void compressImgSuccess(List<String> imgList) {
        sendExp(isComment, imgList);
    }

    @Override
    public void compressImgFailure(String d) {
        // A failed compression still sends the text, just without images.
        sendExp(isComment, null);
    }

    @Override
    public void publishExpSuccess(MoxaExperience.AddExperience addExperience) {
        switch (type) {
            case Constant.TYPE_ADD_EXP:
            // Plain adds and comments share one path: open the list when autoGoBackExpList is set,
            // otherwise return the record to the caller.
            case Constant.TYPE_COMMENT_EXP:

                if (autoGoBackExpList) {
                    autoGoBackExpList();
                } else {
                    goBack(addExperience.getaData().getTastelistData());
                }

                break;
            case Constant.TYPE_ADD_EXP_AFTER:
                // The after-treatment mode moves on to sharing only when the response carries a
                // non-empty pid; if any part is missing, the screen stays open.
                if (addExperience != null && addExperience.getaData() != null &&
                        addExperience.getaData().getTastelistData() != null &&
                        !TextUtils.isEmpty(addExperience.getaData().getTastelistData().getPid())) {
                    doAfter( addExperience.getaData().getTastelistData().getPid());
                }

                break;
        }
    }


    @Override
    public void publishExpFailure(String d) {
        Toast.makeText(this, R.string.send_exp_failure_tips_text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void commentExpSuccess(CommentExperience commentExperience) {
        // Comment success always returns the record to the caller, whatever autoGoBackExpList
        // holds.
        goBack(commentExperience.getcData().getTastelistData());
    }

    @Override
    public void commentExpFailure(String d) {
        Toast.makeText(this, R.string.send_exp_failure_tips_text, Toast.LENGTH_SHORT).show();
    }


    /**
     * Sends the entry for the current type. The text is URI-encoded before going to the presenter,
     * and the isComment argument only matters in comment mode, where false sends nothing.
     */
    private void sendExp(boolean isComment, List<String> imgList) {
        switch (type) {
            case Constant.TYPE_ADD_EXP:
                String eEncoderexp = Uri.encode(content);
                mvpPresenter.publishExp(imgList, "10", MyApp.sUserInfo.mUsername, MyApp.token, sid, diseaseName, eEncoderexp);
                break;
            case Constant.TYPE_COMMENT_EXP:
                if (isComment) {
                    String eEncodeCotext = Uri.encode(content);
                    String tid = "";
                    String pid = "";
                    // tid and pid are used only when both are non-empty; otherwise both go out as
                    // empty strings.
                    if (tastelistData != null && !TextUtils.isEmpty(tastelistData.getTid()) &&
                            !TextUtils.isEmpty(tastelistData.getPid())) {
                        tid = tastelistData.getTid();
                        pid = tastelistData.getPid();
                    }

                    mvpPresenter.commentExp(imgList, "10", MyApp.sUserInfo.mUsername, MyApp.token, sid, tid, pid, eEncodeCotext);
                }
                break;
            case Constant.TYPE_ADD_EXP_AFTER:
                // With no sid, the after-treatment entry is posted directly through
                // submitEditWithoutName, without encoding, without the bracket prefix and without
                // images.
                if (TextUtils.isEmpty(sid)) {
                    submitEditWithoutName(content);
                    return;
                }
                    // Prefixes the disease and status tag from buildContent, trims the result,
                    // then encodes it.
                    String eEncodeShareContext = Uri.encode(buildContent(content).trim());
                    mvpPresenter.publishExp(imgList, "10", MyApp.sUserInfo.mUsername, MyApp.token, sid, diseaseName, eEncodeShareContext);

                break;
        }
    }

    /**
     * Posts the raw text as "taste" with the logged-in user id as "u", or an empty id when no user
     * is logged in. On error 0 it opens the share screen without an id; other error codes and
     * unparsable replies only leave the screen as it is, and a network failure shows the failure
     * toast.
     */
    private void submitEditWithoutName(final String content) {
        CustomStringRequest r = new CustomStringRequest(com.android.volley.Request.Method.POST,
                RestApi.API_PUBLISH_EXP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        JSONObject object = new JSONObject(response);
                        // A missing "error" field defaults to -110, so it counts as failure.
                        int error = object.optInt("error", -110);
                        if (error == 0) {
                            startShare(content);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(EditMoxaExperienceActivity.this, R.string.send_exp_failure_tips_text, Toast.LENGTH_SHORT).show();
            }
        });

        User user = MoxaModule.getInstance().getUser();
        String userId = "";
        if (user != null && user.isLogin()) {
            userId = user.getUserId();
        }
        Map<String, String> params = new HashMap<>();
        params.put("u", userId);
        params.put("taste", content);
        r.setParams(params);
        MoxaModule.getInstance().getRequestQueue().add(r);
    }

    /**
     * An empty pid opens the share screen without a step or id; otherwise the pid is parsed as an
     * int and sent with the current step.
     */
    private void doAfter(String pid) {
        if(TextUtils.isEmpty(pid)) {
            startShare(content);
        }else {
            startShare(content, Integer.valueOf(pid).intValue());
        }
    }

    /**
     * An id of -1 marks the no-id case, so neither "step" nor "id" is added. The screen is started
     * for a result so that its OK can close this one.
     */
    private void startShare(String content,int id){
        Intent intent = new Intent(this,ShareAfterMoxaActivity.class);
        intent.putExtra("content", content);
        if(id != -1){
            intent.putExtra("step", currentStep);
            intent.putExtra("id", id);
        }
        startActivityForResult(intent,RECIPE_SHARE);
    }
    private void startShare(String content) {
        startShare(content, -1);
    }


    /**
     * Prefixes the content with a tag of disease name and status. For example, disease "X" with
     * alias "Y" at step 2 gives "【Y/" plus days[2] plus "】" and then the content; without an alias
     * "X" is used, and an empty disease name returns the content unchanged.
     */
    private String buildContent(String content){
        if (TextUtils.isEmpty(diseaseName)){
           return content;
        }
        String name = getAliasByName(diseaseName);
        String status = getStatus();
        return String.format("【%s/%s】", TextUtils.isEmpty(name)?diseaseName:name,status).concat(content);
    }

    /**
     * Returns the stored alias for the name, or an empty string when there is no record or its
     * alias is null.
     */
    private String getAliasByName(String name){
        Alias alias = AjzbbDataDao.getInstance(this).getAliasByName(name);
        if (alias != null && alias.getAlias() != null){
            return alias.getAlias();
        }
        return "";
    }

    private String getStatus(){
        String[] days = getResources().getStringArray(R.array.days);
        // A finished treatment shows the end text; otherwise the status is the days entry at
        // currentStep.
        return isTreatmentEnd ? getString(R.string.moxa_end_text): days[currentStep];
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mvpPresenter != null) {
            // The presenter's base URL is reset each time the screen stops.
            mvpPresenter.resetBaseUrl();
        }
    }

    /**
     * 选择图片
     */
    @AfterPermissionGranted(RC_CAMERA_PERMISSIONS)
    private void requestCameraPermissions() {
        // Because of the annotation, EasyPermissions calls this method again once all requested
        // permissions are granted, which then opens the selector. Below Android M permissions are
        // granted at install, so the selector opens directly. Any exception is logged and dropped.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasCameraPermissions()) {
                    openImgSelector();
                } else {
                    EasyPermissions.requestPermissions(
                            new PermissionRequest.Builder(this, RC_CAMERA_PERMISSIONS, CAMERA_PERMISSIONS)
                                    .setRationale(R.string.request_permission_rationale_tips_text)
                                    .setPositiveButtonText(R.string.request_permission_rationale_pbtn_text)
                                    .setNegativeButtonText(R.string.request_permission_rationale_nbtn_text)
                                    .build());
                }
            } else {
                openImgSelector();
            }
        } catch (Exception e) {
            com.utils.Log.e(e);
        }
    }

    private void openImgSelector() {
        /**
         * 打开图片选择器
         */
        ImageSelector.open(this, imageConfig);
    }

    private boolean hasCameraPermissions() {
        return EasyPermissions.hasPermissions(this, CAMERA_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions lets it call onPermissionsGranted or onPermissionsDenied
        // and rerun the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // 全部授权后由 @AfterPermissionGranted 标注的方法打开图片选择器
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial leads to the settings dialog; an ordinary denial leaves the
        // screen as it is.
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


}
