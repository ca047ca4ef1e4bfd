/*
 * Feeds a grid or list of face images from a FaceData source. The index list sets the count and
 * order, and each cell is an ImageView whose background is the resource looked up in the face map
 * under that index. Cells are plain ImageViews created in code, and one passed back for reuse is
 * used again.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welnenix.yangsheng.database.FaceData;

public class FaceAdapter extends BaseAdapter {

	private FaceData mFaceData =null;
	private Context mContext = null;
	
	public FaceAdapter(Context context)
	{
		mContext = context;
		mFaceData = new FaceData();
	}
    @Override
    public int getCount() {

    	// A null index list means no cells rather than an error.
    	if(mFaceData.getmFaceIndexlist() != null) {
    		return mFaceData.getmFaceIndexlist().size();
    	}
    	else
    	{
    		return 0;
    	}
    }

    @Override
    public Object getItem(int position) {

    	if(mFaceData.getmFaceIndexlist() != null) {
    		return mFaceData.getmFaceIndexlist().get(position);
    	}
    	else
    	{
    		return null;
    	}
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ImageView mImageView;

        if (convertView == null) {
            mImageView = new ImageView(mContext);
            mImageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));

        } else {
            mImageView = (ImageView) convertView;
        }

        // The index list entry at this position is the key into the face map, and the value stored
        // there is used as the drawable resource.
        mImageView.setBackgroundResource(mFaceData.getmFaceMap().get(mFaceData.getmFaceIndexlist().get(position)));

        return mImageView;
    }

	public FaceData getmFaceData() {
		return mFaceData;
	}

	/**
	 * Replacing the data does not refresh the view; the next getCount and getView calls read the
	 * new source.
	 */
	public void setmFaceData(FaceData mFaceData) {
		this.mFaceData = mFaceData;
	}

}
