/*
 * Starts a background task as soon as it is constructed and reports the task's integer result and
 * the items field to a ResultListener from onPostExecute, which runs on the UI thread.
 */
package com.welnenix.moxibustadvisor;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

public class AsyncGetAppList {
	private ArrayList<NeedAppItem> items = null;
	private Context mContext = null;
	private ResultListener mListener = null;

	public interface ResultListener {
		void notifyUIThread(int result, ArrayList<NeedAppItem> items);
	}

	public AsyncGetAppList(Context context, ResultListener listener) {
		mContext = context;
		mListener = listener;
		new getAppListTask().execute();
	}

	public class getAppListTask extends AsyncTask<Void, Void, Integer> {
		@Override
		protected Integer doInBackground(Void... arg) {
			int ret = 0;

			items = null;
			return ret;
		}

		@Override
		protected void onPostExecute(Integer arg) {
			// A null listener is allowed; the result is then dropped.
			if (mListener != null) {
				mListener.notifyUIThread(arg, items);
			}
			super.onPostExecute(arg);
		}
	}
}
