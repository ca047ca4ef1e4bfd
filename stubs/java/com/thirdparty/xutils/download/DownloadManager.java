// Stand-in for the xUtils download-manager module (com.thirdparty.xutils.download): keeps the downloads (in SharedPreferences) and runs them through xUtils' HttpUtils.
package com.thirdparty.xutils.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    private final SharedPreferences mStore;
    private final List<DownloadInfo> mInfos = new ArrayList<DownloadInfo>();

    DownloadManager(Context context) {
        mStore = context.getSharedPreferences("xutils_downloads", Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(mStore.getString("list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                DownloadInfo info = new DownloadInfo();
                info.downloadUrl = o.getString("url");
                info.fileName = o.optString("name");
                info.fileSavePath = o.getString("path");
                info.autoResume = o.optBoolean("resume");
                info.autoRename = o.optBoolean("rename");
                info.progress = o.optLong("progress");
                info.fileLength = o.optLong("length");
                HttpHandler.State state = HttpHandler.State.valueOf(o.getString("state"));
                // 上次进程结束时未完成的下载视为已暂停
                info.state = state == HttpHandler.State.SUCCESS || state == HttpHandler.State.FAILURE
                        ? state : HttpHandler.State.CANCELLED;
                mInfos.add(info);
            }
        } catch (JSONException e) {
            mInfos.clear();
        }
    }

    private void save() throws DbException {
        JSONArray array = new JSONArray();
        try {
            for (DownloadInfo info : mInfos) {
                array.put(new JSONObject().put("url", info.downloadUrl).put("name", info.fileName)
                        .put("path", info.fileSavePath).put("resume", info.autoResume)
                        .put("rename", info.autoRename).put("progress", info.progress)
                        .put("length", info.fileLength).put("state", info.state.name()));
            }
        } catch (JSONException e) {
            throw new DbException("save downloads", e);
        }
        mStore.edit().putString("list", array.toString()).apply();
    }

    public DownloadInfo findDownloadInfo(String url) {
        for (DownloadInfo info : mInfos) {
            if (info.downloadUrl.equals(url)) {
                return info;
            }
        }
        return null;
    }

    public DownloadInfo addNewDownload(String url, String fileName, String target, boolean autoResume,
                                       boolean autoRename, RequestCallBack<File> callback) throws DbException {
        DownloadInfo info = new DownloadInfo();
        info.downloadUrl = url;
        info.fileName = fileName;
        info.fileSavePath = target;
        info.autoResume = autoResume;
        info.autoRename = autoRename;
        mInfos.add(info);
        start(info, callback);
        return info;
    }

    public void resumeDownload(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
        start(info, callback);
    }

    public void stopDownload(DownloadInfo info) throws DbException {
        if (info.handler != null && !info.handler.isCancelled()) {
            info.handler.cancel();
        } else {
            info.state = HttpHandler.State.CANCELLED;
        }
        save();
    }

    public void removeDownload(DownloadInfo info, boolean deleteFile) throws DbException {
        if (info.handler != null) {
            info.handler.cancel();
        }
        mInfos.remove(info);
        if (deleteFile) {
            new File(info.fileSavePath).delete();
        }
        save();
    }

    private void start(DownloadInfo info, RequestCallBack<File> callback) throws DbException {
        info.state = HttpHandler.State.WAITING;
        info.handler = new HttpUtils().download(info.downloadUrl, info.fileSavePath, info.autoResume,
                info.autoRename, new ManagerCallBack(info, callback));
        save();
    }

    /** 先更新下载记录, 再转给界面的回调 */
    public class ManagerCallBack extends RequestCallBack<File> {
        private final DownloadInfo mInfo;
        private RequestCallBack<File> mBaseCallBack;

        ManagerCallBack(DownloadInfo info, RequestCallBack<File> baseCallBack) {
            mInfo = info;
            mBaseCallBack = baseCallBack;
        }

        public RequestCallBack<File> getBaseCallBack() {
            return mBaseCallBack;
        }

        public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
            mBaseCallBack = baseCallBack;
        }

        private void update(HttpHandler.State state) {
            mInfo.state = state;
            try {
                save();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStart() {
            update(HttpHandler.State.STARTED);
            if (mBaseCallBack != null) mBaseCallBack.onStart();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            mInfo.fileLength = total;
            mInfo.progress = current;
            mInfo.state = HttpHandler.State.LOADING;
            if (mBaseCallBack != null) mBaseCallBack.onLoading(total, current, isUploading);
        }

        @Override
        public void onCancelled() {
            update(HttpHandler.State.CANCELLED);
            if (mBaseCallBack != null) mBaseCallBack.onCancelled();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            mInfo.fileSavePath = responseInfo.result.getPath();
            update(HttpHandler.State.SUCCESS);
            if (mBaseCallBack != null) mBaseCallBack.onSuccess(responseInfo);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            update(HttpHandler.State.FAILURE);
            if (mBaseCallBack != null) mBaseCallBack.onFailure(error, msg);
        }
    }
}
