/*
 * Models one scheduled audio or video lecture, parsed from server JSON and shown as a TYPE_MEDIA
 * row. Its waiting, living or played state is computed from startTime and endTime against
 * MyClock.now(). detectStateChange queues Handler messages for the next transition and reports it
 * through OnStateChangeListener; undetectStateChange cancels them. The listener and handler are
 * transient, so a deserialized copy has neither until they are set again.
 */
package com.welnenix.yangsheng.classroom.model;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.welnenix.yangsheng.classroom.util.MyClock;
import com.welnenix.yangsheng.util.DateUtils;
import com.utils.MyLog;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Media implements Serializable, PinnedSectionItem {

	private static final int MSG_DETECT_LIVE = 1;
	private static final int MSG_DETECT_PLAYED = 2;

	public enum State {LIVING, WAITING, PLAYED }

	public interface OnStateChangeListener {
		public void onPlayStateChange(Media media, State oldState, State newState);
		public void onSubsceiberNumChanged(int count);
		public void onSubscribeChanged();
	}

	private static final long serialVersionUID = 3128560359597803152L;
	private String id;
	private String title;
	private String thumbUrl;
	private String playUrl;
	private String shareUrl;
	private Date startTime;
	private Date endTime;
	private String mimeType;
	private UserItem lecturer;
	private String summary;
	private int numFollows;
	private int numSubscribers;
	private int numPlayTimes;
	private boolean isSubscribed;
	private MediaDetail details;
	private transient OnStateChangeListener mListener;
	private transient Handler handler;

	/**
	 * Optional fields default to empty strings or 0. play_start_time and time_length are required:
	 * a missing key or a start time DateUtils cannot parse surfaces as JSONException.
	 */
	public static Media createFrom(JSONObject json) throws JSONException {
		Media media = new Media();
		media.id = json.optString("id", "");
		media.title = json.optString("title", "");
		media.thumbUrl = json.optString("picture_url", "");
		media.playUrl = json.optString("data_url", "");
		media.summary = json.optString("content", "");
		int subscribed = json.optInt("ifRemind", 0);
		media.isSubscribed = subscribed != 0 ;
		media.numPlayTimes = json.optInt("point_num", 0);
		media.numFollows = json.optInt("see_num", 0);
		media.numSubscribers = json.optInt("remind_num", 0);
		
		String starttime = json.getString("play_start_time");
		try {
			media.startTime = DateUtils.str2date(starttime);
			long lengthMillis = json.getLong("time_length");
			// time_length is added as milliseconds; a start of 10:00 with 3600000 gives an end of
			// 11:00.
			media.endTime = new Date(media.startTime.getTime() + lengthMillis);
		} catch (ParseException e) {
			throw new JSONException("invalid time format");
		}
		int mediaType = json.optInt("type",-1);
		if ( mediaType== 0) {
			media.setMimeType("audio/*");
		} else if(mediaType==1){
			media.setMimeType("video/*");
		}
		
		media.lecturer = new UserItem();
		String lectureName=json.optString("author", "");
		media.lecturer.setRealName(lectureName);
		return media;
	}

	/**
	 * A null or empty array returns null, not an empty list, and one malformed element fails the
	 * whole call.
	 */
	public static ArrayList<Media> createListFrom(JSONArray array) throws JSONException {
		if (array == null || array.length() == 0) {
			return null;
		}
		ArrayList<Media> medias = new ArrayList<Media>();
		for (int i = 0; i < array.length(); i++) {
			medias.add(Media.createFrom(array.getJSONObject(i)));
		}
		return medias;
	}
	/**
	 * @return true if this mediaItem is an audio content
	 */
	public boolean isAudio() {
		if (TextUtils.isEmpty(mimeType)) {
			return false;
		}
		Pattern pattern = Pattern.compile("audio/.+");
		return pattern.matcher(mimeType).matches();
	}

	/**
	 * @return true if this mediaItem is video content
	 */
	public boolean isVideo() {
		if (TextUtils.isEmpty(mimeType)) {
			return false;
		}
		Pattern pattern = Pattern.compile("video/.+");
		return pattern.matcher(mimeType).matches();
	}

	@Override
	public int hashCode() {
		// Identity is the id alone. createFrom sets it to at least the empty string, and hashCode
		// and equals require it to be non-null.
		return id.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof Media)) {
			return false;
		}
		Media m = (Media) o;
		return id.equals(m.id);
	}

	/**
	 * @return true if this media is playing or played
	 */
	public boolean isReadyToPlay() {
		return getState() != State.WAITING;
	}

	/**
	 * @return true if this media is living
	 */
	public boolean isLive() {
		return getState() == State.LIVING;
	}

	/**
	 * detect the state changes of this media
	 */
	public void detectStateChange() {
		// Played media never changes state again, so nothing is queued.
		State state = getState();
		if (state == State.PLAYED) {
			MyLog.logd("media", "--on need to detect--");
			return;
		}
		if (handler == null) {
			// The Handler is created lazily and bound to the looper of the thread that first calls
			// this method.
			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					undetectStateChange();
					switch (msg.what) {
					case MSG_DETECT_LIVE:
						if (mListener != null) {
							mListener.onPlayStateChange(Media.this, State.WAITING, State.LIVING);
						}
						// After going live, the end message is queued a full duration later
						// (endTime minus startTime), measured from the live message rather than
						// from the clock.
						handler.sendEmptyMessageDelayed(MSG_DETECT_PLAYED, getEndTime().getTime() - getStartTime().getTime());
						break;
					case MSG_DETECT_PLAYED:
						if (mListener != null) {
							mListener.onPlayStateChange(Media.this, State.LIVING, State.PLAYED);
						}
						break;
					default:
						break;
					}
				}

			};
		}
		// Clears any pending message, so repeated calls leave only one transition queued.
		undetectStateChange();
		int what = MSG_DETECT_LIVE;
		long delay = 0;
		switch (state) {
		case WAITING:
			what = MSG_DETECT_LIVE;
			// Example: a start five minutes away gives a delay of 300000 ms before MSG_DETECT_LIVE
			// fires.
			delay = getStartTime().getTime() - MyClock.now().getTime();
			break;
		case LIVING:
			what = MSG_DETECT_PLAYED;
			delay = getEndTime().getTime() - MyClock.now().getTime();
			break;
		}
		this.handler.sendEmptyMessageDelayed(what, delay);
	}

	/**
	 * cancel detecting play state change
	 */
	public void undetectStateChange() {
		if (handler != null) {
			handler.removeMessages(MSG_DETECT_LIVE);
			handler.removeMessages(MSG_DETECT_PLAYED);
		}
	}

	public State getState() {
		// Media without both times counts as played.
		if (this.startTime == null || this.endTime == null) {
			return State.PLAYED;
		}
		Date now = MyClock.now();
		if (now.before(this.startTime)) {
			return State.WAITING;
		}
		// Both bounds are exclusive: a now exactly equal to startTime or endTime falls through to
		// PLAYED.
		if (now.after(this.startTime) && now.before(endTime)) {
			return State.LIVING;
		}
		return State.PLAYED;
	}

	public void setListener(OnStateChangeListener listener) {
		this.mListener = listener;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public UserItem getLecturer() {
		return lecturer;
	}

	public void setLecturer(UserItem lecturer) {
		this.lecturer = lecturer;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public int getNumFollows() {
		return numFollows;
	}

	public void setNumFollows(int numFollows) {
		this.numFollows = numFollows;
	}

	public void setDetails(MediaDetail details) {
		this.details = details;
	}

	public MediaDetail getDetails() {
		return details;
	}

	public void setSubscribed(boolean isSubscribed) {
		this.isSubscribed = isSubscribed;
	}

	public boolean isSubscribed() {
		return isSubscribed;
	}

	public int getNumSubscribers() {
		return numSubscribers;
	}

	public void setNumSubscribers(int numSubscribers) {
		// The listener hears only real changes; setting the same count again is silent.
		if (this.numSubscribers != numSubscribers) {
			this.numSubscribers = numSubscribers;
			if (mListener != null) {
				mListener.onSubsceiberNumChanged(numSubscribers);
			}
		}
	}

	public int getNumPlayTimes() {
		return numPlayTimes;
	}

	public void setNumPlayTimes(int numPlayTimes) {
		this.numPlayTimes = numPlayTimes;
	}

	@Override
	public int getType() {
		return PinnedSectionItem.TYPE_MEDIA;
	}

}
