/*
 * Supplies TextView rows that each take about an eighth of the parent's height, bounded by
 * density-scaled limits, and routes row clicks to a listener held by the adapter rather than set
 * on the AdapterView. It tracks a selection index that setDataLst resets to 0; replacing the data
 * or changing the selection both trigger a refresh.
 */
package com.jx.fragment;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

class HaKmAdapter extends BaseAdapter {
  private int mSelection = 0;
  private AdapterView.OnItemClickListener mClickListener = null;
  private AdapterView<?> mParent = null;
  private int spacing;
  private int minHeight;
  private int maxHeight;

  private Context mContext;
  private ArrayList<String> mData;
  private LayoutInflater mInflater;
  private int mResource;

  /**
   * context must be an Activity, because its window manager supplies the display metrics; row
   * heights are bounded to 38 to 60 scaled pixels.
   */
  public HaKmAdapter(Context context, ArrayList<String> data,
      int resource, AdapterView<?> parent,int spacing) {
    mContext = context;
    mData = data;
    mResource = resource;
    mInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mParent = parent;
    this.spacing = spacing;
    DisplayMetrics dm = new DisplayMetrics();
    ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
    float fscale = dm.scaledDensity;

    maxHeight = (int)(fscale*60);
    minHeight = (int)(fscale*38);
  }

  @Override
  public int getCount() {
    return mData.size();
  }

  @Override
  public Object getItem(int position) {
    return mData.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public int getSelection() {
    return mSelection;
  }

  public void setSelection(int selection) {
    mSelection = selection;
    notifyDataSetChanged();
  }

  public void setDataLst(ArrayList<String> dataLst) {
    mData = dataLst;
    mSelection = 0;
    notifyDataSetChanged();
  }

  public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
    mClickListener = listener;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    TextView itemView;
    if (convertView != null) {
      itemView = (TextView) convertView;
      // A new click listener is attached on every bind because a recycled view may have shown
      // another position.
      itemView.setOnClickListener(new ItemViewClick(position));
    } else {
    	convertView = mInflater.inflate(mResource, parent, false);
      itemView = (TextView) convertView;
      itemView.setOnClickListener(new ItemViewClick(position));
    }
    int listViewHeight = parent.getHeight();
    ViewGroup.LayoutParams lp = itemView.getLayoutParams();
    // A 600-pixel parent with spacing 5 gives (600 - 40 - 10) / 8 = 68, which at scaledDensity 1
    // is capped to maxHeight 60.
    lp.height = (listViewHeight - spacing * 8 - 10) / 8;
    if(lp.height>maxHeight){
      lp.height = maxHeight;
    }else if(lp.height < minHeight){
      lp.height=minHeight; 
    }
    itemView.setLayoutParams(lp);
    String string = mData.get(position);
    if (string != null)
    	itemView.setText(string);
    return convertView;
  }

  /**
   * Reports the position captured when the row was bound, with mParent as the AdapterView and 0 as
   * the id.
   */
  public class ItemViewClick implements View.OnClickListener {
    int mPos;

    ItemViewClick(int pos) {
      mPos = pos;
    }

    @Override
    public void onClick(View v) {
      if (null != mClickListener)
        mClickListener.onItemClick(mParent, v, mPos, 0);
    }
  }
}
