/*
 * Shows a disease's shared moxibustion experiences as one scrolling list, which can hold the
 * user's own entry, a hot section and a latest section, and lets the user add, reply to, like,
 * report and delete entries. Start-up reads the disease from the intent, resolving it through the
 * presenter or the local alias table, and then requests the hot list. In the normal mode the first
 * list response triggers the latest list request and the second builds the adapter; in the all-hot
 * mode the adapter is built after the first. Presenter callbacks merge pages into mList without
 * repeating a pid, record section titles in keys for the floating header decoration, and keep
 * MoxaExperDao and the adapter in step with posts, replies and deletions. The same class, started
 * with ISHOT, lists every hot entry; entries made there collect in hotList and go back to the
 * caller when it closes.
 */
package com.welnenix.yangsheng.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.bean.Alias;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.welnenix.moxa.utils.LogUtils;
import com.welnenix.yangsheng.Constant;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.ExperienceAdapter2;
import com.welnenix.yangsheng.bean.ExperBean;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.db.MoxaExperDao;
import com.welnenix.yangsheng.interfaces.KeyboardChangeListener;
import com.welnenix.yangsheng.model.Disease;
import com.welnenix.yangsheng.model.MoxaExperience;
import com.welnenix.yangsheng.model.UserPermission;
import com.welnenix.yangsheng.presenter.MoxaExperiencePresenter;
import com.welnenix.yangsheng.server.MoxaExperienceApi;
import com.welnenix.yangsheng.ui.iview.MoxaExperienceView;
import com.welnenix.yangsheng.widget.EndlessRecyclerOnScrollListener;
import com.welnenix.yangsheng.widget.FloatingItemDecoration;
import com.welnenix.yangsheng.widget.MoxaExperienceDialog;
import com.welnenix.yangsheng.widget.ReportExperienceDialog;
import com.utils.Log;
import com.utils.android.app.DialogUtils;
import com.view.NormalRemindDialog;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * 用于展示 灸友体会的界面类
 */
public class MoxaExperienceActivity extends BaseMvpActivity<MoxaExperiencePresenter> implements MoxaExperienceView, SwipeRefreshLayout.OnRefreshListener, KeyboardChangeListener.KeyBoardListener {

    @BindView(R.id.toolbar_title)
    Toolbar toolbarTitle;
    @BindView(R.id.tool_bar_title_tv)
    TextView toolBarTitleTv;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.loading_more_layout)
    RelativeLayout loadingMoreLayout;
    @BindView(R.id.edit_moxa_experienct_layout)
    LinearLayout editMoxaExperienctLayout;
    @BindView(R.id.moxa_experience_input_et)
    EditText moxaExperienceInputEt;
    @BindView(R.id.send_experience_btn)
    Button sendExperienceBtn;

    /**
     * Stays null until initAdapter runs, which happens only after one or two list responses, so
     * every callback that touches it checks for null first.
     */
    private ExperienceAdapter2 mAdapter;
    /**
     * Raw list of the latest response of each kind, keyed 0 for hot and 1 for latest; each
     * response overwrites its slot, and rows are copied from here into mList.
     */
    private Map<Integer, List<MoxaExperience.Data.Tastelist.TastelistData>> mDatas = new HashMap<>();
    /**
     * Rows handed to the adapter: the user's own entry at index 0 when one was passed in, then hot
     * rows, then latest rows, each added only if its pid is not already present.
     */
    private List<MoxaExperience.Data.Tastelist.TastelistData> mList = new ArrayList<>();
    /**
     * Maps a row position in mList to the section title drawn above it; the decoration is given
     * this same map, so titles put here after initAdapter still take effect.
     */
    private Map<Integer, String> keys = new HashMap<>();
    private String sid = "";
    private String alias = "";
    private String diseaseName = "";
    /**
     * Counts list responses, successes and failures alike; the values 1 and 2 decide whether to
     * request the latest list or build the adapter, and higher values only refresh.
     */
    private int tag = 0;
    /**
     * Starts at 1 and is used for both the first hot and first latest request; loadMoreData raises
     * it before each further request, so the first load-more asks for page 2.
     */
    private int currentPage = 1;//当前页数
    /**
     * True when the input targets a reply to tastelistData rather than a new entry for the
     * disease; hiding the keyboard and a successful reply both set it back to false.
     */
    private boolean isComment = false;

    private KeyboardChangeListener mKeyboardChangeListener;
    /**
     * Entry chosen by the last tap on a row, its reply or like button, or its action dialog; later
     * like, delete and report calls and their responses act on whatever it holds when they run.
     */
    private MoxaExperience.Data.Tastelist.TastelistData tastelistData = null;
    /**
     * Read from the ISHOT extra; it switches the title, the header decoration, the paging request,
     * and what happens to hotList on results and on leaving.
     */
    private boolean isAllHotExper = false;//判断是否是 全部的热门体会
    
    /**
     * Created on demand, only when an incoming sid has to be matched to a local name and alias.
     */
    private AjzbbDataDao ajzbbDataDao = null;
    
    /**
     * In the all-hot mode this collects entries added here, to be handed back on leaving; in the
     * normal mode it receives the list returned by the child hot screen and is emptied after
     * merging.
     */
    private ArrayList<MoxaExperience.Data.Tastelist.TastelistData> hotList = new ArrayList<>();
    private MoxaExperDao moxaExperDao;
    
    /**
     * Read only when MY_EXPER is present; with mList non-empty, each list response then puts the
     * current-entry title at position 0.
     */
    private boolean hasMyExper = false;//判断是否有我的建议
    
    /**
     * False until the permission response arrives; a tap before then falls to the permissionMsg
     * branch, and since that message is still empty, nothing is shown.
     */
    private boolean isCanAddExper = false;//判断是否可以添加体会
    private String permissionMsg = ""; //权限信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_moxa_experience);
        // The keyboard listener is registered before initData, because initData may focus the
        // input and show the keyboard for ADD_EXPER.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
        // initData runs before initView so that isAllHotExper is already known when the title text
        // is chosen.
        initData();
        initView();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes equal Constant.RESULT_CODE when the child hot screen closes with its list;
        // any other screen returning RESULT_OK, such as the edit screen, takes the second branch.
        if (requestCode == Constant.RESULT_CODE && resultCode == Constant.RESULT_CODE) {
            // A returned hot list is merged only by a normal-mode screen; an all-hot screen
            // ignores it.
            if (!isAllHotExper) {
                //获取添加的热门体会数据
                if (data.hasExtra("HOT_EXPER_LIST")) {
                    hotList = (ArrayList<MoxaExperience.Data.Tastelist.TastelistData>) data.getSerializableExtra("HOT_EXPER_LIST");
                    if (hotList.size() > 0) {
                        for (MoxaExperience.Data.Tastelist.TastelistData tastelistData : hotList) {
                            if (moxaExperDao != null) {
                                // Each returned entry is stored locally and inserted into the
                                // adapter; the list is then emptied so the same entries are not
                                // handed back again later.
                                moxaExperDao.replace(tastelistData);
                            }
                            if (mAdapter != null) {
                                mAdapter.insertData(tastelistData);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        hotList.clear();
                    }
                }
            }
        }else if (resultCode == RESULT_OK) {
            //处理添加灸月体会返回的数据
            MoxaExperience.Data.Tastelist.TastelistData experData = (MoxaExperience.Data.Tastelist.TastelistData) data.getSerializableExtra("editExpMsg");
            // The entry returned from the edit screen is inserted at once; in the all-hot mode it
            // is also kept in hotList so the caller receives it on leaving.
            if (mAdapter != null) {
                mAdapter.insertData(experData);
                mAdapter.notifyDataSetChanged();
            }
            if (isAllHotExper) {
                hotList.add(experData);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in the all-hot mode first sets the result carrying hotList, then finishes; the
        // method returns false for every key without passing any event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isAllHotExper) {
                //返回该页通知前一页面刷新页面数据
                Intent intent = new Intent();
                intent.putExtra("HOT_EXPER_LIST", hotList);
                setResult(Constant.RESULT_CODE, intent);
            }
            finish();
        }
        return false;
    }

    private void initData() {
        // Lists are emptied first so that the own entry added below becomes row 0.
        clearList();
        moxaExperDao = new MoxaExperDao(this);
        if (getIntent() != null) {
            //1.获取疾病别名id sid
            if (getIntent().hasExtra("SID")) {
                sid = getIntent().getStringExtra("SID");
            }
            //2.获取疾病别名、获取疾病名称
            if (getIntent().hasExtra("ALIAS")) {
                alias = getIntent().getStringExtra("ALIAS");
            }
            if (getIntent().hasExtra("DISEASE_NAME")) {
                diseaseName = getIntent().getStringExtra("DISEASE_NAME");
            }

            //3.获取我的体会数据-添加到体会数据最前面
            if (getIntent().hasExtra("MY_EXPER")) {
                ExperBean myExperBean = (ExperBean) getIntent().getSerializableExtra("MY_EXPER");
                //将 ExperBean的数据 转化到TastelistData
                if (myExperBean != null && mList != null) {
                    try {
                        MoxaExperience.Data.Tastelist.TastelistData experData = new MoxaExperience.Data.Tastelist.TastelistData();

                        experData.setLike_count(myExperBean.getLike_count());
                        experData.setSid(myExperBean.getSid());
                        // The content is URI-encoded in the same way as text sent from the input
                        // box.
                        experData.setContent(Uri.encode(myExperBean.getContent()));
                        experData.setCreated_time(myExperBean.getCreated_time());
                        experData.setCreated_userid(myExperBean.getUid());
                        experData.setCreated_username(myExperBean.getUsername());
                        experData.setImg_url(myExperBean.getAvater());
                        experData.setPid(String.valueOf(myExperBean.getPid()));
                        experData.setReplies(myExperBean.getReplies());
                        experData.setTid(myExperBean.getTid());
                        experData.setThumbs(myExperBean.getThumbs());
                        experData.setComment_attachments(myExperBean.getComment_attachments());
                        experData.setAttachments(myExperBean.getAttachments());

                        // Added before any list response, so the hot and latest rows appended
                        // later follow it.
                        mList.add(experData);
                    } catch (Exception e) {
                        Log.e(e);
                    }
                }
                //判断是否有我的体会
                hasMyExper = getIntent().getBooleanExtra("HAS_MY_EXPER", false);
            }

            //4.获取添加体会命令
            if (getIntent().hasExtra("ADD_EXPER")) {
                // Opens in new-entry mode with the input focused and the keyboard shown.
                isComment = false;
                moxaExperienceInputEt.requestFocus();
                showKeyboard();
            }

            //5.请求用户权限
            if (mvpPresenter != null) {
                // The answer arrives through getUserPermissionSuccess, which sets isCanAddExper
                // and permissionMsg.
                mvpPresenter.getUserPermission(MyApp.token);
            }

            //7.如果传过来的是 疾病名称就请求 疾病别名和id
            if (!TextUtils.isEmpty(diseaseName)) {
                if (mvpPresenter != null) {
                    mvpPresenter.getDiseaseID(MyApp.token, diseaseName);
                }
            } else if (!TextUtils.isEmpty(sid)) {//8.如果传过来的是 疾病别名id sid 则在数据库中匹配对应的中文名称
                if (ajzbbDataDao == null) ajzbbDataDao = AjzbbDataDao.getInstance(this);
                Alias mAlias = ajzbbDataDao.getDiseaseInfoBySid(sid);
                if (mAlias != null) {
                    diseaseName = mAlias.getName();
                    alias = mAlias.getAlias();
                }
            }

            //获取是否是"全部"热门体会
            if (getIntent().hasExtra("ISHOT")) {
                // Read before step 9, which passes it to the first hot request.
                isAllHotExper = getIntent().getBooleanExtra("ISHOT", false);
            }
        }

        //9.请求体会列表数据
        if (!TextUtils.isEmpty(sid)) {
            mvpPresenter.getHotExperienceListByPage(MyApp.token, sid, "1", String.valueOf(currentPage), isAllHotExper);
        }

    }

    //先清理  数据
    private void clearList() {
        // Each collection is cleared only when non-empty, so calling this on a fresh instance does
        // nothing.
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
        if (mDatas != null && mDatas.size() > 0) {
            mDatas.clear();
        }

        if (keys != null && keys.size() > 0) {
            keys.clear();
        }

        if (hotList != null && hotList.size() > 0) {
            hotList.clear();
        }
    }

    private void initView() {
        setTitleVisibility(View.GONE);
        // The title chosen here may be replaced by the hot title with a total once the first hot
        // response arrives.
        if (isAllHotExper) {
            toolBarTitleTv.setText(R.string.hot_exper_title_text);
        } else {
            toolBarTitleTv.setText(R.string.all_exper_title_text);
        }
        toolbarTitle.setTitleTextColor(Color.WHITE);
        // The toolbar arrow repeats the back-key handling, so both ways out return hotList in the
        // all-hot mode.
        toolbarTitle.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAllHotExper) {
                    //返回该页通知前一页面刷新页面数据
                    Intent intent = new Intent();
                    intent.putExtra("HOT_EXPER_LIST", hotList);
                    setResult(Constant.RESULT_CODE, intent);
                }
                finish();
            }
        });
        // Pull-to-refresh is switched off below; onRefresh would only hide the indicators anyway.
        swipeRefreshLayout.setOnRefreshListener(this);
        //直接设置 不可使用下滑刷新
        swipeRefreshLayout.setEnabled(false);
        //1.发送体会
        sendExperienceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发布体会内容
                if (!TextUtils.isEmpty(moxaExperienceInputEt.getText().toString())) {
                    String contentStr = moxaExperienceInputEt.getText().toString();
                    if (contentStr.length() < 5) {
                        Toast.makeText(MoxaExperienceActivity.this, R.string.input_less_tips_text, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (contentStr.length() > 120) {
                        Toast.makeText(MoxaExperienceActivity.this, R.string.input_most_tips_text, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    //进行编码
                    String encodeText = Uri.encode(contentStr);
                    //添加体会还是对体会回复
                    if (isComment) {
                        //此处判断是针对体会进行回复
                        if (tastelistData != null) {
                            commentExper(tastelistData, encodeText);
                        }
                    } else {
                        //此处判断是针对疾病进行体会的添加
                        mvpPresenter.addExperience(MyApp.token, sid, diseaseName, encodeText);
                        LogUtils.d("moxiadd", "添加体会");
                    }
                    moxaExperienceInputEt.setText("");
                    moxaExperienceInputEt.setHint(getString(R.string.moxa_experience_input_hint_text));
                    hideKeyboard();
                } else {
                    Toast.makeText(MoxaExperienceActivity.this, R.string.input_tips_text, Toast.LENGTH_SHORT).show();
                }
            }
        });

        //2.根据输入长度切换发送按钮状态
        moxaExperienceInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The button is enabled only at 5 or more characters, matching the lower bound
                // checked on send; the 120-character limit is checked only when sending.
                if (s.length() >= 5) {
                    sendExperienceBtn.setPressed(true);
                    sendExperienceBtn.setEnabled(true);
                    sendExperienceBtn.setClickable(true);
                } else {
                    sendExperienceBtn.setPressed(false);
                    sendExperienceBtn.setEnabled(false);
                    sendExperienceBtn.setClickable(false);
                }
            }
            
            @Override
            public void afterTextChanged(Editable s) {
            
            }
        });
        //3.点击输入框去跳转到编辑体会页面
        moxaExperienceInputEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With permission, a tap on the input opens the edit screen for a new entry;
                // without it, the server's message is shown when there is one.
                if (isCanAddExper) {
                    goToEditMoxaExp(false);
                } else {
                    if (!TextUtils.isEmpty(permissionMsg)) {
                        showNormalRemindDialog(permissionMsg);
                    }
                }
            }
        });
    }
    
    //显示无权限  时，点击直接提醒权限问题的dialog
    private void showNormalRemindDialog(String msg) {
        // A single-button dialog whose confirm action only closes it.
        final NormalRemindDialog dialog = new NormalRemindDialog(this);
        dialog.setContent(this,msg);
        dialog.setSureTv(getString(R.string.sure_btn_text));
        dialog.setOnDialogClickListener(new NormalRemindDialog.OnDialogClickListener() {
            @Override
            public void sureAction() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //初始化adapter
    private void initAdapter() {
        // The adapter receives the value isCanAddExper has at this moment, so a permission
        // response arriving later does not reach it through this argument.
        mAdapter = new ExperienceAdapter2(this,isCanAddExper);
        mAdapter.setData(mList);
        mAdapter.setOnItemClickListener(new ExperienceAdapter2.OnItemClickListener() {
            @Override
            public void onClick(int position, Object data) {
                MoxaExperience.Data.Tastelist.TastelistData tdata = (MoxaExperience.Data.Tastelist.TastelistData) data;
                //1.显示体会操作对话框
                showMoxaExperienceDialog(tdata);
            }

            @Override
            public void onClick() {
                //2.点击跳转到热门体会页面
                Intent intent = new Intent();
                intent.setClass(MoxaExperienceActivity.this, MoxaExperienceActivity.class);
                intent.putExtra("SID", sid);
                intent.putExtra("ALIAS", alias);
                intent.putExtra("DISEASE_NAME", diseaseName);
                intent.putExtra("ISHOT", true);
                startActivityForResult(intent, Constant.RESULT_CODE);
            }

            @Override
            public void onCommentClickc(Object data) {
                //3.点击回复，对体会进行回复
                MoxaExperience.Data.Tastelist.TastelistData tdata = (MoxaExperience.Data.Tastelist.TastelistData) data;
                // The entry is stored first so that the edit screen, opened through
                // goToEditMoxaExp, receives the entry being replied to.
                tastelistData = tdata;
                if (isCanAddExper) {
                    goToEditMoxaExp(true);
                } else {
                    if (!TextUtils.isEmpty(permissionMsg)) {
                        showNormalRemindDialog(permissionMsg);
                    }
                }
            }

            @Override
            public void onLikeClick(Object data) {
                //4.点击赞，对体会进行点赞
                MoxaExperience.Data.Tastelist.TastelistData tdata = (MoxaExperience.Data.Tastelist.TastelistData) data;
                // Kept so likeExperienceSuccess can update this same entry's count.
                tastelistData = tdata;
                likeExper(tdata);
            }
        });

        // The decoration shares the keys map and draws 32dp section titles; it is removed again
        // straight away in the all-hot mode, so that list shows no titles.
        FloatingItemDecoration decoration = new FloatingItemDecoration(this, Color.parseColor("#f3f9fd"), 0f, 0f);
        decoration.setKeys(keys);
        decoration.setmTitleHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics()));
        recyclerView.addItemDecoration(decoration);
        if (isAllHotExper) {
            recyclerView.removeItemDecoration(decoration);
        }
        LinearLayoutManager mManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mManager);
        //recyclerView  上滑监听
        recyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mManager) {
            @Override
            public void onLoadMore(int currentPage) {
                loadMoreData();
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    //跳转到编辑灸友体会
    //isComment ：如果是评论则为true ；不是评论，则为 false
    private void goToEditMoxaExp(boolean isComment) {
        this.isComment = isComment;
        // The request code tells a reply apart from a new entry; the edit screen's RESULT_OK
        // answer is handled in the second branch of onActivityResult.
        int mRequestCode = isComment ? Constant.COMMENT_EXP_REQUEST_CODE : Constant.ADD_EXP_REQUEST_CODE;
        EditMoxaExperienceActivity.start(MoxaExperienceActivity.this, isComment, mRequestCode, sid, diseaseName, tastelistData);
    }

    //加载更多
    private void loadMoreData() {
        loadingMoreLayout.setVisibility(View.VISIBLE);
        // The page rises before the request. The response reaches getExperienceSuccess with tag
        // already past 2, so only mList grows and refreshData redraws; in the normal mode,
        // load-more continues only the latest list.
        ++currentPage;
        if (isAllHotExper) {
            mvpPresenter.getHotExperienceListByPage(MyApp.token, sid, "1", String.valueOf(currentPage), isAllHotExper);
        } else {
            mvpPresenter.getLastExperienceListByPage(MyApp.token, sid, String.valueOf(currentPage));
        }

        mAdapter.notifyDataSetChanged();
    }

    private void showMoxaExperienceDialog(MoxaExperience.Data.Tastelist.TastelistData data) {
        tastelistData = data;
        // Ownership compares the stored user name with the entry's creator id; a null entry counts
        // as not owned.
        boolean isOwner = tastelistData != null && MyApp.userName.equals(tastelistData.getCreated_userid());//是否是自己的体会
        final MoxaExperienceDialog dialog = new MoxaExperienceDialog(MoxaExperienceActivity.this, isOwner);
        dialog.setOnDialogButtonClickListener(new MoxaExperienceDialog.OnDialogButtonClickListener() {
            @Override
            public void OnReplyComments() {
                //回复评论
                dialog.dismiss();
                if (isCanAddExper) {
                    goToEditMoxaExp(true);
                } else {
                    if (!TextUtils.isEmpty(permissionMsg)) {
                        showNormalRemindDialog(permissionMsg);
                    }
                }
            }

            @Override
            public void OnReport() {
                //举报内容
                showReportExperienceDialog();
                // The report dialog is shown before this one is dismissed; tastelistData still
                // holds the entry, so the report targets it.
                dialog.dismiss();
            }

            @Override
            public void OnDeleteExp() {
                //删除体会
                showDeleteExpDialog();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //显示删除体会对话框
    private void showDeleteExpDialog() {
        DialogUtils.showAlert(this, getString(R.string.delete_exp_title_tips_text), getString(R.string.delete_exp_msg_tips_text),
                getString(R.string.delete_exp_btn_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //执行删除体会命令
                        if (mvpPresenter != null && tastelistData != null) {
                            // The delete targets the pid of tastelistData at the moment of
                            // confirmation; the local copy and the adapter row are removed only in
                            // deleteExpSuccess.
                            mvpPresenter.deleteExp(MyApp.token, tastelistData.getPid());
                        }

                    }
                }, getString(R.string.delete_exp_cancel_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    //显示举报内容的对话框
    private void showReportExperienceDialog() {
        final ReportExperienceDialog dialog = new ReportExperienceDialog(this);
        dialog.setOnDialogButtonClickListener(new ReportExperienceDialog.OnDialogButtonClickListener() {
            @Override
            public void OnReportNoUse() {
                //举报无用内容
                if (mvpPresenter != null && tastelistData != null) {
                    // Each report option sends the entry's pid with a different reason string from
                    // resources; nothing is sent when no entry is selected, but the dialog still
                    // closes.
                    mvpPresenter.reportExperience(MyApp.token, tastelistData.getPid(), getString(R.string.report_no_use_text));
                }
                dialog.dismiss();
            }

            @Override
            public void OnReportAbuses() {
                //举报谩骂内容
                if (mvpPresenter != null && tastelistData != null) {
                    mvpPresenter.reportExperience(MyApp.token, tastelistData.getPid(), getString(R.string.report_abuses_text));
                }
                dialog.dismiss();
            }

            @Override
            public void OnReportAD() {
                //举报广告内容
                if (mvpPresenter != null && tastelistData != null) {
                    mvpPresenter.reportExperience(MyApp.token, tastelistData.getPid(), getString(R.string.report_ad_text));
                }
                dialog.dismiss();
            }

            @Override
            public void OnReportObscenity() {
                //举报淫秽内容
                if (mvpPresenter != null && tastelistData != null) {
                    mvpPresenter.reportExperience(MyApp.token, tastelistData.getPid(), getString(R.string.report_obscenity_text));
                }
                dialog.dismiss();
            }

            @Override
            public void OnReportPoliticalReaction() {
                //举报政治反动
                if (mvpPresenter != null && tastelistData != null) {
                    mvpPresenter.reportExperience(MyApp.token, tastelistData.getPid(), getString(R.string.report_political_reaction_text));
                }
                dialog.dismiss();
            }

            @Override
            public void OnReportOther() {
                //举报其它
                if (mvpPresenter != null && tastelistData != null) {
                    mvpPresenter.reportExperience(MyApp.token, tastelistData.getPid(), getString(R.string.report_other_text));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    //显示 评论输入框
    @Deprecated
    private void showCommentInput(MoxaExperience.Data.Tastelist.TastelistData data) {
        if (data != null) {
            // Puts the input into reply mode, with the author's name added to the hint and the
            // keyboard shown.
            moxaExperienceInputEt.setHint(getString(R.string.comment_tag_text) + data.getCreated_username());
        }
        isComment = true;
        moxaExperienceInputEt.requestFocus();
        showKeyboard();
    }

    //评论体会
    @Deprecated
    private void commentExper(MoxaExperience.Data.Tastelist.TastelistData data, String content) {
        if (mvpPresenter != null && data != null) {
            // A reply carries the disease sid and both the tid and pid of the entry being
            // answered.
            mvpPresenter.commentExperience(MyApp.token, sid, data.getTid(), data.getPid(), content);
        }
    }

    //点赞体会
    private void likeExper(MoxaExperience.Data.Tastelist.TastelistData data) {
        if (mvpPresenter != null && data != null) {
            mvpPresenter.likeExperience(MyApp.token, data.getPid());
        }
    }


    @Override
    protected MoxaExperiencePresenter createPresenter() {
        // The presenter is built with this view and the API interface class it requests through.
        return new MoxaExperiencePresenter(this, MoxaExperienceApi.class);
    }

    @Override
    public void getExperienceSuccess(boolean isHot, List<MoxaExperience.Data.Tastelist.TastelistData> experienceList) {
        LogUtils.d(TAG, "获取数据：" + experienceList.size());
        // Runs on every response, so the current-entry title at position 0 is put again each time
        // the own entry exists.
        if (hasMyExper && mList != null && mList.size() > 0) {
            keys.put(0, getString(R.string.current_exper_text));
        }
        //刷新隐藏
        hideRefresh();
        // The counter rises before the row merge; the tag checks below then decide the next step.
        ++tag;
        if (experienceList != null && experienceList.size() > 0) {
            if (isHot) {
                //热门体会
                mDatas.put(0, experienceList);
                // The hot title goes at the current end of mList: position 1 after the own entry,
                // otherwise 0.
                keys.put(mList.size(), getString(R.string.hot_experience_text));

                for (int i = 0; i < mDatas.get(0).size(); i++) {
                    if (isAllHotExper) {
                        if (hasDuplicteTID(mList, mDatas.get(0).get(i))) {
                            mList.add(mDatas.get(0).get(i));
                        }
                    } else {
                        // The normal mode caps the list at 15 rows, including the own entry; with
                        // the own entry and 20 new hot entries, 14 are added before the loop
                        // breaks. The all-hot mode adds every entry whose pid is new.
                        if (mList.size() < 15) {
                            if (hasDuplicteTID(mList, mDatas.get(0).get(i))) {
                                mList.add(mDatas.get(0).get(i));
                            }
                        } else {
                            break;
                        }
                    }
                }
            } else {
                //最新的体会
                mDatas.put(1, experienceList);
                // The latest title is set only on page 1. Below 15 rows it sits at mList.size();
                // at exactly 15, reached when the hot cap was hit, it goes one place further, at
                // 16. The count shown is the total carried by the first entry.
                if (currentPage == 1) keys.put((mList.size() < 15 ? mList.size() : (mList.size() + 1)), getString(R.string.last_experience_text) + "(" + experienceList.get(0).getTotal() + ")");
                for (int i = 0; i < mDatas.get(1).size(); i++) {
                    if (hasDuplicteTID(mList, mDatas.get(1).get(i))) {
                        mList.add(mDatas.get(1).get(i));
                    }
                }
            }
        }
        // Only the first all-hot response sets the title with a total and builds the adapter.
        if (isAllHotExper) {
            if (tag == 1) {
                if(experienceList != null && experienceList.size() > 0) {
                    String total = String.valueOf(experienceList.get(0).getTotal());
                    toolBarTitleTv.setText(getString(R.string.hot_exper_title_text) + "(" + total + ")");
                }
                initAdapter();
            }
        } else {
            // The first normal-mode response chains the latest request for the same page; the
            // second builds the adapter, which therefore waits for both lists.
            if (tag == 1) {
                mvpPresenter.getLastExperienceListByPage(MyApp.token, sid, String.valueOf(currentPage));
            } else if (tag == 2) {
                initAdapter();
            }
        }



        // After the adapter exists, later pages only refresh it.
        if (mAdapter != null) {
            mAdapter.refreshData();
        }

    }

    @Override
    public void getExperienceFailure(String result) {
        // Failures advance tag as well, so a failed hot request still leads to the latest request,
        // and the adapter is built even when both lists failed.
        ++tag;
        hideRefresh();
        LogUtils.d("moxiaa", "错误：" + result + " tag:" + tag);
        if (isAllHotExper) {
            if (tag == 1) {
                initAdapter();
            }
        } else {
            if (tag == 1) {
                mvpPresenter.getLastExperienceListByPage(MyApp.token, sid, String.valueOf(currentPage));
            } else if (tag == 2) {
                initAdapter();
            }

            // In the normal mode, the tip is considered only from the second failure on, and
            // loadFailureTips shows it only when no network is connected.
            if (tag != 1) {
                loadFailureTips();
            }
        }

    }

    private void loadFailureTips() {
        // A failure while the network is connected shows nothing.
        if (!EaseCommonUtils.isNetWorkConnected(this)) {
            Toast.makeText(this, R.string.get_exper_failure_text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void addExperienceSuccess(MoxaExperience.AddExperience addExperience) {
        // In the all-hot mode the new entry only joins hotList for the caller; in the normal mode
        // it is stored locally and inserted into the adapter at once.
        if (isAllHotExper) {
            //回复热门体会   等该界面销毁后  再跳入数据库
            hotList.add(addExperience.getaData().getTastelistData());
        } else {
            //发表新的体会 直接插入数据库，并刷新头部列表
            if (moxaExperDao != null) {
                moxaExperDao.replace(addExperience.getaData().getTastelistData());
            }
            if (mAdapter != null) {
                mAdapter.insertData(addExperience.getaData().getTastelistData());
                mAdapter.notifyDataSetChanged();
            }
        }
        Toast.makeText(this, R.string.add_experience_success_text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void addExperienceFailure(String result) {
        Toast.makeText(this, R.string.add_exper_failure_tips_text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void commentExperienceSuccess(MoxaExperience.CommentExperience commentExper) {
        // Same split as for a new entry; in both modes reply mode is then switched off.
        if (isAllHotExper) {
            hotList.add(commentExper.getcData().getTastelistData());
        } else {
            //发表新的体会 直接插入数据库，并刷新头部列表
            if (moxaExperDao != null) {
                moxaExperDao.replace(commentExper.getcData().getTastelistData());
            }
            if (mAdapter != null) {
                mAdapter.insertData(commentExper.getcData().getTastelistData());
                mAdapter.notifyDataSetChanged();
            }
        }
        isComment = false;
        Toast.makeText(this, R.string.comment_experience_success_text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void commentExperienceFailure(String result) {
        Toast.makeText(this, R.string.comment_exper_failure_tips_text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void reportExperienceSuccess(MoxaExperience.ReportExperience reportExper) {
        Toast.makeText(this, R.string.report_experience_success_text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void reportExperienceFailure(String result) {
        Toast.makeText(this, R.string.report_exper_failure_tips_text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void likeExperienceSuccess(MoxaExperience.LikeExperience likeExper) {
        if (likeExper != null) {
            //error为0说明点赞成功，否则提示返回的信息
            if (likeExper.getError() == 0) {
                // The response updates tastelistData as it stands when it arrives. The stored
                // count string is parsed and increased, so "7" becomes "8"; the entry is marked
                // liked with like tag 1, and its adapter row is replaced. A non-zero error shows
                // the server's message instead.
                if (mAdapter != null && tastelistData != null) {
                    tastelistData.setLike(true);
                    String oldCount = tastelistData.getLike_count();
                    int newCount = Integer.valueOf(oldCount);
                    tastelistData.setLike_count(String.valueOf(newCount + 1));
                    tastelistData.setLike_tag(1);
                    mAdapter.replaceData(tastelistData);
                }
                Toast.makeText(this, R.string.like_experience_success_text, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, likeExper.getMsg(), Toast.LENGTH_SHORT).show();
            }


        }
    }

    @Override
    public void likeExperienceFailure(String result) {
        Toast.makeText(this, R.string.like_exper_failure_tips_text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void getDiseaseIDSuccess(Disease disease) {
        // The hot request starts here only when the intent brought no sid; otherwise step 9 has
        // already requested it, and this only updates sid and alias.
        boolean noSid = TextUtils.isEmpty(sid);
        sid = disease.getAlias().getId();
        alias = disease.getAlias().getAlias();
        if (noSid && !TextUtils.isEmpty(sid)) {
            mvpPresenter.getHotExperienceListByPage(MyApp.token, sid, "1", String.valueOf(currentPage), isAllHotExper);
        }
    }

    @Override
    public void getDiseaseIDFailure(String result) {
    }
    
    @Override
    public void deleteExpSuccess(MoxaExperience.DeleteExperience deleteExper) {
        // Removes the entry held in tastelistData from the local store and from the adapter.
        if (moxaExperDao != null) {
            moxaExperDao.deleteData(tastelistData);
        }
        if (mAdapter != null) {
            mAdapter.deleteData(tastelistData);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void deleteExpFailure(String result) {
    
    }

    @Override
    public void getUserPermissionSuccess(UserPermission userPermission) {
        if (userPermission != null) {
            // A null response leaves the previous permission state in place.
            isCanAddExper = userPermission.isData();
            permissionMsg = userPermission.getMsg();
        }
    }

    @Override
    public void getUserPermissionFailure(String result) {
        Toast.makeText(this, getString(R.string.network_error_tips_text), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRefresh() {
        hideRefresh();
    }

    private void hideRefresh() {
        // Called from every list response; it also hides the load-more footer shown by
        // loadMoreData.
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        loadingMoreLayout.setVisibility(View.GONE);
    }

    //按 PID判断 d是否不在list中，不在时返回true
    private boolean hasDuplicteTID(List<MoxaExperience.Data.Tastelist.TastelistData> list, MoxaExperience.Data.Tastelist.TastelistData d) {
        // Returns true when no row in list shares d's pid. A TreeSet ordered only by pid is filled
        // with the list, so add returns false for an equal pid; for example, with pids "3" and "9"
        // present, d with pid "9" gives false. The set is rebuilt on every call.
        Set<MoxaExperience.Data.Tastelist.TastelistData> mSet = new TreeSet<>(new Comparator<MoxaExperience.Data.Tastelist.TastelistData>() {
            @Override
            public int compare(MoxaExperience.Data.Tastelist.TastelistData o1, MoxaExperience.Data.Tastelist.TastelistData o2) {
                return o1.getPid().compareTo(o2.getPid());
            }
        });
        mSet.addAll(list);

        return mSet.add(d);
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // When the keyboard hides, reply mode ends and the input and hint go back to the new-entry
        // state, discarding any typed text.
        if (!isShow) {
            isComment = false;
            moxaExperienceInputEt.setText("");
            moxaExperienceInputEt.setHint(getString(R.string.moxa_experience_input_hint_text));
        }
    }
}
