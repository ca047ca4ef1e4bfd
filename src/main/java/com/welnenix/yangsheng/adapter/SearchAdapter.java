/*
 * Lists search results for questions: each row shows the author's avatar and display name, the
 * creation time and the content, with every match of the current keyword colored. Author details
 * come from the user manager through a callback, which may arrive after the row has been recycled,
 * so each holder records the username it was last bound to and stale callbacks are dropped.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.util.QuestionItem;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.NoEventTextView;
import com.welnenix.yangsheng.view.RemoteImageView2;

public class SearchAdapter extends ArrayListAdapter<QuestionItem>
{
	private LayoutInflater mInflater = null;
	
	/**
	 * Empty by default, which turns highlighting off; setKeyWord does not refresh the list, so
	 * rows already shown keep their old highlighting until they are redrawn.
	 */
	private String keyWord = "";
	
	public class ViewHolder
	{
		public RemoteImageView2 mHeadView;
		public TextView mNameText;
		public TextView mTimeText;
		public NoEventTextView mContentText;
		public String mUsername;
	}
	
	/**
	 * Holds only the holder of the row currently being bound; the callback below captures a local
	 * copy because this field changes on the next getView call.
	 */
	private ViewHolder mViewHolder = null;
	public SearchAdapter(Context context)
	{
		super(context);
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_yangsheng_search, null);
			mViewHolder.mHeadView = (RemoteImageView2) convertView.findViewById(R.id.head_picture);
			mViewHolder.mNameText = (TextView) convertView.findViewById(R.id.nike_name);
			mViewHolder.mTimeText = (TextView) convertView.findViewById(R.id.creat_time);
			mViewHolder.mContentText = (NoEventTextView) convertView.findViewById(R.id.content);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		QuestionItem item = getList().get(position);
		mViewHolder.mHeadView.setDefaultImage(R.drawable.icon1, true);
		final ViewHolder holder = mViewHolder;
		final String username = item.getUsername();
		// Records which user this row now belongs to, for the check in the callback.
		holder.mUsername = username;
		MyApp.getUserManager().getUser(username, new UserManager.LoadCompletClink()
		{
			@Override
			public void UpdataUI(UserItem userItem)
			{
				// Null-safe comparison: two null names count as a match. If the row has since been
				// rebound to another user, the late result is dropped so it cannot overwrite the
				// newer avatar and name.
				if(username == null ? holder.mUsername != null : !username.equals(holder.mUsername))
				{
					return;
				}
				holder.mHeadView.setImageUrl(userItem.getHeadIconUrl());
				holder.mNameText.setText(userItem.getShowName());
			}
		});
		mViewHolder.mTimeText.setText(item.getCreatTime());
		String content = item.getContent();
		String token = getKeyWord();
		if(token != null && token.length() > 0)
		{
			// Marks every non-overlapping, case-sensitive occurrence. For content "abab" and token
			// "ab", spans cover 0 to 2 and 2 to 4, then the next search starts at 4, finds nothing
			// and returns -1.
			int searchFrom = 0;
			int index = content.indexOf(token, searchFrom);
			SpannableString spanable = new SpannableString(content);
			while(index != -1)
			{
	            spanable.setSpan(new ForegroundColorSpan(Color.parseColor("#5F9BE6")), index, index+token.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				searchFrom = index + token.length();
				index = content.indexOf(token, searchFrom);
			}
			mViewHolder.mContentText.setText(spanable);
			// Set only on the highlight branch, so a recycled row keeps this movement method even
			// after it is bound in the plain-text branch.
			mViewHolder.mContentText.setMovementMethod(LinkMovementMethod.getInstance()); 
		}
		else
		{
			mViewHolder.mContentText.setText(content);
		}
		return convertView;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
}
