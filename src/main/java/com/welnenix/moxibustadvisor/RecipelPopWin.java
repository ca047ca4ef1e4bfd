/*
 * Shows a recipe's per-day acupoint list in a dialog anchored at the bottom-left of the window
 * with a caller-supplied vertical offset. Each row shows the day number and that day's acupoints,
 * and each acupoint name is a separately clickable span that opens the acupoint detail screen.
 * Done flags are read from IDayAttr for the recipe id, and the first days rows are forced to done
 * from the recipe's elapsed-day count. The checkboxes are display-only.
 */
package com.welnenix.moxibustadvisor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welnenix.moxa.R;
import com.jx.recipels.RecipeTimeUtils;
import com.utils.android.listener.CertainTextClickableSpan;

import java.util.ArrayList;

public class RecipelPopWin {
	
	private Activity mctx;
	private TextView sicknessName;
	private RecipelPopWinAdapter adapter;
	private ArrayList<String> list;
	private ArrayList<Boolean> yijiuArray;
	/**
	 * Recipe id as text; it is parsed as an int for the timing lookups, so it must be numeric.
	 */
	private String recipelId = "";
	private String bingming;
	
	/**
	 * Number of leading rows shown as done; reduced by one when no moxibustion has been recorded
	 * today.
	 */
	private int days;
	
	class Holder{
		TextView idayxuewei;
		CheckBox checkbox;
	}
	
	class RecipelPopWinAdapter extends BaseAdapter implements CertainTextClickableSpan.OnTextCertainClickListener{
		public static final String ACUPOINT_DETAIL_ACTIVITY_ACUPOINT_NAME = "acupoint_name";
	
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder=null;
			if(convertView == null){
				
				convertView =  mctx.getLayoutInflater().inflate(R.layout.chufangpopwin_cell, null);
				holder=new Holder();
				holder.idayxuewei = (TextView) convertView.findViewById(R.id.tview_idayxuewei);
				holder.checkbox = (CheckBox) convertView.findViewById(R.id.ckx_moxa_status);
				holder.checkbox.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
					}
					
				});
				convertView.setTag(holder);
			
			}else{
				holder = (Holder) convertView.getTag();
			}
			
			String ss =list.get(position);
						
			holder.checkbox.setTag(position);
			holder.idayxuewei.setTag(position);
			
			if((Integer)holder.idayxuewei.getTag() == position){
				// Position 0 with "A    B" becomes "1. A    B"; the spans below are computed
				// against this string.
				SpannableString spannedStrEmail = new SpannableString(String.format("%d. %s",position+1 , list.get(position)).trim());
				try{
					if(!spannedStrEmail.toString().isEmpty() && !"".equals(spannedStrEmail.toString())){
						String spanStr = spannedStrEmail.toString();
						// Splits on the four-space separator, giving ["1. A", "B"] for the example
						// above.
						String[] spanStrSplits = spanStr.split("    ");
						
						int spanStart = 0;
						int spanEnd = 0;
						for(int i = 0; i < spanStrSplits.length; i++){
							if(i == 0){
								// 跳过开头的 "n. " 序号
								spanStart = 3;
								spanEnd = spanStrSplits[i].length();
								if(spanStrSplits[i].indexOf(".") != -1){
									spanStrSplits[i] = spanStrSplits[i].substring(spanStrSplits[i].indexOf(".") + 1 ).trim();
								}
							}else{
								// Each later span starts four characters (the separator) after the
								// previous end: for "B", end becomes 4+1+4=9 and start 8, covering
								// index 8.
								spanStart = spanEnd;
								spanEnd = spanStart + spanStrSplits[i].length() + 4;
								spanStart += 4;
							}
							
							spannedStrEmail.setSpan(new CertainTextClickableSpan(this, spanStrSplits[i], i), spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							
						}
					}
				} catch(IndexOutOfBoundsException ioobe) {
					// A span that falls outside the text ends span setup for this row, but the
					// finally block still shows the text with any spans already set.
					ioobe.printStackTrace();
				} finally{
					holder.idayxuewei.setText(spannedStrEmail);
					// LinkMovementMethod is what routes taps on the spans to
					// CertainTextClickableSpan; the transparent highlight hides the tap highlight.
					holder.idayxuewei.setMovementMethod(LinkMovementMethod.getInstance());
					holder.idayxuewei.setHighlightColor(Color.TRANSPARENT);
					
				}
				
			}
			if(position < days){
				// Rows before days are written as done into yijiuArray itself, not just drawn as
				// done.
				yijiuArray.set(position, true);
			}
			
			if(yijiuArray.get(position)){
				holder.checkbox.setChecked(true);
				holder.checkbox.setText(R.string.jiued);
				holder.checkbox.setTextColor(mctx.getResources().getColor(R.color.blue_title));
				
			}else{
				holder.checkbox.setChecked(false);
				holder.checkbox.setText(R.string.unjiu);
				holder.checkbox.setTextColor(mctx.getResources().getColor(R.color.gray_8));
			}
			// The checkbox only displays the state; taps do not change it.
			holder.checkbox.setClickable(false);
			return convertView;
		}

		@Override
		public void onClick(View widget, String spanText,
				int position) {
			// Opens the acupoint detail screen through an implicit action, passing the tapped
			// span's text as the acupoint name.
			Intent intent = new Intent("com.welnenix.intent.action.AcupointDetailActivity");
			intent.putExtra(ACUPOINT_DETAIL_ACTIVITY_ACUPOINT_NAME, spanText);
			mctx.startActivity(intent);
		}
		
	}
	
	/**
	 * x is used as the dialog's vertical offset; the horizontal offset is always 0.
	 */
	public RecipelPopWin(Activity  c,String ching, String bname,  ArrayList<String> list,
			int x)
	{
		this.mctx=c;
		this.recipelId = ching;
		this.bingming = bname;
		this.list = list;
		
		final Dialog dialog=new Dialog(mctx,R.style.dialog_border);
		dialog.setContentView(R.layout.chufangpopwin);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window=dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.dialog_popup_anim);
		WindowManager.LayoutParams wlp=window.getAttributes();
		// This bottom-left gravity replaces the centered gravity set above, so wlp.x and wlp.y are
		// offsets from the bottom-left corner.
		window.setGravity(Gravity.BOTTOM|Gravity.LEFT);
		wlp.x=0;//设置x坐标
		wlp.y=x;//设置y坐标
		window.setAttributes(wlp);
		
		sicknessName = (TextView) window.findViewById(R.id.sickness_name);
		sicknessName.setText(bingming);
		
		yijiuArray = IDayAttr.readIDay(mctx, recipelId);
		//判断是否今天已经开始艾灸
		days = RecipeTimeUtils.getRealDay(mctx, Integer.parseInt(recipelId));
		boolean isToday = RecipeTimeUtils.isToday(RecipeTimeUtils.getLastTime(Integer.parseInt(recipelId)));
		//days 当前的实际天数
		if(days > 0 && !isToday){
			days = days - 1;
		}
								
		ListView listView = (ListView) window.findViewById(R.id.recipel_listView);
		adapter = new RecipelPopWinAdapter();
		listView.setAdapter(adapter);
	}
	
	private String[] SplitToSingleXueWei(String splitStr) {
		return splitStr.split("    ");
	}

	
}
