/*
 * Keeps a local database of entries in step with a bundled data file, a downloaded data package
 * and two server endpoints, while the service runs in the foreground. On start it parses the data
 * file into the database on a background thread, first copying and unzipping the bundled asset if
 * the file is missing, and then asks the server for newer disease records, after which foreground
 * mode ends. When a network is present it also checks the alias version, reloading the alias table
 * when it changed, and compares the stored etag against the server's to decide whether to download
 * and reparse the package. Parsing is synchronized on the service, so concurrent parse threads run
 * one after another.
 */
package com.welnenix.yangsheng.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.bean.Alias;
import com.bean.RestListResponse;
import com.hyphenate.easeui.service.RetrofitManager;
import com.welnenix.jacupoint.task.CrDataCheckUpdateTask;
import com.welnenix.jacupoint.task.FileDownloadTask;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.bean.AliasBean;
import com.welnenix.yangsheng.db.AjzbbDataDao;
import com.welnenix.yangsheng.server.PrescriptionApi;
import com.welnenix.yangsheng.util.ConfigUtil;
import com.jx.HAConfigUtil;
import com.jx.HaApp;
import com.jx.HaDataFactory;
import com.jx.bean.AjzbbData;
import com.jx.bean.AjzbbDataNew;
import com.utils.Log;
import com.utils.java.util.zip.ZipUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AjzbbDataService extends Service {

    private AjzbbDataDao db = null;
    /**
     * Set by checkAliasUpdate just before it calls updateAlias, and written to the stored alias
     * flag only after the alias response succeeds; it stays -1 until a version check decides to
     * update.
     */
    private int pendingAliasVersion = -1;
    /**
     * Holds the etag of the last successfully downloaded data package; checkDataUpdate compares it
     * with the server's etag to decide whether to download again.
     */
    private final static String ETAG_PATH = HAConfigUtil.AJZBB_DATA_PATH + "etag.txt";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // Foreground mode is entered before any work starts and is left only in the
        // updateNewDiseaseData callbacks, so it spans the parse and the record update.
        startForeground();

        // Returns at once after starting its own thread, so checkDataUpdate below runs
        // concurrently; both paths may call analyseData, which the synchronized parse serializes.
        checkDataIsExist();

        checkDataUpdate();

        // The system does not recreate the service after killing it; the next sync happens on the
        // next explicit start.
        return START_NOT_STICKY;
    }

    private void startForeground() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Below Android O no foreground notification is posted, and stopForeground is guarded the
        // same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel("data_analysis",
                        "数据处理", NotificationManager.IMPORTANCE_DEFAULT); // id 前后必须一致

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "data_analysis");
                builder.setContentText(getString(R.string.data_analysis));
                builder.setContentTitle(getString(R.string.app_name));
                builder.setSmallIcon(R.drawable.icon);

                notificationManager.createNotificationChannel(notificationChannel);

                startForeground(1, builder.build());
            }
        }
    }

    private void stopForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
    }

    /**
     * With the file present, parsing runs with bRedo false, so the database is filled only when
     * empty; without it, the bundled zip is copied and extracted and parsing runs with bRedo true.
     * Both paths then request newer disease records.
     */
    private void checkDataIsExist() {
        File file = new File(HAConfigUtil.AJZBB_DATA_FILEPATH);
        if (file.exists()) {
            analyseData(false, new OnWriteInDataBinToDatabaseListener() {
                @Override
                public void onComplete() {
                    updateNewDiseaseData();
                }
            });
        }
        else {
            // The asset copy, unzip and parse run off the main thread, which calls onStartCommand.
            Thread copyThread =  new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    try {
                        File dir = new File(HAConfigUtil.AJZBB_DATA_PATH);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        String to_file = dir.toString() + "/temp.zip";
                        is = getAssets().open("ajzbb/ajzbb_data.zip");
                        fos = new FileOutputStream(to_file);
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        File zip_file = new File(to_file);
                        ZipUtils.upZipFile(zip_file, dir.toString());
                        // The temporary zip is removed once its contents are extracted into the
                        // data directory.
                        if (zip_file.exists()) zip_file.delete();
                        analyseData(true, new OnWriteInDataBinToDatabaseListener() {
                            @Override
                            public void onComplete() {
                                updateNewDiseaseData();
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (is != null)
                                is.close();
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
           copyThread.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, and every binder hands back this same service instance.
        return new DataBind();
    }

    public class DataBind extends Binder {
        public AjzbbDataService getService() {
            return AjzbbDataService.this;
        }
    }

    private void checkDataUpdate() {
        // With no active network neither the alias check nor the package check runs.
        if (!isNetConn()) return;

        checkAliasUpdate();

        new CrDataCheckUpdateTask(new CrDataCheckUpdateTask.DataCheckUpdateListener() {

            @Override
            public void onCheckFinish(ArrayList<CrDataCheckUpdateTask.FileItem> etags) {
                if (etags != null && etags.size() > 0) {
                    // Only the first item returned by the check is considered. It is downloaded
                    // when it reports not existing, when no etag was saved, or when the saved text
                    // does not contain its etag; e.g. saved "abc" and server "abd" triggers a
                    // download.
                    CrDataCheckUpdateTask.FileItem item = etags.get(0);
                    String localRequest = CrDataCheckUpdateTask.getLocalRequest(ETAG_PATH);

                    if (!item.isExists() || localRequest == null || !localRequest.contains(item.etag)) {
                        doDownloadData(item);
                    }
                }
            }

            @Override
            public void onError(String msg) {
                doErrorMsg(msg);
            }
        }).execute("ajzbb", HAConfigUtil.AJZBB_DATA_PATH);
    }

    private void checkAliasUpdate() {
        // The alias row count is read before the request, on the calling thread; a count of zero
        // forces a reload even when the version matches.
        final int aliasCount = AjzbbDataDao.getInstance(AjzbbDataService.this).getCount("tb_ajzbb_alias");
        RetrofitManager.getRetrofit().create(PrescriptionApi.class).checkAliasUpdate().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    String json = response.body();
                    if (json != null) {
                        JSONObject jsonObject = new JSONObject(json);

                        // A missing error field defaults to -1000, so it is never taken as
                        // success.
                        int error = jsonObject.optInt("error", -1000);
                        if (error == 0) {
                            int version = jsonObject.optInt("data", -1);
                            int oldVersion = ConfigUtil.getAliasFlag(getBaseContext());
                            // E.g. server version 5 with stored 4 reloads; 5 with stored 5 reloads
                            // only if the table is empty.
                            if (version != oldVersion || aliasCount == 0) {
                                pendingAliasVersion = version;
                                updateAlias();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
            }
        });
    }

    private void updateAlias() {
        RetrofitManager.getRetrofit().create(PrescriptionApi.class).updateAlias(MyApp.token, "").enqueue(new Callback<AliasBean>() {
            @Override
            public void onResponse(Call<AliasBean> call, Response<AliasBean> response) {
                db = AjzbbDataDao.getInstance(getBaseContext());
                AliasBean aliasBean = response.body();
                // The version flag is saved on any successful response, but the table is replaced
                // only when the list is non-empty, so an empty list keeps the old aliases.
                if (aliasBean != null && aliasBean.getError() == 0) {
                    List<Alias> aliasList = aliasBean.getAliasData();
                    if (aliasList != null && aliasList.size() > 0) {
                        db.clearAlias();
                        db.insertAlias(aliasList);
                    }
                    ConfigUtil.setAliasFlag(getBaseContext(), pendingAliasVersion);
                }
            }

            @Override
            public void onFailure(Call<AliasBean> call, Throwable t) {
            }
        });
    }

    private void updateNewDiseaseData() {
        // Sends the stored update version; a redo parse removes that value first, so the request
        // after a fresh load reflects the cleared state.
        RetrofitManager.getRetrofit().create(PrescriptionApi.class).checkDiseaseUpdate(ConfigUtil.getUpdateAjzbbVersion(this))
                .enqueue(new Callback<RestListResponse<AjzbbDataNew>>() {
                    @Override
                    public void onResponse(Call<RestListResponse<AjzbbDataNew>> call, Response<RestListResponse<AjzbbDataNew>> response) {
                        db = AjzbbDataDao.getInstance(getBaseContext());
                        RestListResponse<AjzbbDataNew> listResponse = response.body();

                        if (listResponse != null) {
                            if (listResponse.getError() == 0) {
                                List<AjzbbDataNew> data = listResponse.getData();
                                if (data != null && data.size() > 0) {
                                    db.updateAjzbbData(AjzbbDataService.this, data);
                                }
                            }
                        }
                        // Foreground mode ends whatever the response held, and also on failure
                        // below.
                        stopForeground();
                    }

                    @Override
                    public void onFailure(Call<RestListResponse<AjzbbDataNew>> call, Throwable t) {
                        stopForeground();
                    }
                });
    }

    /**
     * Every download parameter is passed as a string: size, URL, destination file, a "false"
     * delete flag and a "true" unzip flag.
     */
    private void doDownloadData(final CrDataCheckUpdateTask.FileItem item) {
        String fsize = "" + item.fsize;
        String url = item.url;
        String filePath = HAConfigUtil.AJZBB_DATA_FILEPATH;
        String delete = Boolean.valueOf(false).toString();
        String unZip = Boolean.valueOf(true).toString();

        new FileDownloadTask(new FileDownloadTask.FileDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onPregress(int pregress) {
            }

            @Override
            public void onFinish(boolean bSuccess) {
                if (bSuccess) {
                    // The etag is saved before parsing, so a later check skips the same package
                    // even while this parse is still running.
                    CrDataCheckUpdateTask.saveLocalRequest(ETAG_PATH, item.etag);

                    // A redo parse clears the database and removes the update version before
                    // reloading from the new file.
                    analyseData(true, new OnWriteInDataBinToDatabaseListener() {
                        @Override
                        public void onComplete() {
                            updateNewDiseaseData();
                        }
                    });

                    // The broadcast goes out as soon as the parse thread starts, not after it
                    // finishes.
                    sendDownloadFinishBroadcast();
                }
                else {
                    doErrorMsg("数据下载失败！");
                }
            }

            @Override
            public void onDownloadError(String msg) {
                doErrorMsg(msg);
            }
        }).execute(fsize, url, filePath, delete, unZip);
    }

    private void sendDownloadFinishBroadcast() {
        Intent intent = new Intent();
        intent.setAction("broadcast_ajzzb_data_download");
        sendBroadcast(intent);
    }

    private void doErrorMsg(String msg) {

    }

    private boolean isNetConn() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // Any active network info counts as connected here.
        return netInfo != null;
    }

    public interface OnWriteInDataBinToDatabaseListener {
        void onComplete();
    }

    /**
     * Each call starts a new thread; the synchronized parse below makes concurrent calls wait for
     * each other.
     */
    private void analyseData(final Boolean bRedo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                analyseDataInThread(bRedo);
            }
        }).start();
    }

    private void analyseData(final Boolean bRedo, final OnWriteInDataBinToDatabaseListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                analyseDataInThread(bRedo, listener);
            }
        }).start();
    }

    private synchronized void analyseDataInThread(final Boolean bRedo) {
        analyseDataInThread(bRedo, null);
    }

    /**
     * Synchronized on the service, so one parse finishes before the next begins; a later bRedo
     * false run then sees the rows and returns early.
     */
    private synchronized void analyseDataInThread(final Boolean bRedo, final OnWriteInDataBinToDatabaseListener listener) {
        AjzbbDataDao db = AjzbbDataDao.getInstance(this);

        HaDataFactory dbFactory = ((HaApp) getApplication()).getDataFactory(this, false);
        // Without a data factory the method returns without calling the listener, so no record
        // update request follows and foreground mode is not left.
        if (dbFactory == null) {
            Log.e("the HaDataFactory is null @AjzbbDataService line 310 this db action is " + bRedo);
            return;
        }

        if (bRedo) {
            db.clear();
            //清除标志位
            ConfigUtil.removeUpdateAjzbbVersion(this);
        } else {
            // Without redo, existing rows mean nothing is parsed, but the listener still fires so
            // the server update runs.
            if (db.getCount() > 0) {
                if (listener != null) listener.onComplete();
                return;
            }
        }
        List<AjzbbData> list_items = new ArrayList<>();
        int item_id = 0;
        // Items are read from index 0 until an empty or null string; ids are 1-based because
        // item_id is incremented before building, so index 0 gets id 1.
        while (true) {
            String item = dbFactory.getDirItemContent(item_id);
            if (TextUtils.isEmpty(item)) break;
            item_id++;
            AjzbbData item_data = buildDataItem(item, item_id);
            list_items.add(item_data);
        }
        if (list_items.size() > 0) {
            db.insertItems(list_items);
        }

        if (listener != null) listener.onComplete();
    }

    /**
     * The text before the first 【 becomes the name; each later piece is split at 】 into a key and
     * a value. E.g. "X【概述】abc【按语】def" gives name "X", gaishu "abc", anyu "def" and type 2.
     */
    private AjzbbData buildDataItem(String data, int id) {
        AjzbbData item = new AjzbbData();
        String[] list = data.split("【");
        item.setId(id);
        item.setName(list[0].trim());
        for (int i = 1; i < list.length; ++i) {
            String[] arr = list[i].split("】");
            // Pieces with no 】, or with nothing after it (split drops trailing empty strings), are
            // skipped.
            if (arr.length < 2) continue;
            String key = arr[0];
            String value = arr[1].trim();
            if (key.compareTo("概述") == 0) {
                item.setGaishu(value);
            }
            else if (key.compareTo("艾灸取穴") == 0) {
                item.setXuewei(value);
                // A value containing 灸序 is read as a tab-separated table, any other value as lines
                // with angle brackets.
                if (value.contains("灸序")) {
                    String[] list_result = analyseXueWeiList1(value);
                    item.setXuewei_list(list_result[0]);
                    item.setDays(list_result[1]);
                }
                else {
                    String[] list_result = analyseXueWeiList2(value);
                    item.setXuewei_list(list_result[0]);
                    item.setDays(list_result[1]);
                }
            }
            else if (key.compareTo("按语") == 0) {
                item.setAnyu(value);
                // Type is set to 1 or 2 by several keys; the last matching key in the text wins,
                // and the type stays unset when none match.
                item.setType(2);
            }
            else if (key.compareTo("案例") == 0) {
                item.setAnli(value);
                item.setType(2);
            }
            else if (key.compareTo("典型案例") == 0) {
                item.setAnli(value);
                item.setType(1);
            }
            else if (key.compareTo("症状") == 0) {
                item.setZhengzhuang(value);
                item.setType(2);
            }
            else if (key.compareTo("常见病因及症状") == 0) {
                item.setZhengzhuang(value);
                item.setType(1);
            }
            else if (key.compareTo("病因分析与鉴别") == 0) {
                item.setJianbie(value);
                item.setType(1);
            }
            else if (key.compareTo("艾灸体会") == 0) {
                item.setTihui(value);
            }
            else {
                Log.e("no this ajzbb item: " + key);
            }
        }

        return item;
    }

    /**
     * Splits each row on tabs; when the last column is 双穴, 单穴 or 患侧 the point name comes from the
     * first column, or from the second when the first is a day label containing 第 and 天. E.g. rows
     * "第1天\tA\t双穴" and "B\t单穴" give "A,B," and one day.
     */
    private String[] analyseXueWeiList1(String data) {
        String[] result = new String[2];
        String xuewei_filter = "";
        String[] list_row = data.split("\n");
        int day = 0;
        for (String row : list_row) {
            String[] list = row.trim().split("\t");
            String xuewei = list[list.length - 1];
            if (xuewei.compareTo("双穴") == 0 ||
                    xuewei.compareTo("单穴") == 0 ||
                    xuewei.compareTo("患侧") == 0) {
                String item = list[0].trim().replace(" ", "");
                if (item.contains("第") && item.contains("天")) {
                    item = list[1].trim().replace(" ", "");
                }

                // Prefixing a comma lets the search match whole names only: ",A,B," contains ",B,"
                // but not a partial name.
                if (!("," + xuewei_filter).contains("," + item + ",")) {
                    xuewei_filter += item + ",";
                }
            }

            String row_item = list[0].trim();
            if (row_item.contains("第") && row_item.contains("天")) {
                // Days count rows whose first column has both 第 and 天, whether or not that row
                // named a point.
                day += 1;
            }
        }

        result[0] = xuewei_filter;
        result[1] = "" + day;

        return result;
    }

    /**
     * Each row containing < or > counts as one day and is split on ；; each piece marked with （双穴,
     * （单穴 or （患侧 contributes the trimmed, space-free text before its first （. E.g. "A（双穴）；B（患侧）>"
     * gives "A,B," and one day.
     */
    private String[] analyseXueWeiList2(String data) {
        String[] result = new String[2];
        String xuewei_filter = "";
        String[] list_row = data.split("\n");
        int day = 0;
        for (String row : list_row) {
            if (row.contains("<") || row.contains(">")) {
                String[] list_point = row.trim().split("；");
                for (String item : list_point) {
                    if (item.contains("（双穴") || item.contains("（单穴") || item.contains("（患侧")) {
                        String item_filter = item.split("（")[0].trim().replace(" ", "");
                        if (!("," + xuewei_filter).contains("," + item_filter + ",")) {
                            xuewei_filter += item_filter + ",";
                        }
                    }
                }

                day += 1;
            }
        }

        result[0] = xuewei_filter;
        result[1] = "" + day;

        return result;
    }
}
