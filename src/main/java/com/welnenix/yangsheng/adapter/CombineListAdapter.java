/*
 * Joins several list adapters into one ListView, putting a header row with its section title
 * before each section. Sections keep insertion order through a LinkedHashMap. getCount, getItem,
 * getView and getItemViewType all walk that map the same way: each section spans its adapter's
 * count plus one, and the position is reduced by that span until it falls inside a section.
 * Headers are drawn by an ArrayAdapter of titles and are the only disabled rows.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.welnenix.yangsheng.v2.R;

import java.util.LinkedHashMap;
import java.util.Map;

public class CombineListAdapter extends BaseAdapter {

	private Context mContext;
	private static final int HEAD_TYPE = 0;
	/**
	 * Keyed by title, so adding the same title twice replaces that section's adapter, while
	 * mHeaders still gets a second entry.
	 */
	private final Map<String, Adapter> mSections = new LinkedHashMap<String, Adapter>();
	private final ArrayAdapter<String> mHeaders;

	public CombineListAdapter(Context context) {
		mContext = context;
		mHeaders = new ArrayAdapter<String>(mContext, R.layout.list_header);
	}

	public void addSection(String section, Adapter adapter) {

		mHeaders.add(section);
		mSections.put(section, adapter);
	}

	public void addSection(int resId, Adapter adapter) {
		String section = mContext.getString(resId);

		mHeaders.add(section);
		mSections.put(section, adapter);
	}

	public void clear() {
		mHeaders.clear();
		mSections.clear();
	}

	@Override
	public int getCount() {
		int total = 0;

		for (Adapter adapter : mSections.values()) {
			// Adds one row for each section's header; for example, sections of 3 and 2 rows give
			// 7.
			total += adapter.getCount() + 1;
		}

		return total;
	}

	@Override
	public Object getItem(int position) {

		for (Object section : mSections.keySet()) {
			Adapter adapter = mSections.get(section);
			int size = adapter.getCount() + 1;

			// Check if position inside this section
			if (position == 0)
				return section;
			// For example, with sections A(3) and B(2), position 5 is outside A's span of 4, drops
			// to 1 in B, and returns B's item 0.
			if (position < size)
				return adapter.getItem(position - 1);

			// Otherwise jump into next section
			position -= size;
		}

		// Reached only for positions past the last row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int sectionIndex = 0;

		for (Object section : mSections.keySet()) {
			Adapter adapter = mSections.get(section);
			int size = adapter.getCount() + 1;

			// Check if position inside this section
			if (position == 0) {
				// only recycle views that are headers
				View headerView = null != convertView
						&& convertView.getId() != R.id.header_text ? null
						: convertView;
				// A recycled view is reused for a header only if its id is header_text;
				// sectionIndex picks the matching title.
				return mHeaders.getView(sectionIndex, headerView, parent);
			}

			if (position < size) {
				// never hand a header view to a section adapter
				convertView = null != convertView
						&& convertView.getId() == R.id.header_text ? null
						: convertView;
				// Subtracting one skips the section's header row.
				return adapter.getView(position - 1, convertView, parent);
			}

			position -= size;
			sectionIndex++;
		}

		return null;
	}

	@Override
	public int getViewTypeCount() {
		// assume that headers count as one, then total all sections

		int total = 1;

		for (Adapter adapter : mSections.values())
			total += adapter.getViewTypeCount();

		// Counts one type for headers plus each section's own types; for example, sections with 1
		// and 2 types give 4.
		return total;
	}

	@Override
	public int getItemViewType(int position) {

		int type = 1;

		for (Object section : mSections.keySet()) {
			Adapter adapter = mSections.get(section);
			int size = adapter.getCount() + 1;

			if (position == 0)
				return HEAD_TYPE;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);

			position -= size;
			type += adapter.getViewTypeCount();
		}

		return -1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows (type 0) are disabled; the -1 returned past the end counts as enabled.
		return (getItemViewType(position) != 0);
	}

	public boolean areAllItemsSelectable() {
		return false;
	}
}
