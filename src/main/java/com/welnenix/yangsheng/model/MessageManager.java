/*
 * Keeps the chat socket session alive and routes messages through it. onLogin opens the message
 * database, creates the socket client and schedules a reconnect. doReconnect runs on a worker
 * thread, connects and logs on, then starts one task that pulls and acknowledges offline messages
 * and another that drains the outgoing queue. Socket data, push messages and offline messages all
 * end in dispatchRecvMsg, which stores some and hands each one to the listeners. onLogout cancels
 * the schedule and closes the socket and the database.
 */
package com.welnenix.yangsheng.model;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.database.MessageDB;
import com.welnenix.yangsheng.socket.ClientHandler;
import com.welnenix.yangsheng.socket.SocketClient;
import com.welnenix.yangsheng.util.MachineInfoUtil;
import com.welnenix.yangsheng.util.MessageItem;
import com.utils.MyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.mina.core.buffer.IoBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager implements ClientHandler.SessionCallback, ClientHandler.MsgCallback {
	
    private static final int EVENT_SERVICE_CLOSED = 106;
    private static final int EVENT_MSG_IDLE = 119;
    private static final int EVENT_MSG_onServiceClosed = 1000;
    private static final int EVENT_MSG_onSessionIdle = 1001;
    private static final int EVENT_MSG_procMsgList = 1002;
    
    /**
     * First reconnect delay in ms, also restored after an offline fetch that did some work, and
     * the lower bound of the random delay.
     */
    private static final int FIRST_POST_TIME 	= 5 * 1000; 

    private static final int LESS_POST_TIME 	= 100;
    private static final int POST_TIME_STEP 	= 10 * 1000; 	
    /**
     * tryToReconnect raises the delay to this value after each scheduling; it is also the
     * exclusive upper bound of the random delay for non-doctors.
     */
    private static final int MAX_POST_TIME 		= 40 * 1000;
    
	private Context mContext = null;
	private MessageDB mMsgDb = null;
	private List<OnMessageListener> mOnMessageListenerList = new ArrayList<MessageManager.OnMessageListener>();
	
	private SendMsgList mSendMsgList = new SendMsgList();
	/**
	 * Set and cleared on the main thread by SendMsgListTask's pre and post hooks; it blocks a
	 * second send task and stops an idle session from being closed mid-send.
	 */
	private boolean mIsProcessingSendMsgList = false;
	
	private Handler mSessionHandler = null;
	private Runnable mSessionRunnable = null;
	private int mReconnectTime = 0;
	private boolean mIsTrying = false;
	
	/**
	 * Zero until the first logon, so the first logon is never treated as a quick retry.
	 */
	private long mLastLogonOKTime = 0;
	
	/**
	 * Socket callbacks are posted here, so reconnect and idle handling run on the looper of the
	 * thread that built this manager.
	 */
	private Handler mMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case EVENT_MSG_onServiceClosed:
					randomConnectTime();
					tryToReconnect();
					break;
					
				case EVENT_MSG_onSessionIdle:
					if (!mIsProcessingSendMsgList)
						closeSocketAndRetry();
					break;
					
				case EVENT_MSG_procMsgList:
					procSendList();
					break;
					
				default:
					break;
			}
		}
	};
	
	public MessageManager(Context context) {
    	mContext = context;
    }
	
	public static interface OnMessageListener {
		public void onReceived(RecvMsgItem recvMsgItem);
		public void onMessageClear(String another);
	}
	
	/**
	 * Null and already registered listeners are ignored, so each listener is told once per
	 * message.
	 */
	public void addMessageListener (OnMessageListener listener) {
		if (null!=listener && !mOnMessageListenerList.contains(listener))
			mOnMessageListenerList.add(listener);
	}
	
	public void removeMessageListener (OnMessageListener listener) {
		if (null!=listener)
			mOnMessageListenerList.remove(listener);
	}
	
	/**
	 * Must run before any database method below, since they use mMsgDb without a null check.
	 */
	public void onLogin() {
        mMsgDb = new MessageDB(mContext);
        getSocketClient();
        resetConnectTime();
        tryToReconnect();
	}
	
	public void onLogout() {
        if (mSessionHandler != null) {
        	mSessionHandler.removeCallbacks(mSessionRunnable);
        }
        closeSocketClient();
        if (mMsgDb!=null){
        	mMsgDb.close();
        	mMsgDb=null;
        }
	}
	
	public void destroy() {
		onLogout();
	}
	
	public class RecvMsgItem {
        public int mType = 0;
        public String mMsgId = null;
        public String mOther = null;
		public String mTime = null;
		public String mMessage = null;
	}
	
	/**
	 * Frame layout is a 4-byte int type followed by a JSON body read with the default charset;
	 * unparsable bodies are dropped, and the frame type is copied into the JSON as "type" before
	 * dispatch.
	 */
	@Override
	public void procRecvData(IoBuffer data) { // 受到消息
		int type = data.getInt();
		
		byte[] body = new byte[data.remaining()];
		data.get(body);
		
		String content = new String(body);		
		
		JSONObject jobj = null;
		try {
			jobj = new JSONObject(content);
		} catch (JSONException e) {}
		
		if (jobj == null)
			return;
		
		try {
			if ((type == SocketClient.FUNC_RECV_FROM) || (type == SocketClient.FUNC_QUESTION_ASK) || (type == SocketClient.FUNC_QUESTION_ANSWER)) {
				jobj.put("type", type);
				procRecvMsg(jobj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps the push "type" string to a number, "ask" to 14 and "answer" to 15; any other push is
	 * ignored. The JSON is changed in place.
	 */
	public void onRecvPushMessage(JSONObject jobj) { // 受到消息
		if (jobj==null)
			return;
		
		try {
			String pushType = jobj.optString("type", "");
			
			int msgType = 0;
			if (pushType.equals("ask"))
				msgType = 14;
			else if (pushType.equals("answer"))
				msgType = 15;
            else
				return;
			
			jobj.put("type", msgType);
			procRecvMsg(jobj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void procRecvMsg (JSONObject jo) {
		dispatchRecvMsg(jo);
	}
	
	/**
	 * Needs "another", "time", "msg" and "type"; a missing key raises JSONException and the
	 * message is dropped before storage or listeners. Listeners run on the caller's thread, which
	 * is a worker thread when GetOfflineMsgTask calls in.
	 */
	private void dispatchRecvMsg (JSONObject jo) {
		try {
			String another = jo.getString("another");
			String time = jo.getString("time");
			String content = jo.getString("msg");
			int type = jo.getInt("type");
			
			String decodedContent = Uri.decode(content);

			// only type 11 messages are stored in the local database
			String msgID = "";
			// For other types msgID stays "" and listeners get that instead of a database id.
			if (type==SocketClient.FUNC_RECV_FROM)
				msgID = mMsgDb.add(another, time, decodedContent);
			
			RecvMsgItem recvMsgItem = new RecvMsgItem();
			recvMsgItem.mType = type;
			recvMsgItem.mMsgId = msgID;
			recvMsgItem.mOther = another;
			recvMsgItem.mTime = time;
			recvMsgItem.mMessage = decodedContent;
			
			for (OnMessageListener listener : mOnMessageListenerList)
				listener.onReceived(recvMsgItem);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * These delegates throw NullPointerException before onLogin or after onLogout, while mMsgDb is
	 * null.
	 */
	public boolean setHasRead (String another) {
		return mMsgDb.setHasRead(another);
	}
	
	public int getTotalNum (String username) {
		return mMsgDb.getTotalNum(username);
	}
	
	public int getTotalNotReadNum (String username) {
		return mMsgDb.getTotalNotReadNum(username);
	}
	
	public int getTotalNotReadUserNum() {
		return mMsgDb.getTotalNotReadUserNum();
	}
	
	public int getTotalNotReadNum() {
		return mMsgDb.getTotalNotReadNum();
	}
	
	public ArrayList<MessageItem> getNotReadList(String another) {
		return mMsgDb.getNotReadList(another);
	}
	
	public ArrayList<MessageItem> getList(String another, int first, int end) {
		return mMsgDb.getList(another, first, end);
	}
	
	public String addMine (String another, String time, String content) {
		return mMsgDb.addMine(another, time, content);
	}
	
	public ArrayList<MessageItem> getLastOneList() {
		return mMsgDb.getLastOneList();
	}
	
	public ArrayList<MessageItem> getRecentList(String another, int numLastes) {
		return mMsgDb.getRecentList(another, numLastes);
	}
	
	public boolean delete(String userName) {
		return mMsgDb.delete(userName);
	}
	
	/**
	 * Listeners are told after the clear whatever its result.
	 */
	public boolean clear (String userName) {
		boolean ret = mMsgDb.clear(userName);
		
		for (OnMessageListener listener : mOnMessageListenerList)
			listener.onMessageClear(userName);
		
		return ret;
	}
	
	
	/////////////////////////////////////////
	//////
	//////  Socket
	//////
	/////////////////////////////////////////
	private SocketClient mSocketClient = null;	
	
	public SocketClient getSocketClient() {
		if (mSocketClient==null)
			initSocketClient();
		
		return mSocketClient;
	}
	
	private void initSocketClient () {
		mSocketClient = new SocketClient();
		mSocketClient.setSessionCallback(this);
		mSocketClient.setMsgCallback(this);
	}
	
	private void closeSocketClient () {
		if (null!=mSocketClient) {				
			mSocketClient.closeSocket();
			mSocketClient.destroy();
			
			mSocketClient = null;
		}
	}
	
	/**
	 * Doctors never take this path. The client is only closed, not destroyed, so the reconnect
	 * reuses it.
	 */
	private void closeSocketAndRetry () {
		if (MyApp.sUserInfo.isDoctor())
			return;
		
		if (null!=mSocketClient) {				
			mSocketClient.closeSocket();
		}
		
		tryToReconnect();
	}
	
	@Override
	public void onServiceClosed() { 
		MyLog.log("------- onServiceClosed -------");
		
		postMessage (EVENT_MSG_onServiceClosed, 0, 0);
	}

	@Override
	public void onSessionIdle() { 
		MyLog.log("------- onSessionIdle -------");
		
		postMessage (EVENT_MSG_onSessionIdle, 0, 0);
	}
	
	/**
	 * 1. connect
	 * 2. logon
	 */
	public boolean ensureLogin() {
		// Returns true at once if connected. Otherwise connects and logs on; justRetry is true
		// when the last good logon was at most 50000 ms ago (30000 ms ago gives true, 60000
		// false), and that time is refreshed only on success.
		if (mSocketClient==null)
			return false;
		
		if (!mSocketClient.isConnected()) {
			int result = 0;
			if (!mSocketClient.connect(SocketClient.HOST, SocketClient.PORT)) {
				MyLog.log("Connect error...");
				result = -102;
			} else {
				long delta = System.currentTimeMillis() - mLastLogonOKTime;
				boolean justRetry = (delta > 50000) ? false : true;
				MyLog.log("Ready to logon...dt: " + delta + ", justRetry: " + justRetry);
				String devId = MachineInfoUtil.getAndroidDeviceID(mContext);
				result = mSocketClient.logon(MyApp.sUserInfo.mUsername, MyApp.sUserInfo.mPasswd, devId, MyApp.sUserInfo.getIdentity(), justRetry);
			}
			
			MyLog.log("Connect result: " + result);
			
			// -8 is also treated as a successful logon
			if (result!=0  && result!=-8)
				return false;
			
			mLastLogonOKTime = System.currentTimeMillis();
		}
		
		return true;
	}
	
	private void postMessage (int msgId, int interval, Object data) { // 处理消息msg
		mMsgHandler.sendMessageDelayed(mMsgHandler.obtainMessage(msgId, data), interval);
	}
 
	private void resetConnectTime() {
		mReconnectTime = FIRST_POST_TIME;
	}
	
	/**
	 * Non-doctor: 5000 + nextInt(35000) gives 5000 to 39999 ms; doctor: bound 55000 gives 5000 to
	 * 54999 ms.
	 */
	private void randomConnectTime() {
		Random random = new Random();
		int time = (MyApp.sUserInfo.isDoctor()) ? (MAX_POST_TIME + 15000) : MAX_POST_TIME;
		mReconnectTime = FIRST_POST_TIME + random.nextInt(time - FIRST_POST_TIME); // 5秒～～MAX_POST_TIME 之间随机
	}
	
	/**
	 * Schedules nothing unless the app reports a good login. Handler and runnable are built on
	 * first use and kept until a successful reconnect clears them; each run starts a new thread
	 * for doReconnect.
	 */
	private void tryToReconnect () {
		if (!MyApp.isLoginOK())
			return;
		
		MyLog.log("tryToReconnect.start..." + "mReconnectTime: " + mReconnectTime);
		
		if (null == mSessionHandler) {
			mSessionHandler = new Handler();
			mSessionRunnable = new Runnable() {
				
				@Override
				public void run() {
					new Thread() {
						public void run() {
							doReconnect();
						}
					}.start();
				}
			};
		}
		
		mSessionHandler.postDelayed(mSessionRunnable, mReconnectTime);

		// After login the delays run 5 s, then 40 s for every later attempt; a random delay above
		// 40 s (doctors) is kept.
		if (mReconnectTime < MAX_POST_TIME) {
			mReconnectTime = MAX_POST_TIME;
		}
		
		return;
	}

	private synchronized void doReconnect() {
		// A successful reconnect nulls mSessionHandler, so a run waiting on the lock returns here.
		if (null == mSessionHandler)
			return;
		
		if (mIsTrying) {
			MyLog.log("tryToReconnect...has last task doing...");
			 mSessionHandler.postDelayed(mSessionRunnable, mReconnectTime);
			return;
		}
		
		mIsTrying = true;
		MyLog.log("start doReconnect...");
		
		if (ensureLogin()) {
			// Dropping the handler ends the retry loop; the next tryToReconnect builds a new one.
			mSessionHandler.removeCallbacks(mSessionRunnable);
			mSessionHandler = null;
			mSessionRunnable = null;
		
			// Passing the queued send count keeps the offline task's total above zero when
			// outgoing work is pending, so the connection is not dropped as idle.
			startGetOfflineMsg(mSendMsgList.size());
			startSendMsgListTask();		

			mIsTrying = false;
		} else {
			MyLog.log("...ensureLogin fail..." + "mReconnectTime: " + mReconnectTime);
			mIsTrying = false;
			mSessionHandler.postDelayed(mSessionRunnable, mReconnectTime);

			 if (mReconnectTime < MAX_POST_TIME) {
				 mReconnectTime = MAX_POST_TIME;
			 }

		}
	}

	public void startGetOfflineMsg(int postSentNum) {
		new GetOfflineMsgTask().execute(postSentNum);
	}

	public void startSendMsgListTask() {
		if (!mIsProcessingSendMsgList && mSendMsgList.size() > 0)
			new SendMsgListTask().execute();
	}

	////////////////////////////////////////////////
	//////
	//////  业务
	//////
	////////////////////////////////////////////////
	
	// 发送信息
	private void procSendList () {
		// Sends now if connected; otherwise a successful reconnect starts the send task.
		if (mSocketClient != null && mSocketClient.isConnected())
			startSendMsgListTask();
		else
			tryToReconnect();
	}

	public void sendQuestionMessage(String content) {
		sendQuestionMessage(content, null);
	}
	
	/**
	 * A null time leaves mPara2 null.
	 */
	public void sendQuestionMessage(String content, String time) {
		SendMsgItem msg = new SendMsgItem();
		msg.mType = SocketClient.FUNC_QUESTION_ASK;
		msg.mPara1 = content;
		
		if (time!=null)
			msg.mPara2 = time;
		
		mSendMsgList.add(msg);
		
		// checkSendList
		postMessage(EVENT_MSG_procMsgList, 0, 0);
	}
	
	/**
	 * Null content or time drops the request silently; another is not checked.
	 */
	public void sendAnswerMessage(String another, String content, ArrayList<String> time) {
		if (null==content || null==time)
			return;
	
		SendMsgItem msg = new SendMsgItem();
		msg.mType = SocketClient.FUNC_QUESTION_ANSWER;
		msg.mPara1 = another;
		msg.mPara2 = content;
		msg.mPara3 = time;
		
		mSendMsgList.add(msg);
		
		// checkSendList
		postMessage(EVENT_MSG_procMsgList, 0, 0);
	}
	
	/**
	 * mType picks the socket call; mPara1 to mPara3 hold its arguments in the order
	 * SendMsgListTask casts them.
	 */
	public class SendMsgItem {
		int mType = 0;
		Object mPara1 = null;
		Object mPara2 = null;
		Object mPara3 = null;
		Object mPara4 = null;
		Object mPara5 = null;
	}
	
	/**
	 * Every access locks mSyncObj, since callers add items while SendMsgListTask reads and removes
	 * them on a worker thread.
	 */
	private class SendMsgList {
		private Object mSyncObj = new Object();
		private ArrayList<SendMsgItem> mMsgList = new ArrayList<MessageManager.SendMsgItem>();
		
		public void add (SendMsgItem item) {
			synchronized (mSyncObj) {
				mMsgList.add(item);
			}
		}
		
		public void remove (SendMsgItem item) {
			synchronized (mSyncObj) {
				mMsgList.remove(item);
			}
		}
		
		public void remove (int index) {
			synchronized (mSyncObj) {
				mMsgList.remove(index);
			}
		}
		
		public SendMsgItem getFirst() {
			synchronized (mSyncObj) {
				if (mMsgList.size()>0)
					return mMsgList.get(0);
					
				return null;
			}
		}
		
		public void clear() {
			synchronized (mSyncObj) {
				mMsgList.clear();
			}
		}
		
		public int size() {
			synchronized (mSyncObj) {
				return mMsgList.size();
			}
		}
	}

	private class SendMsgListTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mIsProcessingSendMsgList = true;
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			int total = 0;
			SocketClient socketClient = mSocketClient;
			
			// The head is sent before removal, so it stays queued if the socket drops first; the
			// loop ends on an empty queue or a lost connection. Items of any other type are
			// removed unsent but counted.
			while (true) {
				
				SendMsgItem item = mSendMsgList.getFirst();
				
				// 连接断开时留在队列里, 重连后再发
				if (null==item || !socketClient.isConnected())
					break;
				
				total++;
				
				switch (item.mType) {
					case SocketClient.FUNC_QUESTION_ASK: {
						socketClient.sendQuestionAsk((String) item.mPara1, (String) item.mPara2);
					}
					break;
					
					case SocketClient.FUNC_QUESTION_ANSWER: {
						socketClient.sendQuestionAnswer((String) item.mPara1, (String) item.mPara2, (ArrayList<String>) item.mPara3);
					}
					break;
				}
				mSendMsgList.remove(item);
			}
						
			return total;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			mIsProcessingSendMsgList = false;
		}
	}
	
	private class GetOfflineMsgTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			SocketClient socketClient = mSocketClient;
			int total = 0;
			total += params[0];
			
			// Fetches until the server returns nothing or an entry without "id"; each one is
			// dispatched, then acknowledged with its type and id.
			while (true) {
				JSONObject jobj = socketClient.getOfflineMsg();
				
				if (jobj!=null && jobj.has("id")) {
					total++;
					procRecvMsg (jobj);
					
					String id = "";
					String type = "";
					
					try {
						type = jobj.optString("type", "");
						id = jobj.getString("id");
						socketClient.getOfflineMsgOK(type, id);		
					} catch (JSONException e) {
						MyLog.logException(e);
					}
				} else {
					break;
				}
			}
			
			return total;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			MyLog.log("......GetOfflineMsgTask result: " + result);
			
			// 0 means nothing queued and nothing offline, so the session is closed and retried;
			// any work resets the delay to 5000 ms.
			if (result==0)
				closeSocketAndRetry();
			else if (result>0)
				resetConnectTime();	
		}
	}
}
