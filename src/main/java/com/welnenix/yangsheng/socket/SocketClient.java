/*
 * Client for the message server over a MINA TCP connection. Each request is packed as version
 * code, function id and UTF-8 JSON text, and the encoder adds the length prefix. Request-reply
 * calls such as logon, sendTo and getOfflineMsg register their function id with ClientHandler,
 * poll for the matching reply and parse its body into JSON, while the remaining send methods do
 * not wait for an answer. Unsolicited frames reach the MsgCallback, and idle or closed sessions
 * are passed on to the SessionCallback set here. connect must succeed before anything is sent,
 * because sendData refuses to write without a live session.
 */
package com.welnenix.yangsheng.socket;

import android.net.Uri;
import android.os.SystemClock;

import com.welnenix.yangsheng.MyApp;
import com.utils.MyLog;
import com.utils.PubFunc;

import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.service.IoConnector;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketClient implements ClientHandler.SessionCallback {
	public static final int FUNC_ID_LEN = 4;
	public static final int VERSION_CODE_LEN = 4;
	public static final int FUNC_LOGON = 2;
	public static final int FUNC_IDLE = 9;
	public static final int FUNC_SEND_TO = 10;
	public static final int FUNC_RECV_FROM = 11;
	public static final int FUNC_GET_OFFLINE_MSG = 12;
	public static final int FUNC_GET_OFFLINE_MSG_OK = 13;
	public static final int FUNC_QUESTION_ASK = 14;
	public static final int FUNC_QUESTION_ANSWER = 15;
	/**
	 * Up to 60 000 ms of polling for a reply.
	 */
	private static final long WAIT_ACK_TIMEOUT = 1000 * 60;
	/**
	 * Measured in seconds, as MINA idle times are.
	 */
	private static final int IDLE_TIME = 60 * 2;//在此时间内没有数据发送或接收，那么一个发呆事件被触发

	public static final String HOST = java.net.URI.create(com.network.TopWebService.SERVER_URL).getHost();
	/**
	 * If SERVER_URL has no explicit port, URI.getPort returns -1 and this becomes 0.
	 */
	public static final int  PORT = java.net.URI.create(com.network.TopWebService.SERVER_URL).getPort() + 1; // 消息 socket 在服务器端口加一
	IoConnector mConnector;
	IoSession mSession;
	ClientHandler mClientHandler;
	private ClientHandler.SessionCallback mSessionCallback;

	public SocketClient() {
		// 创建客户端连接器
		mConnector = new NioSocketConnector();
		mSession = null;
		mClientHandler = null;
		mSessionCallback = null;

		// 设置编解码器
		mConnector.getFilterChain().addLast(
				"welnenix",
				new ProtocolCodecFilter(new ActionScriptObjectFactory(Charset
						.forName("UTF-8"))));

		// The handler is installed before any connect, so every session this connector opens is
		// routed through it.
		mClientHandler = new ClientHandler(mConnector.getManagedSessions());
		mConnector.setHandler(mClientHandler);
	}
	
	public boolean connect(String host, int port) {
		try {
			ConnectFuture cf = mConnector.connect(new InetSocketAddress(host, port));
			// Blocks until the connect attempt ends; on failure getSession throws a
			// RuntimeIoException, which is caught below and yields false without logging.
			cf.awaitUninterruptibly();
			mSession = cf.getSession();
			mClientHandler.setSessionCallback(this);
			IoSessionConfig cfg = mSession.getConfig();
			cfg.setUseReadOperation(true);
			cfg.setIdleTime(IdleStatus.BOTH_IDLE, IDLE_TIME);//两分钟没有数据发生，则发送一个idle事件
			// MINA takes this write timeout in seconds.
			cfg.setWriteTimeout(10);//写操作的超时时间
			return true;
		}catch (RuntimeIoException e) {
		} catch (Exception e) {
			MyLog.logException(e);
		}

		return false;
	}
	
	/**
	 * Only checks that a session object is held; onServiceClosed and closeSocket both set it to
	 * null.
	 */
	public boolean isConnected() {
		if(mSession != null) {
			return true;
		}
		return false;
	}

	/**
	 * 通过连接关闭，使用这方法后，再connect才有效
	 */
	public void closeSocket() {
		if(mSession == null)
			return;

		//关闭接收通知
		mClientHandler.setSessionCallback(null);
		// The session callback was removed just above, so this deliberate close is not reported
		// through onServiceClosed.
		mSession.close(true);
		mSession.getCloseFuture().awaitUninterruptibly();
		mSession = null;
	}

	public void destroy() {
		// After dispose, the connector cannot open new connections.
		mConnector.dispose();
	}

	@Override
	public void onServiceClosed() {
		// Called through ClientHandler when the session closes; nulling mSession makes isConnected
		// false and stops both sendData and any reply wait in progress.
		mSession = null;
		if(mSessionCallback != null) {
			mSessionCallback.onServiceClosed();
		}
	}

	@Override
	public void onSessionIdle() {
		if(mSessionCallback != null) {
			mSessionCallback.onSessionIdle();
		}
	}
	public void setSessionCallback(ClientHandler.SessionCallback cb) {
		mSessionCallback = cb;
	}
	public JSONObject getResult(int funcId, IoBuffer buff) {
		// The reply buffer was rewound to 0, so this reads its function id; the remaining bytes
		// are the body, decoded with the default charset.
		int id = buff.getInt();
		if (id != funcId)
			return null;
		byte[] bytes = new byte[buff.remaining()];
		buff.get(bytes);
		String ret = new String(bytes);
		//try to cvt to json
		JSONObject js = null;
		try {
			js = new JSONObject(ret);
		} catch (JSONException e) {
			MyLog.logException(e);
			js = null;
		}
		return js;
	}

	/**
	 * Returns the reply buffer when wait is true and a reply arrives in time; otherwise it returns
	 * null.
	 */
	private IoBuffer sendData(int funcId, String data, boolean wait) {
		int len1 = 0, len2 = 0;
		IoBuffer value = null;
		byte[] contents = null;

		// The shared field is read once into a local, so a concurrent onServiceClosed cannot null
		// it between the check and the write.
		IoSession session = mSession;
		if(session == null || !session.isConnected()) {
			MyLog.loge("sendData error, mSession: " + session);
			return null;
		}
		if (wait) {
			// The reply id is registered before writing, so a fast reply cannot slip through to
			// the MsgCallback instead.
			mClientHandler.setAckFuncId(funcId);
		}

		// The header is 8 bytes, made of the version code and the function id; for example, a
		// 20-byte body gives a 28-byte PackData, and the encoder then sends 32 bytes.
		len1 = VERSION_CODE_LEN + FUNC_ID_LEN;
		if(data != null) {
			try {
				contents = data.getBytes("utf-8");
				len2 = contents.length;
			} catch (UnsupportedEncodingException e) {
				MyLog.logException(e);
			}
		}
		PackData pd = new PackData(len1 + len2);
		pd.writeInt(MyApp.getVersionCode());
		pd.writeInt(funcId);
		if(contents != null) {
			pd.writeBytes(contents);
		}
		WriteFuture wf = session.write(pd);
		if(wf != null) {
			// Waits up to 6 seconds for the write to finish; its outcome is not checked.
			wf.awaitUninterruptibly(6, TimeUnit.SECONDS);
		}
		if (wait) {
			long tryWait = 0;
			// Polls every 200 ms and stops after 301 sleeps (60 200 ms) or as soon as the session
			// is gone; in either case value stays null.
			while (true) {
				value = mClientHandler.getAck();
				if (value != null) {
					break;
				}
				SystemClock.sleep(200);
				tryWait += 200;
				if (tryWait > WAIT_ACK_TIMEOUT) {
					MyLog.log("Timeout when wait, break.......");
					break;
				}

				session = mSession;
				if(session == null || !session.isConnected()) {
					MyLog.log("mSession error when wait, break.......");
					break;
				}
			}

		} else {
			value = null;
		}
		return value;
	}

	public void setMsgCallback(ClientHandler.MsgCallback cb) {
		mClientHandler.setMsgCallback(cb);
	}

	public int logon(String name, String passwd, String deviceId, String identity, boolean justRetry) {
		// -101 is returned for any local failure: the JSON could not be built, no reply came, the
		// reply would not parse, or it lacked an integer error field.
		int ret = -101;
		IoBuffer value = null;
		JSONObject json = null;
		String data = null;
		JSONObject js = new JSONObject();
		try {
			js.put("username", name);
			js.put("passwd", PubFunc.toMd5(passwd));
			js.put("device_id", deviceId);
			js.put("identity", identity);
			js.put("justRetry", justRetry);
			data = js.toString();
		} catch (JSONException e1) {
			MyLog.logException(e1);
			return ret;
		}
		value = sendData(FUNC_LOGON, data, true);
		if (value == null) {
			return ret;
		}
		json = getResult(FUNC_LOGON, value);
		if (json == null) {
			return ret;
		}
		try {
			ret = json.getInt("error");
		} catch (JSONException e) {
			MyLog.logException(e);
		}
		return ret;
	}

	public JSONObject sendTo(String dst, String text) {
		IoBuffer value = null;
		JSONObject json = null;
		String data = null;
		
		JSONObject js = new JSONObject();
		try {
			js.put("another", dst);
			// Uri.encode percent-encodes the text, so non-ASCII characters travel as ASCII escapes
			// inside the JSON.
			js.put("msg", Uri.encode(text));
			data = js.toString();
		} catch (JSONException e1) {
			MyLog.logException(e1);
			return null;
		}

		value = sendData(FUNC_SEND_TO, data, true);
		if (value == null) {
			return null;
		}
		json = getResult(FUNC_SEND_TO, value);
		return json;
	}

	public JSONObject getOfflineMsg() {
		IoBuffer value = null;
		JSONObject json = null;
		value = sendData(FUNC_GET_OFFLINE_MSG, null, true);
		if (value == null) {
			return null;
		}
		json = getResult(FUNC_GET_OFFLINE_MSG, value);
		return json;
	}

	public void getOfflineMsgOK(String type, String id) {
		JSONObject js = new JSONObject();
		String data = null;
		try {
			js.put("type", type);
			js.put("id", id);
			data = js.toString();
		} catch (JSONException e1) {
			MyLog.logException(e1);
			return;
		}

		// Nothing waits for an answer here; sendData returns null as soon as the write has been
		// awaited.
		sendData(FUNC_GET_OFFLINE_MSG_OK, data, false);
	}

	public void sendIdle() {
		// A single-space body gives a 9-byte packet: 8 header bytes plus one byte of body.
		sendData(FUNC_IDLE, " ", false);
	}

	public void sendQuestionAsk(String line, String appointedDoctor) {
		JSONObject js = new JSONObject();
		String data = null;
		try {
			js.put("qid", line);
			// The doctor key is present only when a doctor is given.
			if(appointedDoctor != null) {
				js.put("doctor", appointedDoctor);
			}
			data = js.toString();
		} catch (JSONException e1) {
			MyLog.logException(e1);
			return;
		}
		sendData(FUNC_QUESTION_ASK, data, false);

	}

	/**
	 * other must not be null; its entries become keys other0, other1 and so on, in list order.
	 */
	public void sendQuestionAnswer(String qid, String answer, ArrayList<String> other) {
		JSONObject js = new JSONObject();
		String data = null;
		int size = other.size();
		try {
			js.put("qid", qid);
			js.put("author", answer);
			for (int i = 0; i < size; i++) {
				js.put("other" + i, other.get(i));
			}
			data = js.toString();
		} catch (JSONException e1) {
			MyLog.logException(e1);
			return;
		}
		sendData(FUNC_QUESTION_ANSWER, data, false);
	}
}
