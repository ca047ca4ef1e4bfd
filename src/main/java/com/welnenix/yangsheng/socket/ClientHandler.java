/*
 * Receives decoded PackData frames from MINA and routes each one by its leading 4-byte function
 * id. A frame whose id matches the one registered with setAckFuncId is kept as the pending reply,
 * which a waiting caller polls through getAck; any other frame goes to the MsgCallback. Idle and
 * close events are passed to the SessionCallback. A caller therefore sets the ack id before it
 * sends a request, then polls getAck until the result is non-null.
 */
package com.welnenix.yangsheng.socket;

import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.CloseFuture;
import org.apache.mina.core.future.IoFuture;
import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class ClientHandler extends IoHandlerAdapter {


	private int mAckFuncId = 0;
	private IoBuffer mAckBuffer = null;
	private MsgCallback mMsgCallback = null;
	private SessionCallback mSessionCallback = null;
	/**
	 * The session map argument is not stored.
	 */
	public ClientHandler(Map<Long, IoSession> ss) {
		// 服务器中session回话的集合

	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		System.out.println("当接口中其他方法抛出异常未被捕获时触发:" + cause.getMessage());
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception {
		if(mSessionCallback != null) {
			mSessionCallback.onSessionIdle();
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		// sessionClosed()方法在连接被关闭时被调用
		session.close(true).addListener(new IoFutureListener<IoFuture>() {

			@Override
			public void operationComplete(IoFuture future) {
				if (future instanceof CloseFuture) {
					((CloseFuture) future).setClosed();
					System.out.println(" sessionClosed " + "连接断开");
					if(mSessionCallback != null) {
						System.out.println("Notify client sessionClosed");
						mSessionCallback.onServiceClosed();
					}
				}
			}

		});
	}

	/**
	 * Clearing the stored reply here prevents a reply left over from an earlier request from being
	 * taken as the answer to the new one.
	 */
	public void setAckFuncId(int id) {
		mAckFuncId = id;
		mAckBuffer = null;
	}

	public IoBuffer getAck() {
		synchronized(this) {
			return mAckBuffer;
		}
	}
	
	public void setAck(IoBuffer buff) {
		synchronized(this) {
			mAckBuffer = buff;
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		PackData pd = (PackData) message;
		procRecvData(pd.getIoBuffer());
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
	}
	
	private void procRecvData(IoBuffer data) {
		int funcId = 0;
		funcId = data.getInt();
		// Rewinding puts the position back to 0, so whoever receives the buffer reads the function
		// id again, as SocketClient.getResult does.
		data.rewind();
		// The id stays set after a match, so later frames with the same id replace the stored
		// reply until setAckFuncId is called again.
		if (funcId == mAckFuncId) {
			setAck(data);
		} else if (mMsgCallback != null) {
			mMsgCallback.procRecvData(data);
		}
	}

	public void setMsgCallback(MsgCallback cb) {
		mMsgCallback = cb;
	}

	public void setSessionCallback(SessionCallback cb) {
		mSessionCallback = cb;
	}

	public interface MsgCallback {
		void procRecvData(IoBuffer data);
	}

	public interface SessionCallback {
		void onSessionIdle();
		void onServiceClosed();
	}
}
