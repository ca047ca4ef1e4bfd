/*
 * Shows a fixed list of string resources in a ListView and, when a row is tapped, opens
 * HaExtrAboutBrowser with that row's title and a group of indices. onViewCreated binds an empty
 * list to NormalAdapter. An AsyncTask then turns each resource ID in normalNames into a NormalItem
 * and moves the items into that same list before notifying the adapter. A row's position picks
 * both its title in normalNames and its index group in mLaunchIndex, so the two arrays are read in
 * parallel.
 */
package com.jx.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.jx.HaExtrAboutBrowser;
import com.jx.R;
import com.jx.adapter.NormalAdapter;
import com.jx.bean.NormalItem;

import java.util.ArrayList;
import java.util.List;

public class NormalFragment extends Fragment implements
        AdapterView.OnItemClickListener{
	private ListView mListView;
	private NormalAdapter mAdapter;
	private List<NormalItem> mList;
	final static String mSubTitle = "com.jx.healthaadvisor.subTitle";
	final static String mSubIndexArray = "com.jx.healthaadvisor.subIndexArray";
	/**
	 * Index groups sent on by row position. One row can carry several indices: row 6 sends
	 * {1,2,3,4}.
	 */
	final int[][] mLaunchIndex = {
			{0},
			{5},
			{6},
			{7},
			{8},
			{9},
			{1,2,3,4},
			{10}
	};

	/**
	 * Order here sets row order and must match the position order of mLaunchIndex.
	 */
	private int[] normalNames = { R.string.classic_example,R.string.launch_zln,R.string.launch_mrmt,R.string.launch_bj,R.string.launch_nxb,R.string.launch_fkb,R.string.launch_ajc};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_normal, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.listview);
		mList = new ArrayList<NormalItem>();
		mAdapter = new NormalAdapter(getActivity(), mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Runs last, so the adapter and click listener are already set when onPostExecute fills
		// mList.
		getNormalDatas();
	}

	private void getNormalDatas() {
		new AsyncTask<Void, Void, List<NormalItem>>() {

			@Override
			protected void onPreExecute() {

			}

			@Override
			protected List<NormalItem> doInBackground(Void... params) {
				// getResources needs an attached activity, so null is returned and onPostExecute
				// leaves the list as it is.
				if (getActivity() == null) {
					return null;
				}
				List<NormalItem> list = new ArrayList<NormalItem>();
				for (int i = 0; i < normalNames.length; i++) {
					list.add(new NormalItem(getResources().getString(normalNames[i])));
				}
				return list;
			}

			@Override
			protected void onPostExecute(List<NormalItem> result) {
				if (result == null) {
					return;
				}
				if (mList == null) {
					mList = new ArrayList<NormalItem>();
				}
				// Refilled in place rather than reassigned, so the object given to NormalAdapter
				// in onViewCreated receives the new items.
				mList.clear();
				mList.addAll(result);
				mAdapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// For example, tapping row 6 sends the string for normalNames[6] together with the indices
		// {1,2,3,4}.
		int[] index = mLaunchIndex[position];
		Intent intent = new Intent(getActivity(), HaExtrAboutBrowser.class);
		intent.putExtra(mSubTitle, getResources().getString(normalNames[position]));
		intent.putExtra(mSubIndexArray, index);
		startActivity(intent);
	}


}
