/*
 * Shows a list of named entries in a RecyclerView and moves a single check mark between them, with
 * mCurrentChecked holding the index of the entry last checked. A tap on a row goes from the
 * ViewHolder's click handler into performClickPosition. That method unchecks the old entry, checks
 * the new one, asks the RecyclerView to rebind both rows, and then may notify the registered
 * listener. onBindViewHolder shows the check state by enabling the text view of a checked entry
 * and disabling the others.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnenix.yangsheng.jiuyou.util.PageSelectBean;
import com.welnenix.yangsheng.v2.R;

import java.util.List;

public class PageSelectAdapter extends RecyclerView.Adapter<PageSelectAdapter.ViewHolder>{


	 private List<PageSelectBean> mDataset;
	 private LayoutInflater mInflater;
	 private onItemClickLister mItemClickLister;
	 
	 public void setOnItemClickListener(onItemClickLister listener){
		 this.mItemClickLister=listener;
	 }
	 /**
	  * Starts at 0, so the first valid call to performClickPosition unchecks entry 0 before it
	  * checks the requested one.
	  */
	 private int mCurrentChecked=0;
	public PageSelectAdapter(Context context,List<PageSelectBean>mDataset) {
		this.mDataset=mDataset;
		this.mInflater=LayoutInflater.from(context);
	} 
	/**
	 * 执行点击操作，position的位置的item被check为true
	 * 同时调用外部传递过来监听接口
	 * 如果current为false，不调用监听接口
	 */
	public void performClickPosition(final int position,boolean current){
		// Out-of-range positions are only logged, and the check state, the rows and the listener
		// stay untouched.
		if(position>=0&&position<mDataset.size()){
			mDataset.get(mCurrentChecked).setCheck(false);
			notifyItemChanged(mCurrentChecked);
			
			mDataset.get(position).setCheck(true);
			mCurrentChecked=position;
			notifyItemChanged(position);
			// Passing current as false moves the check mark from code without a callback; for
			// example, performClickPosition(2, false) checks entry 2 silently.
			if(mItemClickLister!=null&&current){
				mItemClickLister.onItemClick(position);
			}
		}else{
			Log.e(getClass().getSimpleName(), "position<0||position>=mDataset.size()");
		}
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view=mInflater.inflate(R.layout.item_page_select, null);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		holder.mTextView.setText(mDataset.get(position).getName());
		// The enabled state stands for checked, so the row layout can style the selected entry
		// differently.
		if(mDataset.get(position).isCheck()){
			holder.mTextView.setEnabled(true);
		}else{
			holder.mTextView.setEnabled(false);
		}
	}

	@Override
	public int getItemCount() {
		return mDataset.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder{

		public TextView mTextView;
		public ViewHolder(View view) {
			super(view);
			mTextView = (TextView) view.findViewById(R.id.tv);
			view.setOnClickListener(new View.OnClickListener() {
				 
				@Override
				public void onClick(View v) {
					// Row taps always pass true, so a tap both moves the check mark and reaches
					// the listener.
					performClickPosition(getPosition(), true);
				}
			});
		}
		
	}
	
	public interface onItemClickLister{
		void onItemClick(int position);
	}
}
