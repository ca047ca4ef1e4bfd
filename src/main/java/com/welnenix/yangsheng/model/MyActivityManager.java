/*
 * Singleton registry of live activities in the order added, used to finish all of them or all but
 * one. Add, remove and both finish methods lock the singleton instance.
 */
package com.welnenix.yangsheng.model;

import android.app.Activity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MyActivityManager {

	private List<Activity> mActivityList = new LinkedList<Activity>();
	private static MyActivityManager sManager;

	private MyActivityManager() {
	}

	public static MyActivityManager getInstance() {

		if (null == sManager) {

			sManager = new MyActivityManager();
		}

		return sManager;
	}

	public void addActivity(Activity activity) {

		synchronized (sManager) {

			mActivityList.add(activity);
		}
	}

	public void removeActivity(Activity activity) {

		synchronized (sManager) {

			mActivityList.remove(activity);
		}
	}

	/**
	 * Finishes each non-null entry, then empties the list, so later removeActivity calls find
	 * nothing.
	 */
	public void finishAll() {

		synchronized (sManager) {

			Iterator<Activity> iterator = mActivityList.iterator();

			while(iterator.hasNext()) { 

				Activity activity = iterator.next();

				if(null != activity) {

					activity.finish();
				}
			}

			mActivityList.clear();
		}
	}

	/**
	 * Afterwards superA is the only entry, even if it was never added.
	 */
	public void finishAllOther(Activity superA) {

		synchronized (sManager) {

			Iterator<Activity> iterator = mActivityList.iterator();

			while(iterator.hasNext()) { 

				Activity activity = iterator.next();

				if(null != activity && activity!=superA) {

					activity.finish();
				}
			}

			mActivityList.clear();
			mActivityList.add(superA);
		}
	}

    /**
     * Returns the most recently added activity, or null when the list is empty.
     */
    public Activity getTopOne() {
        if(mActivityList.size() > 0)
            return mActivityList.get(mActivityList.size() - 1);

		return null;
    }
}
