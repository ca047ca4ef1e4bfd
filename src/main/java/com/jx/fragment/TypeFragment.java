/*
 * Builds a grid of subject tiles from the directory held by the app's HaDataFactory and opens
 * HaKmBrowser for the tapped tile. onViewCreated binds an empty list to KeMuAdapter and starts
 * getDataRunnable on a new thread. That runnable reads the sub-item names of directory 0 and maps
 * each one through buildKeMu to a label and an icon. It stores the result in the shared field list
 * and posts LOAD_DATA_OK to handler, whose handleMessage passes list to setData to refill mList.
 * getDatas performs the same load through an AsyncTask. Each tile keeps its directory position,
 * and onItemClick sends that position as the subject index.
 */
package com.jx.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jx.HAConfigUtil;
import com.jx.HaApp;
import com.jx.HaDataFactory;
import com.jx.HaKmBrowser;
import com.jx.R;
import com.jx.adapter.KeMuAdapter;
import com.jx.bean.KeMuItem;
import com.telink.TelinkApplication;

import java.util.ArrayList;
import java.util.List;

public class TypeFragment extends Fragment implements
        AdapterView.OnItemClickListener{
	public static final String ZHANGJIE_NAME = "zhangjie_name";
	private GridView mGridView;
	private KeMuAdapter mAdapter;
	private List<KeMuItem> mList;
	private String TAG = "TypeFragment";
	//科目
	private final String[] kemuName = TelinkApplication.getInstance().getResources().getStringArray(R.array.administrative_office);
	/**
	 * Icons in the same order as kemuName. buildKeMu pairs entry k of both arrays, so the two
	 * arrays must keep matching length and order.
	 */
	private final int[] resIds = {
	        R.drawable.btn_branch_map1,
	        R.drawable.btn_branch_map2,
	        R.drawable.btn_branch_map3,
	        R.drawable.btn_branch_map4,
	        R.drawable.btn_branch_map5,
	        R.drawable.btn_branch_map6,
	        R.drawable.btn_branch_map7,
	        R.drawable.btn_branch_map8,
	        R.drawable.btn_branch_map9,
	        R.drawable.btn_branch_map10
	
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_kemu, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mGridView = (GridView) view.findViewById(R.id.gridview);
		mList = new ArrayList<KeMuItem>();
		mAdapter = new KeMuAdapter(getActivity(), mList,mGridView);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
		getDataInThread();

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Redraws the tiles each time the fragment resumes, without reloading data.
		mAdapter.notifyDataSetChanged();
	}

	private void getDatas() {
		new AsyncTask<Void, Void, List<KeMuItem>>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected List<KeMuItem> doInBackground(Void... params) {
				if (getActivity() == null) {
					return null;
				}
				List<KeMuItem> list = new ArrayList<KeMuItem>();
				HaDataFactory mDataF = ((HaApp) getActivity().getApplication())
						.getDataFactory(getActivity(), false);
				if (mDataF != null) {
					// If directory 0 cannot be selected, the file at AJZBB_DATA_FILEPATH is opened
					// (its path passed as platform-default bytes) and selection is tried once
					// more.
					if (!mDataF.setDirAddr(0)) {
						mDataF.openResouce(HAConfigUtil.AJZBB_DATA_FILEPATH.getBytes());
						if (!mDataF.setDirAddr(0)) {
							Log.e(TAG, "mDataF.setDirAddr(addr) is false !");
							// cancel(true) marks the task as cancelled, so onPostExecute and
							// setData are skipped. The loop below still runs.
							cancel(true);
						}
					}
					final int count = mDataF.getDirSubItemCount();
					String item = null;
					KeMuItem keMuItem = null;
					final ArrayList<Integer> subyMuIndex = new ArrayList<Integer>();
					// The loop reads subyMuIndex.get(i) for every i below count, so this call must
					// fill at least count entries.
					mDataF.getDirSubItemNameIndex(subyMuIndex);
					for (int i = 0 ; i < count; i++) {
						item = mDataF.getDirItemName(subyMuIndex.get(i));
						if (item != null) {
							// i is the directory position, not the grid position. If entry 1
							// matches no subject, the grid holds items with indices 0 and 2.
							keMuItem = buildKeMu(item, i);
							if (keMuItem != null) {
								list.add(keMuItem);
							}
						}
					}
				} else {
					Log.e(TAG, "dataF is null");
					return null;
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<KeMuItem> result) {
				setData(result);
			}
		}.execute();
	}
	
	/**
	 * A null result leaves the grid unchanged, while an empty list clears it.
	 */
	private void setData(List<KeMuItem> result) {
		if (result == null) {
			return;
		}
		if (mList == null) {
			mList = new ArrayList<KeMuItem>();
		}
		mList.clear();
		mList.addAll(result);
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns the label and icon for the first resource string below that subj contains, tested in
	 * the order written, with -1 as the third value and index kept as given. It returns null when
	 * nothing matches, and callers then drop the name. When a name contains more than one key, the
	 * earlier branch wins.
	 */
	private KeMuItem buildKeMu(String subj, int index) { 
		if (subj.contains(getString(R.string.medicine))) {
			return new KeMuItem(kemuName[0], resIds[0], -1, index);
		} else if(subj.contains(getString(R.string.gynecology))) {
			return new KeMuItem(kemuName[1], resIds[1], -1, index);
		} else if(subj.contains(getString(R.string.department_pediatrics))) {
			return new KeMuItem(kemuName[2], resIds[2], -1, index);
		} else if(subj.contains(getString(R.string.department_surgery))) {
			return new KeMuItem(kemuName[3], resIds[3], -1, index);
		} else if(subj.contains(getString(R.string.anorectal_section))) {
			return new KeMuItem(kemuName[4], resIds[4], -1, index);
		} else if(subj.contains(getString(R.string.dermatology))) {
			return new KeMuItem(kemuName[5], resIds[5], -1, index);
		} else if(subj.contains(getString(R.string.ear_nose_throat_department))) {
			return new KeMuItem(kemuName[6], resIds[6], -1, index);
		} else if(subj.contains(getString(R.string.ophthalmology))) {
			return new KeMuItem(kemuName[7], resIds[7], -1, index);
		} else if(subj.contains(getString(R.string.else_department))) {
			return new KeMuItem(kemuName[8], resIds[8], -1, index);
		} else if(subj.contains(getString(R.string.ophthalmology_otorhinolaryngology))) {
			return new KeMuItem(kemuName[9], resIds[9], -1, index);
		}
		return null;
	}
	/**
	 * Written by getDataRunnable on its worker thread and read by handler when LOAD_DATA_OK
	 * arrives.
	 */
	private List<KeMuItem> list;
	private int LOAD_DATA_OK = 100;
	public Runnable getDataRunnable = new Runnable() {
		
		@Override
		public void run() {
			// A fresh list for each run, so items from an earlier load are not carried over.
			list = new ArrayList<KeMuItem>();
			FragmentActivity activity = getActivity();
			if (activity == null) {
				// Returns without posting a message, so the grid stays as it was.
				return;
			}
			HaDataFactory mDataF = ((HaApp) activity.getApplication())
					.getDataFactory(activity, false);
			if (mDataF != null) {
				if (!mDataF.setDirAddr(0)) {
					mDataF.openResouce(HAConfigUtil.AJZBB_DATA_FILEPATH.getBytes());
					if (!mDataF.setDirAddr(0)) {
						Log.e(TAG, "mDataF.setDirAddr(addr) is false !");
						// Also returns without posting, so setData is never called for this run.
						return;
					}
				}
				final int count = mDataF.getDirSubItemCount();
				String item = null;
				KeMuItem keMuItem = null;
				final ArrayList<Integer> subyMuIndex = new ArrayList<Integer>();
				mDataF.getDirSubItemNameIndex(subyMuIndex);
				for (int i = 0 ; i < count; i++) {
					item = mDataF.getDirItemName(subyMuIndex.get(i));
					if (item != null) {
						keMuItem = buildKeMu(item, i);
						if (keMuItem != null) {
							list.add(keMuItem);
						}
					}
				}
			} 
			// Also sent when mDataF is null. setData then receives an empty list and clears the
			// grid.
			handler.sendEmptyMessage(LOAD_DATA_OK);
		}
	};
	private void getDataInThread() {
		new Thread(getDataRunnable).start();
	}
	
	/**
	 * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
	 * that constructs the fragment.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_DATA_OK) {
				setData(list);
			}
		}
		
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent i = new Intent(getActivity(), HaKmBrowser.class);
		// Sends the directory position stored in the item, which differs from the grid position
		// when names were skipped.
		i.putExtra("com.jx.healthaadvisor.subjectIndex", mList.get(position).getIndex());
		startActivity(i);
	}

}
