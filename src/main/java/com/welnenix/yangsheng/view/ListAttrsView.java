/*
 * Shows a list of attributes, each row holding a name and a grid of selectable values. One adapter
 * class draws both levels: in mode true it builds the outer rows from Attrs, and in mode false it
 * builds the grid cells from Values. After setAdapter, the first row it inflates marks the first
 * value of every attribute as checked and reports this to the listener. Tapping a grid cell checks
 * only that value within its attribute, redraws the outer list and reports the row and value
 * index. Selection state lives in the Values objects themselves, so it survives each redraw.
 */
package com.welnenix.yangsheng.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.yangsheng.shop.model.Attrs;
import com.welnenix.yangsheng.shop.model.Values;
import com.welnenix.yangsheng.v2.R;
import com.utils.MyLog;

import java.util.List;

/**
 *
 * ListView展示属性和属性值
 */
public class ListAttrsView extends ListView {

	private OnClickAttrsListener listener;
	/**
	 * One-shot flag: while false, the next row inflation applies the default selection and then
	 * sets it to true.
	 */
	private boolean ischecked = false;
	public ListAttrsView(Context context, AttributeSet attrs) {
		super(context, attrs);

		setDivider(null);
	}
	public ListAttrsView(Context context) {
		this(context, null);
	}
	
	/**
	 * Overload taking the raw attribute list; clearing the flag first makes the default selection
	 * run again for the new data.
	 */
	public void setAdapter(List<Attrs> data){
		ischecked = false;
		setAdapter(new ListAttrsAdapter(data));
		MyLog.logi("TAG","setAdapterData:"+data.toString());
	}
	
	public void setOnClickAttrsListener(OnClickAttrsListener listener){
		this.listener = listener;
	}
	
	/**
	 * The second argument is the index of the value chosen in the row given by the first, and the
	 * third is the whole attribute list.
	 */
	public interface OnClickAttrsListener{
		public void clickAttrs(int position, int stype, List<Attrs> list);
	}

	class ListAttrsAdapter extends BaseAdapter{
		
		private boolean mode = true;
		/**
		 * Holds Attrs when mode is true and Values when it is false; getView casts it according to
		 * mode.
		 */
		private List<?> data;
		
		public ListAttrsAdapter(List<Attrs> data) {
			super();
			this.data = data;
		}
		
		/**
		 * Used only for the inner grid of one attribute's values; passing false makes getView draw
		 * value cells.
		 */
		public ListAttrsAdapter(List<Values> data,boolean mode) {
			super();
			this.data = data;
			this.mode = mode;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			if(mode){
				MyHolder holder;
				final List<Attrs> list = (List<Attrs>) data;
				if(convertView == null){
					
					holder = new MyHolder();
					view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_attrs, null);
					holder.name = (TextView)view.findViewById(R.id.text_attrs_name);
					holder.gv = (MyGridView)view.findViewById(R.id.gv_attrs_chose);
					// Every attribute must have at least one value here, or get(0) throws; the
					// listener is called once per attribute, each time with this row's position
					// and value index 0.
					if(!ischecked){
						ischecked = true;
						for(int i=0;i<list.size();i++){
							list.get(i).getValues().get(0).setChecked(true);
							if(listener!=null)
								listener.clickAttrs(position,0,list);
						}
					}
					view.setTag(holder);
				}else{
					view = convertView;
					holder = (MyHolder)view.getTag();
				}

				Attrs attrs = (Attrs)data.get(position);
				
				holder.name.setText(attrs.getName());
				// A fresh grid adapter on every bind, so the cells always reflect the current
				// checked flags after notifyDataSetChanged.
				holder.gv.setAdapter(new ListAttrsAdapter(attrs.getValues(),false));
				holder.gv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int itemPosition, long id) {
						MyLog.logi("TAG", "onItemClick:"+((TextView)view).getText()+"=="+
								"getViewPosition="+position+"==itemPosition="+itemPosition);
						// Uses the row position captured when this listener was bound; the
						// listener is replaced on every bind, so a recycled row always refers to
						// its current attribute.
						List<Values> valuesList = list.get(position).getValues();
						for(int i=0;i<valuesList.size();i++){
							valuesList.get(i).setChecked(false);
						}
						valuesList.get(itemPosition).setChecked(true);
						// This is the outer (mode true) adapter, so all rows rebind and their
						// grids are rebuilt with the new checked state.
						notifyDataSetChanged();
						if(listener!=null)
							listener.clickAttrs(position,itemPosition,list);
					}
				});
				
			}else{
				MyHolder holder;
				if(convertView  == null){
					holder = new MyHolder();
					view = LayoutInflater.from(getContext()).inflate(R.layout.item_gv_attrs, null);
					holder.label = (TextView)view.findViewById(R.id.text_attrs_value_item);
					view.setTag(holder);
				}else{
					view = convertView;
					holder = (MyHolder)view.getTag();
				}
				
				Values attrs = (Values) data.get(position);
				
				holder.label.setText(attrs.getLabel());
				
				// Only checked values get the red text and the shape_attrs_item background.
				if(attrs.isChecked()){						
					holder.label.setTextColor(getContext().getResources().getColor(R.color.red));
					holder.label.setBackgroundResource(R.drawable.shape_attrs_item);	
				}
			}
			return view;
		}

		private class MyHolder{
			private TextView name;
			private MyGridView gv;
			private TextView label;
		}
	}
}
