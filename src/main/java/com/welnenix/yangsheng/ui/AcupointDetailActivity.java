/*
 * Shows one acupoint's details, named by the "acupoint_name" intent extra, plus an optional video
 * fetched from the server. initData looks the name up in JingLuoData and fills the name, picture
 * and text fields from its data items. It finishes the screen when the name or its items are
 * missing, and initView then sets up the toolbar. getHasVideo queries the API asynchronously, and
 * parseData compares the answer with the locally cached record: it drops a stale cached mp4,
 * forces a new thumbnail URL when the thumbnail etag changed, and stores the new record. A video
 * view is built only when the server gives a video URL, and lifecycle calls are passed to it once
 * it exists.
 */
package com.welnenix.yangsheng.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.bean.RestResponse;
import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.jacupoint.utils.JingLuoData;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.VideoCacheBean;
import com.welnenix.yangsheng.db.AppDataDao;
import com.welnenix.yangsheng.presenter.AcupointDetailPresenter;
import com.welnenix.yangsheng.server.AcupointDetailApi;
import com.welnenix.yangsheng.ui.iview.AcupointDetailView;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.welnenix.yangsheng.widget.SurfaceVideoViewCreator;
import com.utils.BitmapHelp;
import com.utils.glidepackage.loader.TopGlideLoader;

import java.io.File;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcupointDetailActivity extends BaseMvpActivity<AcupointDetailPresenter> implements AcupointDetailView {

    /**
     * Intent extra key under which the picture's path, not its bytes, is passed to
     * PreviewJingLuoActivity.
     */
    public static final String JINGLUO_PATH = "jingluo_path";

    /**
     * Filled by AcupointDetailActivity_ViewBinding from the layout; the *_tips_tv views are bound
     * but never written here.
     */
    @BindView(R.id.toolbar_title)
    Toolbar toolbarTitle;
    @BindView(R.id.acupoint_img)
    ImageView acupointImg;
    @BindView(R.id.acupoint_name_tv)
    TextView acupointNameTv;
    @BindView(R.id.acupoint_position_tips_tv)
    TextView acupointPositionTipsTv;
    @BindView(R.id.acupoint_position_tv)
    TextView acupointPositionTv;
    @BindView(R.id.acupoint_method_tips_tv)
    TextView acupointMethodTipsTv;
    @BindView(R.id.acupoint_method_tv)
    TextView acupointMethodTv;
    @BindView(R.id.acupoint_symptom_tips_tv)
    TextView acupointSymptomTipsTv;
    @BindView(R.id.acupoint_symptom_tv)
    TextView acupointSymptomTv;
    @BindView(R.id.acupoint_param_tips_tv)
    TextView acupointParamTipsTv;
    @BindView(R.id.acupoint_param_tv)
    TextView acupointParamTv;
    @BindView(R.id.acupoint_apllication_tips_tv)
    TextView acupointApllicationTipsTv;
    @BindView(R.id.acupoint_apllication_tv)
    TextView acupointApllicationTv;
    @BindView(R.id.tool_bar_title_tv)
    TextView toolBarTitleTv;
    @BindView(R.id.surface_video_container)
    ViewGroup videoContainer;

    /**
     * Set by parseData from the server answer and read back through the video creator's callbacks;
     * the thumbnail path may carry a thumbEtag query.
     */
    private String videoPath, videoThumbPath;

    /**
     * Items of the JingLuoData entry for xueWeiName; if this is null or empty, the screen
     * finishes.
     */
    private ArrayList<JingLuoData.JLDataItem> dataList;
    /**
     * Acupoint name from the intent; it is also the key of the local video cache record and the
     * cached mp4's file name.
     */
    private String xueWeiName;

    /**
     * Stays null until parseData finds a video URL, so every lifecycle forward checks it first.
     */
    private SurfaceVideoViewCreator surfaceVideoViewCreator;

    /**
     * No presenter is created; the video request is made directly in getHasVideo.
     */
    @Override
    protected AcupointDetailPresenter createPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView2(R.layout.activity_acupoint_detail);

        // initData must run first, because initView shows xueWeiName and getHasVideo sends it. If
        // initData finishes the screen, onCreate still goes on, and the later response is dropped
        // by the isFinishing check.
        initData();
        initView();
        getHasVideo();
    }

    private void getHasVideo() {
        AcupointDetailApi api = RetrofitManager.getRetrofit().create(AcupointDetailApi.class);
        // A missing name is sent as an empty string rather than null.
        String name = xueWeiName == null ? "" : xueWeiName;
        Call<RestResponse<VideoCacheBean>> call = api.getXWDetailVideoData(name);
        call.enqueue(new Callback<RestResponse<VideoCacheBean>>() {
            @Override
            public void onResponse(Call<RestResponse<VideoCacheBean>> call, Response<RestResponse<VideoCacheBean>> response) {
                RestResponse<VideoCacheBean> videoCacheBeanRestResponse = response.body();
                // body() is null for unsuccessful responses. Results that arrive while the screen
                // is closing are ignored, so no views are touched.
                if (videoCacheBeanRestResponse == null || isFinishing() || isDestroyed()) {
                    return;
                }
                parseData(videoCacheBeanRestResponse);
            }

            @Override
            public void onFailure(Call<RestResponse<VideoCacheBean>> call, Throwable t) {
                // A failure is only logged; no video is shown and the cached record stays as it
                // was.
                t.printStackTrace();
            }
        });
    }

    private void parseData(RestResponse<VideoCacheBean> videoCacheBeanRestResponse) {
        if (isFinishing()) {
            return;
        }

        // Falls back to a direct lookup if the bound field is null.
        if (videoContainer == null) {
            videoContainer = (ViewGroup) findViewById2(R.id.surface_video_container);
        }

        AppDataDao dataDao = AppDataDao.getInstance(this);
        // The old record is read before the insert below replaces it, so the etags compared are
        // the previous ones.
        VideoCacheBean localData = dataDao.queryCacheByName(xueWeiName);
        // A non-zero error code leaves both the cached file and the stored record untouched.
        if (videoCacheBeanRestResponse == null || videoCacheBeanRestResponse.getError() != 0) {
            return;
        }
        VideoCacheBean newData = videoCacheBeanRestResponse.getData();
        if (newData == null) {
            return;
        }
        // Assigned before initVideo, whose callbacks read these fields.
        videoPath = newData.getVideo_url();
        videoThumbPath = newData.getThumb_url();

        // For a name N, the cached video is the file N.mp4 inside the VIDEO_CACHE folder.
        File tmpFile = new File(ConfigUtil.VIDEO_CACHE + File.separator + xueWeiName + ".mp4");
        if (!TextUtils.isEmpty(videoPath)) {//发现有视频数据，则本地可能存在视频，但服务器可能删除了视频
            // Etags are compared only when an earlier record exists; on a first visit any existing
            // file is kept.
            if (localData != null && newData != null) {
                // A changed video etag means the cached file is outdated, so it is deleted; equal
                // etags keep it.
                if (!TextUtils.equals(localData.getVideo_etag(), newData.getVideo_etag())) {//新视频，删除原有视频
                    if (tmpFile.exists()) {
                        tmpFile.delete();
                    }
                }

                if (!TextUtils.equals(localData.getThumb_etag(), newData.getThumb_etag())) {//新封面
                    // Example: thumb_url U with a new etag E becomes U?thumbEtag=E, so a loader
                    // that caches by URL fetches the new cover. Only this load uses the changed
                    // URL; the stored record keeps the server's value.
                    videoThumbPath = videoThumbPath + "?thumbEtag=" + newData.getThumb_etag();
                }
            }
            // The container is made visible only here; with no video URL it keeps the visibility
            // set in the layout.
            videoContainer.setVisibility(View.VISIBLE);
            initVideo();
        } else {//服务器无视频数据，移除视频缓存，然后再缓存相关数据
            // With no video on the server, any cached file for this name is removed.
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
        // The record is stored under the acupoint name in both branches, so the next visit
        // compares against it.
        newData.setXuewei(xueWeiName);
        dataDao.insert(newData);
    }

    private void initVideo() {
        // The creator pulls its data through these overrides: no autoplay, no second cache path, a
        // thumbnail loaded only when a URL exists, and the path taken from videoPath.
        surfaceVideoViewCreator = new SurfaceVideoViewCreator(videoContainer) {
            @Override
            protected Activity getActivity() {
                return AcupointDetailActivity.this;
            }

            @Override
            protected boolean setAutoPlay() {
                return false;
            }

            @Override
            protected int getSurfaceHeight() {
                return 0;
            }

            @Override
            protected int getSurfaceWidth() {
                return 0;
            }

            @Override
            protected void setThumbImage(ImageView thumb) {
                if (!TextUtils.isEmpty(videoThumbPath)) {
                    TopGlideLoader.with(MyApp.getInstance())
                            .url(videoThumbPath)
                            .scale(1)
                            .into(thumb);
                }
            }

            @Override
            protected String getVideoPath() {
                return videoPath;
            }

            @Override
            protected String getSecondVideoCachePath() {
                return null;
            }

        };
    }

    private void initData() {
        JingLuoData.JLXueWeiItem jlXueWeiItem = null;
        String pinyin = "";
        // The name is stored in the field as part of the test. An empty or missing extra leaves
        // dataList null, so the check below finishes the screen.
        if (!TextUtils.isEmpty(xueWeiName = getIntent().getStringExtra("acupoint_name"))) {
            jlXueWeiItem = JingLuoData.getJLXueWeiItem(xueWeiName);
            // An unknown name finishes the screen with the not-found toast.
            if (jlXueWeiItem == null) {
                onBackInFinish();
                return;
            }
            dataList = jlXueWeiItem.mDataList;
            pinyin = jlXueWeiItem.mPinYin;
        }

        if (dataList == null || dataList.isEmpty()) {
            onBackInFinish();
            return;
        }

        // Example: name N with pinyin p is shown as N(p).
        acupointNameTv.setText(xueWeiName + "(" + pinyin + ")");
        // Picture items all set the single image view, so a later one replaces an earlier one.
        // Text items go to the view that matches their title: the method view matches by
        // substring, the others by exact title. The code/alias title and any unlisted title are
        // skipped.
        for (final JingLuoData.JLDataItem item : dataList) {
            if ("pic".equals(item.mType)) {
                String path = item.mContent;
                addImage(path);
            } else if ("text".equals(item.mType)) {
                if (!"国际代码、特定穴、别名".equals(item.mTitle)) {
                    if ("定位".equals(item.mTitle)) {
                        acupointPositionTv.setText(item.mContent);
                    } else if (item.mTitle.contains("取穴法")) {
                        acupointMethodTv.setText(item.mContent);
                    } else if ("主治病症".equals(item.mTitle)) {
                        acupointSymptomTv.setText(item.mContent);
                    } else if ("艾灸参数".equals(item.mTitle)) {
                        acupointParamTv.setText(item.mContent);
                    } else if ("经验应用".equals(item.mTitle)) {
                        acupointApllicationTv.setText(item.mContent);
                    }
                }
            }
        }
    }

    private void addImage(final String path) {
        // The picture is decoded from JingLuoData bytes for display, while a click passes only the
        // path to the preview screen.
        byte[] bytes = JingLuoData.readJPic(path);
        acupointImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AcupointDetailActivity.this, PreviewJingLuoActivity.class);
                intent.putExtra(JINGLUO_PATH, path);
                startActivity(intent);
            }
        });

        acupointImg.setImageBitmap(BitmapHelp.decodeByteArray(bytes));
    }

    private void initView() {
        setTitleVisibility(View.GONE);
        toolBarTitleTv.setText(xueWeiName);
        toolbarTitle.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AcupointDetailActivity.this.finish();
            }
        });
    }

    /**
     * The toast uses the application context, so it still shows after finish().
     */
    private void onBackInFinish() {
        finish();
        Toast.makeText(getApplicationContext(), getString(R.string.ont_find_the_acupoint), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != surfaceVideoViewCreator) {
            surfaceVideoViewCreator.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != surfaceVideoViewCreator) {
            surfaceVideoViewCreator.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != surfaceVideoViewCreator) {
            surfaceVideoViewCreator.onPause();
        }
    }
}
