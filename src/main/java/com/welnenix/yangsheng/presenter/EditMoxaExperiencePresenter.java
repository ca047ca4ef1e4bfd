/*
 * Drives the screen for publishing or commenting on a moxibustion experience with pictures.
 * compressImg shrinks the chosen images first. publishExp or commentExp then uploads them as a
 * multipart map, turns the returned attachment ids into one string, and posts the text with that
 * string to the main server. Each chain switches the API base URL, using the Jiuyou URL for the
 * upload and the main URL for the post, and resetBaseUrl switches back to the main one. The record
 * the server returns is tagged with the spot id and stored through the shared MoxaExperDao before
 * the view hears of it.
 */
package com.welnenix.yangsheng.presenter;

import android.app.Activity;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.db.MoxaExperDao;
import com.welnenix.yangsheng.model.MoxaExperience;
import com.welnenix.yangsheng.server.MoxaExperienceApi;
import com.welnenix.yangsheng.ui.iview.EditMoxaExperienceView;
import com.network.TopWebService;
import com.utils.Log;
import com.utils.android.graphics.BitmapUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

// 艾灸体验发表和评论编辑界面的网络请求处理类
@SuppressWarnings("unchecked")
public class EditMoxaExperiencePresenter extends BasePresenter<EditMoxaExperienceView, MoxaExperienceApi> {
    /**
     * Local store for experience records. Publish and comment both write the server's returned
     * record here with replace, keyed by spot id and marked not hot.
     */
    private MoxaExperDao moxaExperDao;

    public EditMoxaExperiencePresenter(EditMoxaExperienceView lView, Class<MoxaExperienceApi> clz) {
        super();
        // Attaches with the Jiuyou base URL, the one the image upload uses, instead of the
        // two-argument form MoxaExperiencePresenter uses.
        attachView(lView, clz, TopWebService.getJiuyouUrl());
        moxaExperDao = new MoxaExperDao(MyApp.getInstance());
    }

    /**
     * 压缩图片
     *
     * @param imgPathList 原始图片路径集
     */
    public void compressImg(final Activity activity, List<String> imgPathList) {

        mView.showLoading();

        // Collects compressed paths across all emissions. Every map call adds to and returns this
        // same list, so onNext carries nothing new and the result is read in onCompleted.
        final List<String> compressedImgs = new ArrayList<>();

        Observable<List<String>> observable = Observable.from(imgPathList)
                .map(new Func1<String, List<String>>() {
                    @Override
                    public List<String> call(String origin) {
                        // One path is compressed per emitted element, in the order of imgPathList.
                        // For three paths the list grows to 1, 2, then 3 entries, and the last
                        // emission holds all three results.
                        String after = BitmapUtils.compress(origin, activity, 100);
                        compressedImgs.add(after);
                        return compressedImgs;
                    }
                });

        addSubscription(observable, new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {

                // An empty imgPathList completes the stream without any map call, so the list
                // stays empty and the view gets the failure text from the string resource instead
                // of success.
                if (compressedImgs != null && compressedImgs.size() > 0) {
                    mView.compressImgSuccess(compressedImgs);
                } else {
                    mView.compressImgFailure(MyApp.getInstance().getString(com.welnenix.yangsheng.R.string.compresse_img_failure_tips_text));
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(e);
                mView.compressImgFailure(e.getMessage());
            }

            @Override
            public void onNext(List<String> o) {

            }
        });
    }

    /**
     * 发表体验
     *
     * @param imgPathList 图片路径集
     * @param uid         uid
     * @param key         key
     * @param token       token
     * @param sid         spotID
     * @param sickness    症状名称
     * @param content     内容
     */
    public void publishExp(List<String> imgPathList, String uid, String key, String token, final String sid, final String sickness, final String content) {

        mView.showLoading();

        // With no images the map is empty, but the upload call is still made first because the
        // chain needs its response to build the id set.
        Map<String, RequestBody> fileMap = buildPartMap(imgPathList);

        // The upload runs against the Jiuyou URL and the post step below switches to the main URL,
        // so the two requests go to different servers in this fixed order.
        MoxaExperienceApi moxaExperApi = changeBaseUrl(TopWebService.getJiuyouUrl(), MoxaExperienceApi.class);
        addSubscription(moxaExperApi.uplodMultipleTypeFile(uid, key, "uploadImage", fileMap)
                .flatMap(new Func1<MoxaExperience.UploadExpImgIDSet, Observable<MoxaExperience.AddExperience>>() {
                    @Override
                    public Observable<MoxaExperience.AddExperience> call(MoxaExperience.UploadExpImgIDSet uploadExpImgIDSet) {
                        // Turns the uploaded attachment ids into the bracketed text the add call
                        // takes, or an empty string when none came back.
                        String imgIDSet = parseImgSet(uploadExpImgIDSet);
                        MoxaExperienceApi api = changeBaseUrl(TopWebService.getMainUrl(), MoxaExperienceApi.class);
                        return api.addExperience(token, sid, sickness, content, imgIDSet);
                    }
                }).map(new Func1<MoxaExperience.AddExperience, MoxaExperience.AddExperience>() {
                    @Override
                    public MoxaExperience.AddExperience call(MoxaExperience.AddExperience addExperience) {
                        // Tags the returned record with the spot id and marks it not hot, the same
                        // flag the latest-list loader reads back from the store.
                        MoxaExperience.Data.Tastelist.TastelistData tastelistData = addExperience.getaData().getTastelistData();
                        tastelistData.setSid(sid);
                        tastelistData.setHot(false);
                        moxaExperDao.replace(tastelistData);
                        return addExperience;
                    }
                }), new Subscriber<MoxaExperience.AddExperience>() {
            @Override
            public void onCompleted() {
                // Compressed upload files are removed only after the whole chain completes; the
                // error path does not call this.
                BitmapUtils.deleteUploadImgCacheFile();
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(e);
                mView.publishExpFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(MoxaExperience.AddExperience addExperience) {
                mView.publishExpSuccess(addExperience);
            }
        });
    }

    /**
     * 评论体验
     *
     * @param imgPathList 图片路径集
     * @param uid         uid
     * @param key         key
     * @param token       token
     * @param sid         spotID
     * @param tid         体验ID
     * @param pid         被评论人ID
     * @param content     评论内容
     */
    public void commentExp(List<String> imgPathList, String uid, String key, String token, final String sid, final String tid, final String pid, final String content) {

        mView.showLoading();

        Map<String, RequestBody> fileMap = buildPartMap(imgPathList);

        MoxaExperienceApi moxaExperApi = changeBaseUrl(TopWebService.getJiuyouUrl(), MoxaExperienceApi.class);
        // Same two-step flow as publishExp: upload, then post. Here the experience id and the id
        // of the person being replied to go to commentExperience.
        addSubscription(moxaExperApi.uplodMultipleTypeFile(uid, key, "uploadImage", fileMap)
                .flatMap(new Func1<MoxaExperience.UploadExpImgIDSet, Observable<MoxaExperience.CommentExperience>>() {
                    @Override
                    public Observable<MoxaExperience.CommentExperience> call(MoxaExperience.UploadExpImgIDSet uploadExpImgIDSet) {
                        String imgIDSet = parseImgSet(uploadExpImgIDSet);
                        MoxaExperienceApi api = changeBaseUrl(TopWebService.getMainUrl(), MoxaExperienceApi.class);
                        return api.commentExperience(token, sid, tid, pid, content, imgIDSet);
                    }
                })
                .map(new Func1<MoxaExperience.CommentExperience, MoxaExperience.CommentExperience>() {
                    @Override
                    public MoxaExperience.CommentExperience call(MoxaExperience.CommentExperience commentExperience) {
                        // The comment response carries an experience record under getcData. It is
                        // written to the store for this spot as a non-hot entry.
                        MoxaExperience.Data.Tastelist.TastelistData tastelistData = commentExperience.getcData().getTastelistData();
                        tastelistData.setSid(sid);
                        tastelistData.setHot(false);
                        moxaExperDao.replace(tastelistData);
                        return commentExperience;
                    }
                }), new Subscriber<MoxaExperience.CommentExperience>() {
            @Override
            public void onCompleted() {
                BitmapUtils.deleteUploadImgCacheFile();
                mView.hideLoading();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(e);
                mView.commentExpFailure(e.getMessage());
                mView.hideLoading();
            }

            @Override
            public void onNext(MoxaExperience.CommentExperience commentExperience) {
                mView.commentExpSuccess(commentExperience);
            }
        });
    }

    // 建立Map, 用于上传图片
    private Map<String, RequestBody> buildPartMap(List<String> imgPathList) {
        // Part names run file1, file2 and so on in list order. A null or empty list yields an
        // empty map.
        Map<String, RequestBody> fileMap = new HashMap<>();
        if (imgPathList != null && imgPathList.size() > 0) {
            for (int i = 0; i < imgPathList.size(); i++) {
                String imgPath = imgPathList.get(i);
                File imgFile = new File(imgPath);
                // The key closes the quoted part name and appends a filename clause, so the part
                // header also names the file. For /sdcard/a.jpg at index 0 the key is
                // file1";filename="a.jpg. Every part is sent as image/png whatever the file's
                // extension.
                fileMap.put("file" + (i + 1) + "\";filename=\"" + imgFile.getName(), RequestBody.create(MediaType.parse("image/png"), imgFile));
            }
        }
        return fileMap;
    }

    // 解析图片集
    private String parseImgSet(MoxaExperience.UploadExpImgIDSet uploadExpImgIDSet) {
        // An empty string is the result for a null response or no ids. This matches the empty
        // image set MoxaExperiencePresenter sends when posting without pictures.
        String imgIDSet = "";
        if (uploadExpImgIDSet != null && uploadExpImgIDSet.getDatas().size() > 0) {
            int aid[] = new int[uploadExpImgIDSet.getDatas().size()];
            for (int i = 0; i < uploadExpImgIDSet.getDatas().size(); i++) {
                aid[i] = uploadExpImgIDSet.getDatas().get(i).getAid();
            }
            // Arrays.toString gives a bracketed list separated by commas and spaces, so ids 12 and
            // 34 become "[12, 34]".
            imgIDSet = Arrays.toString(aid);
        }
        return imgIDSet;
    }

    // 还原正常服务地址
    public void resetBaseUrl() {
        // The returned API instance is unused; the call is made only for its switch back to the
        // main server URL.
        changeBaseUrl(TopWebService.getMainUrl(), MoxaExperienceApi.class);
    }
}
