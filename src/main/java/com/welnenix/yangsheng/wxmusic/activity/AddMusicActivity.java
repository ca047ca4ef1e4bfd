/*
 * Lets the user pick local music tracks for one of five categories and hands the picks back as the
 * activity result. onCreate binds the views, reads the category index from the launching intent to
 * set the title, then scans local music into musicList and shows it through AddMusicAdapter. Each
 * track's checked state lives on its Music object, which the adapter and the check-all box both
 * change. allMusic2List therefore only filters by isChecked. initView has to run first, because
 * getCurrentType and searchLocalMusic both write to views it looks up.
 */
package com.welnenix.yangsheng.wxmusic.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.wxmusic.adapter.AddMusicAdapter;
import com.welnenix.yangsheng.wxmusic.model.Music;
import com.welnenix.yangsheng.wxmusic.utils.MusicUtils;

import java.util.ArrayList;
import java.util.List;

public class AddMusicActivity extends MusicBaseActivity implements View.OnClickListener {

	private TextView titleAddMusic;
	private ImageView goBack;
	private TextView addButton;
	private TextView moreMusicButton;
	private CheckBox checkAll;
	private ListView mListView;
	private TextView musicTotal;

	private AddMusicAdapter adapter;
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * Shared with the adapter, so any change here shows in the list after notifyDataSetChanged.
	 */
	private List<Music> musicList = new ArrayList<>();
	/**
	 * 0 to 4 select a category name for the title; any other value leaves that name empty.
	 */
	private int currentMusicType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_music);

		initView();
		getCurrentType();

		searchLocalMusic();

	}

	/**
	 * 扫描本地音乐并显示到列表中
	 */
	private void searchLocalMusic() {
		// The count text and the adapter both read musicList after this call, so they show what
		// the scan put into it.
		MusicUtils.scanMusic(this, musicList);
		musicTotal.setText(getString(R.string.music_count, musicList.size()));
		// The check-all box goes to the adapter as well, so list rows can change its state.
		mListView.setAdapter(adapter = new AddMusicAdapter(this, musicList,checkAll));

	}
	
	private void showProgressDialog() {
		// Indeterminate and not cancelable; its window is then stretched to full screen and given
		// the search_dialog layout.
		mProgressDialog = ProgressDialog.show(this, "", "", true, false);
		mProgressDialog.getWindow().setGravity(Gravity.CENTER);
		mProgressDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mProgressDialog.setContentView(R.layout.search_dialog);
	}
	
	private void dissmissProgressDialog() {
		// Calling this when no dialog was shown, or after it was hidden, does nothing.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	private void getCurrentType() {
		Intent intent = getIntent();
		// A missing extra defaults to 0, the first category.
		currentMusicType = intent.getIntExtra("add_music_intent_type", 0);

		String text = "";
		if (currentMusicType == 0) {
			text = getString(R.string.shu_gan);
		} else if (currentMusicType == 1) {
			text = getString(R.string.qing_xin);
		} else if (currentMusicType == 2) {
			text = getString(R.string.yang_pi);
		} else if (currentMusicType == 3) {
			text = getString(R.string.run_fei);
		} else if (currentMusicType == 4) {
			text = getString(R.string.hu_shen);
		}
		// For example, type 2 puts the yang_pi string into the add_music_to title format.
		titleAddMusic.setText(getString(R.string.add_music_to, text));

	}

	private void initView() {
		titleAddMusic = (TextView) findViewById(R.id.text_title_add_music);
		goBack = (ImageView) findViewById(R.id.image_go_back);
		goBack.setOnClickListener(this);

		addButton = (TextView) findViewById(R.id.text_add_music);
		addButton.setOnClickListener(this);

		moreMusicButton = (TextView) findViewById(R.id.text_more_music_add);
		moreMusicButton.setOnClickListener(this);
		
		checkAll = (CheckBox) findViewById(R.id.check_all_add_music);
		checkAll.setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.list_add_music);

		musicTotal = (TextView)findViewById(R.id.text_music_count_add_music);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.image_go_back) {
			finish();
		} else if (id == R.id.text_add_music) {
			allMusic2List();
		} else if (id == R.id.check_all_add_music) {
			checkAllClick(v);
		} else if (id == R.id.text_more_music_add) {
			startActivity(new Intent(this, MoreMusicWebActivity.class));
		}

	}

	private void allMusic2List() {
		ArrayList<Music> checkedMusicList = new ArrayList<>();
		// For example, with 5 scanned tracks of which 2 are checked, the result list holds those 2
		// in scan order.
		for (int i = 0; i < musicList.size(); i++) {
			Music music = musicList.get(i);
			if (music.isChecked()) {
				checkedMusicList.add(music);
			}
		}
		Intent intent = new Intent();
		intent.putExtra("checked_music_list", checkedMusicList);
		intent.putExtra("music_list_type", currentMusicType);
		// The caller gets the picked tracks together with the category index, so it knows which
		// list to add them to.
		setResult(RESULT_OK, intent);
		Log.d("wxMusic", "checkSize : " + checkedMusicList.size() + "\n" + checkedMusicList.toString());
		finish();
	}

	private void checkAllClick(View v) {
		// By the time the click arrives the box has already toggled, so its new state is copied to
		// every track.
		CheckBox checkBox = (CheckBox) v;
		for (int i = 0; i < musicList.size(); i++) {
			Music music = musicList.get(i);
			music.setChecked(checkBox.isChecked());
		}
		// Without this refresh the row checkboxes would keep showing their old state.
		adapter.notifyDataSetChanged();

	}

}
