/*
 * Shows a popup grid of face images and inserts the tapped face into a MyEditText. The constructor
 * inflates the grid, binds a FaceAdapter, registers itself as the click listener, and fixes the
 * popup at full width and 420 px tall. The three Show methods place the popup above, to the right
 * of, or below an anchor view.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.welnenix.yangsheng.adapter.FaceAdapter;
import com.welnenix.yangsheng.v2.R;

public class FacePopuwindow extends PopupWindow implements AdapterView.OnItemClickListener{
	
	private Context mContext = null;
	private MyEditText mEditText = null;
	private FaceAdapter mFaceAdapter = null;

	public FacePopuwindow(Context context,MyEditText myeditetext) {
		super(context);
		
		mContext=context;
		mEditText=myeditetext;
		
		View view=LayoutInflater.from(mContext).inflate(R.layout.face_gridview, null);
		GridView gridview=(GridView)view.findViewById(R.id.face_gridview);
		mFaceAdapter=new FaceAdapter(mContext);
		gridview.setAdapter(mFaceAdapter);
		gridview.setOnItemClickListener(this);
		setContentView(view);
		setFocusable(true);
		setOutsideTouchable(true);

		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		// The fixed height is what ShowUp and ShowRight subtract from the anchor's top to lift the
		// popup above it.
		this.setHeight(420);

	}
	
	public void ShowUp(View parent) {

		int[] location = new int[2];
		parent.getLocationInWindow(location);

	
		// location holds the anchor's window coordinates; subtracting the height puts the popup's
		// bottom edge at the anchor's top, e.g. an anchor at y=1000 puts the popup at y=580.
		showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1]
				- this.getHeight());
	}

	public void ShowRight(View parent) {

		int[] location = new int[2];
		
		parent.getLocationInWindow(location);

		// Starts at the anchor's right edge and drops 25 px lower than ShowUp would, so the bottom
		// overlaps the anchor's top by 25 px.
		showAtLocation(parent, Gravity.NO_GRAVITY,  location[0] + parent.getWidth(), location[1]
				- this.getHeight() + 25);
	}

	public void ShowDown(View parent) {
		showAsDropDown(parent);
	}
	
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row id, cast to int, indexes the adapter's face index list; that entry and the face
		// map's value stored under it are passed to insertPhoto.
		mEditText.insertPhoto(mFaceAdapter.getmFaceData().getmFaceIndexlist().get((int)id), mFaceAdapter.getmFaceData().getmFaceMap().get(mFaceAdapter.getmFaceData().getmFaceIndexlist().get((int)id)));
	}
}
