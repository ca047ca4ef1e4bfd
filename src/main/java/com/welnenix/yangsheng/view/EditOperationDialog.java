/*
 * Shows a dialog that lists three text actions (copy, delete, cancel) for either a question or a
 * question comment, and runs the one the user taps. The constructor stores the context and the
 * items, onCreate inflates the layout and binds the inner adapter, and onItemClick chooses the
 * action by matching the tapped row's label against the action array. Copy puts the item's text on
 * the clipboard and shows a toast. Delete checks whether the current user may delete the item and
 * shows a refusal toast if not. Each action dismisses the dialog.
 */
package com.welnenix.yangsheng.view;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.util.QuestionCommentItem;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.v2.R;

public class EditOperationDialog extends Dialog implements AdapterView.OnItemClickListener {

	private Context mContext = null;
	private QuestionItem mQItem = null;
	private QuestionCommentItem mQCItem = null;
	private ListView mlist = null;
	/**
	 * These labels are both the row texts and the dispatch keys in onItemClick, so renaming or
	 * reordering an entry changes which action a row triggers.
	 */
	private String[] EDIT_OPERATION = {"复制", "删除", "取消"};
	private OnDismissListener mOnDismissListener = null;
	
	public EditOperationDialog(Context context, int theme,QuestionItem item,QuestionCommentItem qcItem) {
		super(context, theme);
		mContext=context;
		mQItem=item;
		mQCItem=qcItem;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edite_operation_view);
		
		mlist=(ListView)findViewById(R.id.editeoperationlist);
		mlist.setOnItemClickListener(this);
		OperationAdapter adp=new OperationAdapter();
		mlist.setAdapter(adp);
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter builds every row as a bare TextView, so the clicked view can be cast and its
		// label compared; position is not used.
		String str=(String)((TextView)view).getText();
		
		if(str.equals(EDIT_OPERATION[0])){
			
			copyOperation();
			
		}else if(str.equals(EDIT_OPERATION[1])){
		
			deleteOperation();
			
		}else if(str.equals(EDIT_OPERATION[2])){
			
			cancleOperatio();
		}
		
	}
	
	class OperationAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return EDIT_OPERATION.length;
		}

		@Override
		public Object getItem(int position) {
			return EDIT_OPERATION[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			TextView tv = null;
			// A recycled row is reused when the ListView passes one, and its text is reset below
			// so it shows the label for its new position.
			if(null == convertView) {
				tv = new TextView(mContext);
			}else {
				tv = (TextView)convertView;
			}
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(25f);
			tv.setText(EDIT_OPERATION[position]);
			
			return tv;
		}
		
	}
	
	private void copyOperation() {
		
		String content = null;
		
		// When both items are set, the comment's text wins because it is read second; a null
		// result becomes an empty string so the clipboard call and the equals check below never
		// see null.
		if(mQItem != null) {
		    content = mQItem.getContent();
	    }
		if(mQCItem != null) {
		    content = mQCItem.getmContent();	
		}
	    if(content == null) content = "";
	    
	    //copy
	    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
	    clipboard.setText(content);
	    
	    String msg = null;
	    // Empty content shows a separate message instead of echoing the copied text.
	    if(content.equals("")) {
	    	msg = mContext.getResources().getString(R.string.click_text_copy);
	    }else {
	        msg = mContext.getString(R.string.have_copied) + "\n" + content; 
	    }
	    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	    dismiss();
	}
	
	private void deleteOperation() {
		//判断问题是不是自己发的，或者当前用户是不是医生，否则提示不能删除
		if(mQItem != null) {
			// Refuses only when the current user is neither the question's author nor a doctor, so
			// a doctor passes either way.
			if((!MyApp.sUserInfo.mUsername.equals(mQItem.getUsername()) && !MyApp.sUserInfo.isDoctor())) {
				Toast.makeText(mContext, mContext.getResources().getString(R.string.forbid_delete_question), Toast.LENGTH_SHORT).show();
			}
		}
		
		//判断回复是不是自己发的，不能删除别人的
		if(mQCItem != null) {
			// Same rule for a comment: the author or a doctor passes, anyone else gets the refusal
			// toast.
			if( (!MyApp.sUserInfo.mUsername.equals(mQCItem.getmUsername()) && !MyApp.sUserInfo.isDoctor()) ){
				Toast.makeText(mContext, mContext.getResources().getString(R.string.forbid_delete_question), Toast.LENGTH_SHORT).show();
			}	
		}
		
		// The dialog closes whether or not the permission check failed.
		dismiss();
	}
	
	private void cancleOperatio(){
		dismiss();
	}
	
	/**
	 * Implementers provide deleteSelectQuestionItem; setItemOnDismissListener stores one in
	 * mOnDismissListener.
	 */
	public interface OnDismissListener {
        public void deleteSelectQuestionItem();
    }
	
	public void setItemOnDismissListener(OnDismissListener listener) {
		mOnDismissListener = listener;
	}
	
}
