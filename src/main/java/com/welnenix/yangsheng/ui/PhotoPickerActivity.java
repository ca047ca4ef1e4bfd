/*
 * Shows the device's images in a three-column grid and returns the paths the user picked. onCreate
 * reads the mode and any preselected paths, fills mAll from MediaStore, then builds the Done
 * button, the grid and its empty-state text in code. Each tap in onItemClick updates mSelected,
 * refreshes the count on the button and redraws the grid. PhotoAdapter draws each cell from mAll
 * and dims the selected ones. Done returns mSelected under "picker_result".
 */
package com.welnenix.yangsheng.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从相册选图：extra "select_mode" 为 1 时可多选（否则单选），"select_images" 是已选的图片路径；
 * 点“完成”把所选路径放在 "picker_result" 里返回。
 */
public class PhotoPickerActivity extends Activity implements AdapterView.OnItemClickListener {
	/**
	 * Image paths in MediaStore order; a grid position is an index into this list.
	 */
	private final List<String> mAll = new ArrayList<>();
	/**
	 * Becomes the returned list. Preselected paths stay in it even when they are not in mAll, so
	 * they are returned unless the user deselects them.
	 */
	private ArrayList<String> mSelected = new ArrayList<>();
	private boolean mMulti;
	private PhotoAdapter mAdapter;
	private Button mDone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any select_mode other than 1, or a missing extra, means single selection.
		mMulti = getIntent().getIntExtra("select_mode", 0) == 1;
		ArrayList<String> selected = getIntent().getStringArrayListExtra("select_images");
		if (selected != null) {
			mSelected = new ArrayList<>(selected);
		}
		// Runs before the adapter exists, so the grid's first getCount already sees every path.
		loadImages();

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mDone = new Button(this);
		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the live list; with nothing picked it is an empty list, not null.
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("picker_result", mSelected));
				finish();
			}
		});
		root.addView(mDone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		mAdapter = new PhotoAdapter();
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(this);
		TextView empty = new TextView(this);
		empty.setText("相册里没有图片");
		empty.setGravity(Gravity.CENTER);
		// The empty text and the grid both take weight 1. setEmptyView hides whichever one does
		// not apply, so the visible one fills the space under the button.
		root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		grid.setEmptyView(empty);
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
		showCount();
	}

	private void loadImages() {
		String[] columns = {MediaStore.Images.Media.DATA};
		try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
			while (cursor != null && cursor.moveToNext()) {
				// Rows with a null DATA path are skipped, so mAll never holds null.
				if (cursor.getString(0) != null) {
					mAll.add(cursor.getString(0));
				}
			}
		} catch (RuntimeException e) {
			com.utils.Log.e(e);
		}
	}

	private void showCount() {
		mDone.setText("完成(" + mSelected.size() + ")");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = mAll.get(position);
		// A tap on a selected path removes it. In single mode, tapping B while A is selected
		// clears A and then adds B, giving [B]. Tapping B again gives [].
		if (mSelected.contains(path)) {
			mSelected.remove(path);
		} else {
			if (!mMulti) {
				mSelected.clear();
			}
			mSelected.add(path);
		}
		showCount();
		mAdapter.notifyDataSetChanged();
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mAll.size();
		}

		@Override
		public String getItem(int position) {
			return mAll.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(PhotoPickerActivity.this);
			// Three equal columns: a 1080 px wide grid gives 360 px square cells. Before layout
			// the width is 0, so the cell falls back to full width and 240 px height.
			int size = parent.getWidth() / 3;
			view.setLayoutParams(new GridView.LayoutParams(size > 0 ? size : ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : 240));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at 1/8 of each side, so a 4000x3000 photo becomes 500x375, 1/64 of the
			// pixels.
			options.inSampleSize = 8;
			Bitmap bitmap = BitmapFactory.decodeFile(getItem(position), options);
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			} else {
				// Shown when the file cannot be decoded, for example when it is missing.
				view.setImageResource(android.R.drawable.ic_menu_gallery);
			}
			boolean checked = mSelected.contains(getItem(position));
			// Half transparency is the only visual mark of selection; the content description says
			// the same for accessibility.
			view.setAlpha(checked ? 0.5f : 1f);
			view.setContentDescription(checked ? "已选" : "未选");
			return view;
		}
	}
}
