/*
 * Process-wide observer registry: objects register as IObserver, and each notify method walks the
 * list and calls notifyChanged only on entries implementing the matching sub-interface. Every
 * method locks the instance, so registration from other threads waits for a notification to
 * finish.
 */
package com.welnenix.yangsheng.model;

import com.welnenix.yangsheng.util.UserItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class
ObersverManager {
	/**
	 * Created at class load, so getInstance returns it directly.
	 */
	private static ObersverManager oManager = new ObersverManager();
	private List<IObserver> list = new ArrayList<IObserver>();
	private ObersverManager(){
		
	}
	public static ObersverManager getInstance() {
		if (oManager == null) {
			oManager = new ObersverManager();
		}
		return oManager;
	}
	/**
	 * Duplicates are not filtered: an observer registered twice is notified twice, and each
	 * deregister removes one entry.
	 */
	public synchronized void registObersver(IObserver observer) {
		if (observer != null && list != null) {
			list.add(observer);
		}
	}
	
	public synchronized void deregistObersver(IObserver observer) {
		if (observer != null && list != null) {
			list.remove(observer);
		}
	}
	public synchronized void notifySysBackgroundChanged() {
		Iterator<IObserver> ite = list.iterator();
		while (ite.hasNext()) {
			IObserver obj = ite.next();
			if (obj instanceof ISysBackground) {
				((ISysBackground)obj).notifyChanged();
			}
		}
	}
	
public synchronized void notifyMenuBackgroundChanged() {
	Iterator<IObserver> ite = list.iterator();
	while (ite.hasNext()) {
		IObserver obj = ite.next();
		if (obj instanceof IMenuBackground) {
			((IMenuBackground)obj).notifyChanged();
		}
	}
}
	/**
	 * The same UserItem goes to every matching observer.
	 */
	public synchronized void notifyRegardChanged(UserItem item) {
		Iterator<IObserver> ite = list.iterator();
		while (ite.hasNext()) {
			IObserver obj = ite.next();
			if (obj instanceof IRegardObserver) {
				((IRegardObserver)obj).notifyChanged(item);
			}
		}
	}
}
