/*
 * Builds a horizontal row of selectable text segments from a label array and tracks which one is
 * chosen. initWithData rebuilds the row, tags each SegmentView with its position and selects the
 * first. A click reads that tag back and goes through setCurrentSegment, which updates every
 * segment's selected state and then tells the listener. The labels must be stored before segments
 * are built, because createSegment reads from them.
 */
package com.welnenix.moxa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.moxa.R;

import java.util.ArrayList;
import java.util.List;

public class SegmentButton extends LinearLayout implements
		OnClickListener {

	public static final int SEGMENT_NONE = -1;

	private String[] labels;
	private List<SegmentView> segments = new ArrayList<SegmentButton.SegmentView>();
	/**
	 * Holds SEGMENT_NONE when there are no segments; otherwise it holds the index of the selected
	 * segment.
	 */
	private int currentSegment = SEGMENT_NONE;
	private OnSegmentChangeListener listener;

	public interface OnSegmentChangeListener {

		public void onSegmentChanged(SegmentView newSegment, int newIndex, int oldIndex);
	}

	public SegmentButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
	}

	public void setOnSegmentChangeListener(OnSegmentChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Empties both the child views and the segments list, and resets the selection, so a rebuild
	 * never mixes old and new segments.
	 */
	private void cleanUp() {
		// clean old
		removeAllViews();
		if (segments != null && !segments.isEmpty()) {
			segments.clear();
		}

		currentSegment = SEGMENT_NONE;
	}

	/**
	 * The first segment is selected directly, not through setCurrentSegment, so building fires no
	 * callback. A null or empty array leaves an empty row with SEGMENT_NONE.
	 */
	public void initWithData(String[] labels) {
		this.labels = labels;

		cleanUp();

		if (labels == null) {
			return;
		}

		for (int index = 0; index < labels.length; index++) {
			SegmentView segment = createSegment(index);
			if (index == 0) {
				currentSegment = index;
				segment.setSelected(true);
			} else {
				segment.setSelected(false);
			}

			segment.setOnClickListener(this);
			segments.add(segment);
			addView(segment);
		}

	}

	/**
	 * An index that is already current, or one outside 0..size-1, is ignored with no callback;
	 * with three segments, both 3 and -1 change nothing.
	 */
	public void setCurrentSegment(int newIndex) {
		if (currentSegment == newIndex) {
			return;
		}

		if (newIndex < 0 || newIndex >= segments.size()) {
			return;
		}

		SegmentView newSegment = null;

		for (int index = 0; index < segments.size(); index++) {
			SegmentView segment = segments.get(index);
			if (newIndex == index) {
				newSegment = segment;
				segment.setSelected(true);
			} else {
				segment.setSelected(false);
			}
		}

		if (newSegment == null) {
			return;
		}

		int oldIndex = currentSegment;
		currentSegment = newIndex;

		if (listener != null) {
			listener.onSegmentChanged(newSegment, newIndex, oldIndex);
		}
	}
	
	public int getCurrentItem() {
		return currentSegment;
	}

	private SegmentView createSegment(int index) {
		SegmentView view = new SegmentView(getContext());
		view.initWith(index, labels[index]);

		return view;
	}

	private View createDivider() {
		View divider = new View(getContext());
		divider.setBackgroundColor(getResources().getColor(R.color.dark_gray));

		LayoutParams params = new LayoutParams(2, 48);
		params.gravity = Gravity.CENTER_VERTICAL;
		divider.setLayoutParams(params);

		return divider;
	}

	public class SegmentView extends LinearLayout {

		public SegmentView(Context context) {
			super(context);
		}

		private LayoutParams createParams() {
			return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}

		/**
		 * The tag carries the index that onClick casts back to Integer. LinearLayout passes
		 * setSelected down to its children, so the label's state-list color follows the segment's
		 * selection.
		 */
		public void initWith(int index, String label) {
			setTag(index);
			setLayoutParams(createParams());
			
			TextView textView = new TextView(getContext());
			LayoutParams params = createParams();
			int margin = getResources().getDimensionPixelSize(R.dimen.small_margin);
			params.topMargin = margin;
			params.bottomMargin = margin;
			params.leftMargin = margin;
			params.rightMargin = margin;
			params.gravity = Gravity.CENTER;
			textView.setLayoutParams(params);
			textView.setText(label);
			textView.setGravity(Gravity.CENTER);
			
			textView.setTextColor(getResources().getColorStateList(R.color.help_tab_selector));
			addView(textView);
		}
	}

	@Override
	public void onClick(View v) {
		// Only SegmentView instances get this listener, and each one has an Integer tag set in
		// initWith.
		int index = (Integer) v.getTag();
		setCurrentSegment(index);
	}

}
