/*
 * A fragment that shows the tracks of one music category, chosen by the integer type passed in its
 * arguments, and reads the list from that type's local database table. It fills a header with an
 * icon, title and intro for the type. Tapping a row loads the same table into the play service and
 * starts playback. Each row's state icon deletes a local track, downloads an online one through
 * xUtils, or offers to delete a downloaded file. The fields handler and downloadOk allow only one
 * download at a time, and setup must read the type before any table name is derived from it.
 */
package com.welnenix.yangsheng.wxmusic.fragment;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.AppConfig;
import com.welnenix.yangsheng.classroom.view.ProgressDrawable;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.wxmusic.activity.TypeIntroActivity;
import com.welnenix.yangsheng.wxmusic.adapter.MusicListAdapter;
import com.welnenix.yangsheng.wxmusic.model.Music;
import com.welnenix.yangsheng.wxmusic.model.MusicList;
import com.welnenix.yangsheng.wxmusic.service.PlayService;
import com.welnenix.yangsheng.wxmusic.sql.WXMusicListDao;
import com.welnenix.yangsheng.wxmusic.utils.Extras;
import com.welnenix.yangsheng.wxmusic.utils.PreferencesUitls;
import com.welnenix.yangsheng.wxmusic.utils.SystemUtils;
import com.welnenix.yangsheng.wxmusic.utils.TypeUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens for three things: row clicks for playback, state icon clicks through the adapter
 * callback, and header clicks for the intro text.
 */
public class CommonFragment extends BaseFragment implements AdapterView.OnItemClickListener, MusicListAdapter.MusicStateListener, View.OnClickListener {

    private ListView musicList;
    private MusicListAdapter adapter;
    /**
     * Category key, compared with the play service's currentPager and also used as an index into
     * the wx_music_titles string array, so it must lie in that array's range.
     */
    private int currentType = 0;
    private WXMusicListDao wxMusicListDao;
    private String TAG = "wxMusic";
    private ProgressDrawable mProgressDrawable;

    private Drawable startDownloadIcon;
    private Drawable localFileIcon;
    private Drawable endDownloadIcon;

    /**
     * The running or last download request, cancelled on a second tap of a downloading row and
     * when the fragment is destroyed.
     */
    private HttpHandler<File> handler;
    /**
     * False from a download's onStart until it succeeds, fails or is cancelled, and downloadMusic
     * refuses to start another download while it is false.
     */
    private boolean downloadOk = true;
    private RelativeLayout emptyViewLayout;
    private ImageView typeIcon;
    private TextView typeDetail;
    private TextView typeTitle;
    /**
     * Category data from the arguments, used only when the online rows are rewritten in
     * updateOnlineMusicList, since the visible list comes from the database.
     */
    private MusicList listData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common, container, false);
        wxMusicListDao = new WXMusicListDao(getContext());
        return view;
    }

    @Override
    protected void init(View view) {
        // Drawables and views must exist before initSubject and setData touch them.
        initDrawable();  //初始化下载图标
        initView(view);
        Bundle arguments = getArguments();
        // Arguments must be supplied, and the type must be read before initSubject, because
        // setTypeIntro derives the preferences key from it through getTableName.
        currentType = arguments.getInt("music_list_type");
        initSubject();
        listData = (MusicList) arguments.getSerializable("music_list_data");
        setData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG,"CommonFragment onResume: "+currentType);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG,"CommonFragment onStop: "+currentType);
    }

    @Override
    public void onDestroy() {
        // Stops the download in flight so its callbacks no longer set icons or write rows for a
        // fragment that is going away.
        if (handler != null) {
            handler.cancel();
        }
        super.onDestroy();
        Log.i(TAG,"CommonFragment onDestroy: "+currentType);
    }

    private void initDrawable() {
        mProgressDrawable = new ProgressDrawable(getContext());
        startDownloadIcon = getContext().getResources().getDrawable(R.drawable.music_download);
        endDownloadIcon = getContext().getResources().getDrawable(R.drawable.ic_download_done);
        localFileIcon = getContext().getResources().getDrawable(R.drawable.music_delete);
    }

    private void updateOnlineMusicList() {  //更新本地列表


        // Runs the database and preferences writes off the main thread: the type's online rows are
        // removed, then the argument list is inserted, so a refresh replaces the rows instead of
        // piling up duplicates.
        new Thread(new Runnable() {
            @Override
            public void run() {

                wxMusicListDao.deleteAllOnlineMusic(currentType, Music.Type.ONLINE.value());
                wxMusicListDao.addAllList(getTableName(), getList());
                // A null intro is stored as an empty string, so setTypeIntro and
                // showIntroduceDetail treat it as no saved intro.
                PreferencesUitls.putTypeIntro(getTableName(), listData.getIntro() == null ? "" : listData.getIntro());
            }
        }).start();
    }


    /**
     * Stamps the current type as the cover type on every item in place, so the caller's Music
     * objects change as well, and returns a new list that holds those same objects.
     */
    private List<Music> addValueToMusic(List<Music> musicList) {
        List<Music> musics = new ArrayList<>();

        for (Music music : musicList) {
            music.setCoverType(currentType);
            musics.add(music);
        }
        return musics;
    }


    private List<Music> getList() {
        return addValueToMusic(listData.getMusicData());
    }

    private String getTableName() {
        // The same derived table name is used for the list shown, the play list, deletes and the
        // intro key, so all of them stay on one category.
        return TypeUtils.getTableNameByType(currentType);
    }

    @Override
    protected void setListener() {
        musicList.setOnItemClickListener(this);
    }

    private void setData() {
        // Built from the table rather than listData, so rows added, downloaded or deleted earlier
        // show up after recreation.
        List<Music> musicList = wxMusicListDao.getMusicList(getTableName());
        adapter = new MusicListAdapter(musicList, getActivity());
        adapter.setOnMusicStateChangeListener(this);
        this.musicList.setAdapter(adapter);
    }

    private void initView(View view) {
        typeIcon = (ImageView) view.findViewById(R.id.image_type_icon);
        typeDetail = (TextView) view.findViewById(R.id.text_type_detail);
        typeDetail.setOnClickListener(this);
        typeTitle = (TextView) view.findViewById(R.id.text_type_title);
        musicList = (ListView) view.findViewById(R.id.list_music_list);
        emptyViewLayout = (RelativeLayout) view.findViewById(R.id.layout_empty_view);
        // The list shows emptyViewLayout whenever the adapter has no rows.
        musicList.setEmptyView(emptyViewLayout);

    }

    private void initSubject() {

        // A type with no case here keeps the layout's default icon, title and intro.
        switch (currentType) {
            case Extras.SHU_GAN:
                typeIcon.setImageResource(R.drawable.music_note25);
                setTypeIntro(getString(R.string.type_muyin));
                typeTitle.setText(getString(R.string.sg_music));
                break;
            case Extras.QING_XIN:
                typeIcon.setImageResource(R.drawable.music_note26);
                setTypeIntro(getString(R.string.type_huoyin));
                typeTitle.setText(getString(R.string.qx_music));
                break;

            case Extras.YANG_PI:
                typeIcon.setImageResource(R.drawable.music_note29);
                setTypeIntro(getString(R.string.type_tuyin));
                typeTitle.setText(getString(R.string.yp_music));
                break;
            case Extras.RUN_FEI:
                typeIcon.setImageResource(R.drawable.music_note28);
                setTypeIntro(getString(R.string.type_jinyin));
                typeTitle.setText(getString(R.string.rf_music));
                break;
            case Extras.HU_SHEN:
                typeIcon.setImageResource(R.drawable.music_note27);
                setTypeIntro(getString(R.string.type_shuiyin));
                typeTitle.setText(getString(R.string.hs_music));

                break;
        }
    }

    private void setTypeIntro( String typeIntroString){
        // A saved intro from the server wins over the bundled string, which is used only when
        // nothing was saved.
        String s = PreferencesUitls.getTypeIntro(getTableName());
        if(TextUtils.isEmpty(s)) {
            typeDetail.setText(typeIntroString);
        } else {
            typeDetail.setText(s);
        }

    }

    public void onPlay(Music playMusic) {
        // If another category is playing, passing an empty Music clears the highlight in this
        // list.
        if (getPlayService().currentPager == currentType) {  //判断是不是当前页，因为切换标题不会销毁当前fragment
            adapter.setPlayMusicState(playMusic);
        } else {
            adapter.setPlayMusicState(new Music());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Music music = (Music) parent.getAdapter().getItem(position);
        Music.Type type = music.getType();

        // The offline check comes first, so an offline tap on an online track only shows a toast
        // and never reaches the mobile data prompt.
        if (!SystemUtils.isNetworkConnected(getActivity()) && type == Music.Type.ONLINE) {  //没有网络，且为在线音乐
            mToast(R.string.no_network_connections);
            return;   //必须return，否则还会播放
        }

        // On mobile data, playback waits until the user confirms in the dialog, which then calls
        // playItem with the same position.
        if (SystemUtils.isMobileNet(getContext()) && type == Music.Type.ONLINE) {  //手机网络播放在线音乐提示
            showMobileNetPlay(position);
            return;
        }

        playItem(position);
    }

    private void playItem(int position) {
        // The play list is read again from the table, so position indexes rows in the same table
        // order the adapter was built from in setData.
        getPlayService().playList = wxMusicListDao.getMusicList(getTableName());  //设置当前播放列表
        getPlayService().currentPager = currentType;
        // Stores the category of the active list so the choice outlives this fragment.
        PreferencesUitls.putCurrentPlayIndex(currentType);  //纪录当前播放列表种类
        getPlayService().play(position);
    }

    @Override
    public void onMusicStateClick(final ImageView imageView, final Music music, final int position) {  //点击出现弹窗

        // The branch depends on the row's stored type: local tracks can only be deleted, online
        // ones are downloaded, and downloaded ones are checked on disk.
        if (music.getType() == Music.Type.LOCAL) {    //为本地音乐,删除
            showDeleteDialog(music, position);

        } else if (music.getType() == Music.Type.ONLINE) {   //为在线音乐 ,下载  或者手机网络提示

            if (!SystemUtils.isNetworkConnected(getContext())) {  //未连接网络的提示
                mToast(getString(R.string.has_no_net));
                return;
            }

            if (SystemUtils.isMobileNet(getContext())) {  //手机网络的提示
                showMobileNetDialog(music, imageView);
            } else {
                downloadMusic(music, imageView);
            }


        } else if (music.getType() == Music.Type.DOWNLOAD_SUCCEED) {   //查看文件是否存在

            // A downloaded row whose file has gone is downloaded again instead of offering
            // deletion.
            if (new File(music.getUri()).exists()) {
                showOtherDialog(music, position, imageView);  //文件存在
            } else {
                downloadMusic(music, imageView);   //文件不存在，重新下载
            }

        } else {
            // Any other type falls back to downloading.
            downloadMusic(music, imageView);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Extras.ADD_MUSIC && resultCode == Activity.RESULT_OK) {
            // Expects the picking screen to return a serialized Music list under this key, and the
            // unchecked cast trusts that.
            List<Music> checkedMusic = (List<Music>) data.getSerializableExtra("checked_music_list");

            addCheckMusic2DB(checkedMusic);   //添加选中的音乐到当前列表

            // The adapter reloads from the table so the newly inserted rows appear.
            adapter.updateList(getTableName());
        }
    }

    /**
     * Skips any checked track whose title equals one already in the table. For example, with A and
     * B in the table and B and C checked, only C is inserted and a single skip toast is shown. The
     * table is read once before the loop, so checked items are compared only with rows that
     * existed before.
     */
    private void addCheckMusic2DB(List<Music> checkedMusic) {
        boolean isRepeat = false;
        List<Music> dbMusicList = wxMusicListDao.getMusicList(currentType);

        for (int i = 0; i < checkedMusic.size(); i++) {
            Music music = checkedMusic.get(i);
            String title = music.getTitle();

            boolean isHaveSimilar = false;

            for (int j = 0; j < dbMusicList.size(); j++) {
                // The inner loop does not stop early, so isRepeat is set as soon as any title
                // matches.
                if (dbMusicList.get(j).getTitle().equals(title)) {
                    isRepeat = true;
                    isHaveSimilar = true;
                }
            }

            if (!isHaveSimilar) {
                wxMusicListDao.addMusic(currentType, music);
            }
        }

        if (isRepeat) {  //有重复则提示
            mToast(getString(R.string.skip_repeat));
        }

    }


    private void showDeleteDialog(final Music music, final int position) {
        showAlertDialog(getString(R.string.sure_to_delete_music, music.getTitle()),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Log.d("wxMusic", "onClick: i'm sure to delete ");
                        deleteLocalMusic(position);
                    }
                });
    }

    /**
     * Offered for a downloaded track: the listener paired with the cancel string does nothing, and
     * the one paired with the delete string removes the file and turns the row back into an online
     * track.
     */
    private void showOtherDialog(Music music, final int position, final ImageView imageView) {
        showAlertDialog(null, getString(R.string.you_want_do), getString(R.string.cancel),
                getString(R.string.delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOnlineMusic(position);
                    }
                });
    }

    private void showMobileNetDialog(final Music music, final ImageView imageView) {
        showAlertDialog(getString(R.string.hint_by_mobile_net), getString(R.string.continues),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadMusic(music, imageView);   //下载
                    }
                });
    }

    private void showMobileNetPlay(final int position) {
        showAlertDialog(getString(R.string.hint_by_mobile_net), getString(R.string.continues),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        playItem(position);  //播放
                    }
                });
    }


    /**
     * Deletes the row by id from the table, then removes the same position from the adapter's own
     * list, so position must still point at that row.
     */
    private void deleteLocalMusic(int position) {
        List<Music> musicList = adapter.getMusicsList();
        long musicID = musicList.get(position).getId();
        wxMusicListDao.deleteMusicById(getTableName(), musicID);
        musicList.remove(position);  //本地列表移除
        adapter.notifyDataSetChanged();   //更新显示列表
    }

    /**
     * Only the file is deleted: the row stays in the list, reset to ONLINE with an empty uri, and
     * is saved so it can be downloaded again.
     */
    private void deleteOnlineMusic(int position) {
        List<Music> musicList = adapter.getMusicsList();
        Music music = musicList.get(position);
        File file = new File(music.getUri());
        if (file.exists()) {
            file.delete();
        }
        music.setType(Music.Type.ONLINE);  //设置为在线音乐列表
        music.setUri("");
        wxMusicListDao.updateMusicType(currentType, music);
        adapter.notifyDataSetChanged();
    }

    /**
     * For example, tapping track A starts a download and onStart sets downloadOk false. Tapping
     * track B then only shows the unfinished-task toast, while tapping A again (isDownload true)
     * cancels and resets the flag.
     */
    private void downloadMusic(final Music music, final ImageView imageView) {

        //暂停下载
        if (handler != null && music.isDownload()) {
            handler.cancel();
            music.setDownload(false);
            downloadOk = true;
            return;
        }

        //如果没有完成下载阻止下载
        if (!downloadOk) {
            mToast(getString(R.string.mission_not_complete));
            return;
        }

        //设置下载路劲
        final String path = AppConfig.JDF_DATA_PATH + "/wxmusic";

        HttpUtils httpUtils = new HttpUtils();
        // The first true asks xUtils to resume a partly written file, which is why a 416 reply can
        // arrive for a file that is already complete. The second lets it rename the file from the
        // response.
        handler = httpUtils.download(music.getUrl(), path + getPathByUrl(music.getUrl()), true, true, new RequestCallBack<File>() {
            @Override
            public void onStart() {
                super.onStart();
                downloadOk = false;
                music.setDownload(true);
                Log.d("wxMusic", "onStart: ");

            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                Log.d("wxMusic", "onSuccess: " + responseInfo.result.getPath());  //获取下载文件的地址
                downloadOk = true;
                music.setDownload(false);
                music.setType(Music.Type.DOWNLOAD_SUCCEED);
                music.setUri(responseInfo.result.getPath());
                imageView.setImageDrawable(endDownloadIcon);
                // Saves the new type and local path so the row shows as downloaded after the list
                // reloads.
                wxMusicListDao.updateMusicType(getTableName(), music);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // For example, total 2000 and current 500 logs 25% and sets the drawable's
                // progress to 25, which is truncated to an int.
                Log.d("wxMusic", "onLoading: " + music.getUrl() + "====" + 100 * current / total + "%");
                mProgressDrawable.setProgress((int) (current * 100f / total));
                imageView.setImageDrawable(mProgressDrawable);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.d("wxMusic", "onFailure: " + s);
                e.printStackTrace();
                downloadOk = true;

                //防止下载失败，文件还是存在的
                music.setDownload(false);
                String filePath = path + getPathByUrl(music.getUrl());
                // HTTP 416 means the requested range cannot be served. If the target file is on
                // disk, the earlier download is taken as complete and the row is marked downloaded
                // instead of failed.
                if (e.getExceptionCode() == 416 && new File(filePath).exists()) {
                    mToast(R.string.check_file_exists);
                    music.setType(Music.Type.DOWNLOAD_SUCCEED);
                    music.setUri(filePath);
                    wxMusicListDao.updateMusicType(getTableName(), music);

                    imageView.setImageDrawable(endDownloadIcon);
                    return;
                }

                // Any other failure puts back the start icon so the row can be tapped to try
                // again.
                imageView.setImageDrawable(startDownloadIcon);
                mToast(getString(R.string.download_error));
            }
        });
    }

    private void down() {
        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService("download");
    }


    private String getPathByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Keeps the leading slash so the result can be joined directly to the folder path, and an
        // empty or null URL gives an empty suffix.
        return url.substring(url.lastIndexOf("/"), url.length());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.text_type_detail) {   //介绍文本
            showIntroduceDetail();
        }
    }

    private void showIntroduceDetail() {
        String[] titleTextArray = getActivity().getResources().getStringArray(R.array.wx_music_titles);
        // Only a saved intro from the server opens the detail screen, and the bundled fallback
        // shown in the header never opens it.
        String typeIntro = PreferencesUitls.getTypeIntro(getTableName());
        if(TextUtils.isEmpty(typeIntro)) {
            return;
        }
        Intent intent = new Intent(getActivity(), TypeIntroActivity.class);
        // The title comes from the string array at index currentType, so the array order must
        // match the type values.
        intent.putExtra("title", titleTextArray[currentType]);
        intent.putExtra("music_intro", typeIntro);
        getActivity().startActivity(intent);
    }
}
