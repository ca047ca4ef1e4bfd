package com.welnenix.yangsheng.bean;

public class PulledMessageBean {

	private static final String TAG = "PulledMessageBean";

	public String id;
	public String uid;			// sender uid
	public String is_doctor;
	public String type;			// message type
	public String url;			// picture address
	public String thumb_url;	// thumb picture
	public String timelength;	// timelength: voice data
	public String qid;			// question id
	public String ctime;		// sending time
	public String content;		// message content
}
