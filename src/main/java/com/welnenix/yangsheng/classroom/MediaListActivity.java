/*
 * Shows a pull-to-refresh list of lecture media from the classroom API. Tapping an item opens the
 * audio or video player, but only for a logged-in user. Pull-down and pull-up both go through
 * loadMediaList. It cancels any pending request, then sends a GET with the user name and a page
 * number. On success it either replaces the adapter contents and resets the page counter, or
 * appends the items and advances the counter. The single request field is shared by loading, the
 * response check and onDestroy, so each new load and the activity's destruction cancel the
 * previous request.
 */
package com.welnenix.yangsheng.classroom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.activity.LoginActivity;
import com.welnenix.yangsheng.classroom.adapter.MediaListAdapter;
import com.welnenix.yangsheng.classroom.model.Media;
import com.welnenix.yangsheng.classroom.net.ClassroomApi;
import com.welnenix.yangsheng.classroom.net.StringRequest;
import com.welnenix.yangsheng.classroom.util.CommonUtil;
import com.welnenix.yangsheng.util.UiUtils;
import com.welnenix.yangsheng.v2.R;
import com.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaListActivity extends Base2Activity
				implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
	private PullToRefreshListView mPullRereshView;
	private MediaListAdapter mMediaAdapter;
	private StringRequest mLoadPassedRequest;
	/**
	 * Page number sent on a load-more. It is set to 1 after a refresh that returns items and
	 * increased by one after each load-more that returns items. Empty or failed responses leave it
	 * unchanged.
	 */
	private int mPageNo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2(R.layout.clsroom_activity_media_list);
		setCaption(R.string.lecture);

		mPullRereshView = (PullToRefreshListView) findViewById2(R.id.pull_refresh_view);
		mMediaAdapter = new MediaListAdapter(this);
		mMediaAdapter.setList(new ArrayList<Media>());
		mPullRereshView.getRefreshableView().setOnItemClickListener(this);
		mPullRereshView.getRefreshableView().setAdapter(mMediaAdapter);
		mPullRereshView.setOnRefreshListener(this);

		// The first load takes the load-more path while mPageNo is 0. It sends page "0", and if
		// items arrive it increments mPageNo from 0 to 1, the same value a refresh would leave.
		loadMediaList(true);
	}

	@Override
	protected void onDestroy() {
		CommonUtil.cancelRequest(mLoadPassedRequest);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Logged-out users are sent to the login screen instead, and the tapped item is not
		// remembered for later.
		if (!MyApp.isLoginOK()) {
			startActivity(new Intent(this, LoginActivity.class));
			return;
		}

		playbackMedia((Media) parent.getAdapter().getItem(position));
	}

	private void playbackMedia(Media media) {
		if (media == null) {
			return;
		}

		// Media that reports neither audio nor video is silently ignored.
		if (media.isAudio()) {
			Intent intent = new Intent(this, AudioPlayerActivity.class);
			intent.putExtra("classroom.MEDIA_INFO", media);
			startActivity(intent);
		} else if (media.isVideo()) {
			Intent intent = new Intent(this, VideoPlayerActivity.class);
			intent.putExtra("classroom.MEDIA_INFO", media);
			startActivity(intent);
		}
	}

	private void showFailToast(boolean isLoadMore) {
		if (isLoadMore) {
			UiUtils.showToast(this, R.string.load_more_failure);
		} else {
			UiUtils.showToast(this, R.string.refresh_fail);
		}
	}

	private void loadMediaList(final boolean isLoadMore) {
		// Drops any request still in flight so a refresh and a load-more never both update the
		// list.
		CommonUtil.cancelRequest(mLoadPassedRequest);

		String url = "lecture/list?type=0";
		mLoadPassedRequest = new StringRequest(Request.Method.GET, ClassroomApi.getUrl(url),
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showFailToast(isLoadMore);
						mPullRereshView.onRefreshComplete();
					}
				},
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mPullRereshView.onRefreshComplete();
						// Skips the response if the current request field was cleared or
						// cancelled, for example by onDestroy.
						if (mLoadPassedRequest == null || mLoadPassedRequest.isCanceled()) {
							return;
						}

						MyLog.logd("Tag", "resp=" + response);
						try {
							JSONObject jobj = new JSONObject(response);
							// A missing "error" key reads as -1 and counts as failure; only 0
							// means success.
							int errno = jobj.optInt("error", -1);
							if (errno != 0) {
								showFailToast(isLoadMore);
								return;
							}

							JSONArray jarr = jobj.getJSONArray("data");
							ArrayList<Media> list = Media.createListFrom(jarr);
							// An empty page means the end of the data on load-more. On refresh it
							// means the list should now be empty.
							if (list == null || list.isEmpty()) {
								if (isLoadMore) {
									mPullRereshView.setHasMoreData(false);
								} else {
									mMediaAdapter.clear();
									mMediaAdapter.notifyDataSetChanged();
								}
								return;
							}

							if (!isLoadMore) {
								UiUtils.showToast(MediaListActivity.this, R.string.refresh_success);
								mMediaAdapter.clear();
								// Page 0 was just loaded, so the next load-more asks for page 1.
								mPageNo = 1;
							} else {
								mPageNo++;
							}

							mMediaAdapter.addAll(list);
							mMediaAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
							showFailToast(isLoadMore);
						}
					}
				}, 300, 300);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", MyApp.sUserInfo.mUsername);
		if (isLoadMore) {
			params.put("page", String.valueOf(mPageNo));
		} else {
			params.put("page", "0");
			// A refresh re-enables loading more, in case an earlier empty page turned it off.
			mPullRereshView.setHasMoreData(true);
		}
		mLoadPassedRequest.setParams(params);
		mLoadPassedRequest.submit();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMediaList(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadMediaList(true);
	}
}
