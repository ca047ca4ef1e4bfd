/*
 * Keeps an in-memory unread-message count and a set of listeners for each user ID in one shared
 * instance. put only stores a count, so a caller must call notifyChanged afterwards to push the
 * stored count to that user's listeners.
 */
package com.welnenix.yangsheng;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UnreadMsgManager {
	private static UnreadMsgManager instance = new UnreadMsgManager();
	private Map<String, Integer> msgMap = new HashMap<String, Integer>();
	private Map<String, Set<MessageNumChangeListener>> listenerMap = new HashMap<String, Set<MessageNumChangeListener>>();
	
	private UnreadMsgManager() {}
	
	public static UnreadMsgManager getInstance() {
		return instance;
	}
	
	public void put(String userId, int num) {
		msgMap.put(userId, num);
	}
	
	public int get(String userId) {
		Integer msgNum = msgMap.get(userId);
		// An unknown user reads as 0 unread.
		return msgNum == null ? 0 : msgNum;
	}
	
	public void notifyChanged(String userId) {
		Set<MessageNumChangeListener> listeners = listenerMap.get(userId);
		if(listeners != null) {
			int count = get(userId);
			for (MessageNumChangeListener listener : listeners) {
				listener.onMessageNumChanged(userId, count);
			}
		}
	}
	
	public boolean register(String userId, MessageNumChangeListener listener) {
		Set<MessageNumChangeListener> listeners = listenerMap.get(userId);
		if(listeners == null) {
			listeners = new HashSet<MessageNumChangeListener>();
			listenerMap.put(userId, listeners);
		}
		// Returns false when the listener is already registered, because the set holds no
		// duplicates.
		return listeners.add(listener);
	}
	
	public boolean unregister(String userId, MessageNumChangeListener listener) {
		Set<MessageNumChangeListener> listeners = listenerMap.get(userId);
		if(listeners == null) {
			return false;
		}
		boolean removed = listeners.remove(listener);
		// An emptied set is dropped, so notifyChanged finds no entry for that user.
		if(listeners.isEmpty()) {
			listenerMap.remove(userId);
		}
		return removed;
	}
	
	public interface MessageNumChangeListener {
		public void onMessageNumChanged(String userId, int count);
	}
}
