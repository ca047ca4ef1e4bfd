/*
 * Feeds a contact list that runs in one of two modes chosen at construction. With choice mode on
 * and a non-zero type, rows come from a list of uid strings tied to a group ID, each row's user
 * display is handed to GroupUserManager, and ticks are kept in a set of uids. Otherwise rows come
 * from a list of User objects sorted by the first letters of their shown name, with a letter
 * header on the first row of each group and ticks stored on each User. setList and setUidList feed
 * the two modes, and the listener hears every tick change in either.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.manager.GroupUserManager;
import com.welnenix.yangsheng.model.User;
import com.welnenix.yangsheng.util.PingYinUtil;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ContactAdapter extends BaseAdapter implements SectionIndexer, View.OnClickListener { 
    private List<User> userInfos;
    private List<String> uidList;
    private Context mContext;
    private boolean isChoiceMode = false;
    /**
     * Non-zero together with isChoiceMode switches getCount, getItem and getView to the uid list;
     * zero keeps the User list even in choice mode.
     */
    private int modeType = 0;
    private String groupID;
    /**
     * Ticks for uid mode are keyed by uid rather than position, so a recycled row reads its own
     * state back in getView.
     */
    private Set<String> checkedUids = new HashSet<String>();
    
    private OnItemCheckedChangeListener mListener;
    
    public interface OnItemCheckedChangeListener { 
         
    	/** 
         * 当列表项的选择状态发生改变时调用 
         */ 
        public void onItemCheckedChange(int position, boolean isChecked); 
    } 

    public ContactAdapter(Context context) { 
    	this(context, false);
    }
    
    public ContactAdapter(Context context, boolean isChoiceMode) { 
    	this(context, isChoiceMode, 0);
    }

    public ContactAdapter(Context context, boolean isChoiceMode, int type) { 
        mContext = context; 
        this.isChoiceMode = isChoiceMode;
        this.modeType = type;
    } 
    
    public void setListener(OnItemCheckedChangeListener listener) { 
        this.mListener = listener; 
    } 
    
    /**
     * A null list is ignored, so the old rows stay. The list passed in is kept and sorted in
     * place, so the caller's list is reordered too.
     */
    public void setList(List<User> infos) {
    	if(infos == null) {
    		return;
    	}
    	
    	this.userInfos = infos;
    	Collections.sort(userInfos, new PinyinComparator()); 
    	notifyDataSetChanged();
    }
    
    public void setUidList(List<String> uidList, String groupID) {
    	this.uidList = uidList;
    	this.groupID = groupID;
    	
    	// The username of MyApp.sUserInfo is removed from the caller's own list, so it is not
    	// counted as a row; List.remove drops only the first match.
    	if(uidList != null) {
    	    if(uidList.contains(MyApp.sUserInfo.mUsername)) {
    	        uidList.remove(MyApp.sUserInfo.mUsername);
        	}
    	}
    	
    	notifyDataSetChanged();
    }
    
    public void clearList() {
    	if(userInfos != null) {
    		userInfos.clear();
    		notifyDataSetChanged();
    	}
    }

    /** 
     * 获取列表项数量
     */ 
    public int getCount() {
    	// The same test as in getItem and getView picks which list backs the rows; an unset list
    	// counts as zero rows.
    	if(isChoiceMode && modeType != 0) {
    		return (uidList != null) ? uidList.size() : 0;
    	} else {
    		return (userInfos != null) ? userInfos.size() : 0;
    	}
    } 

    /** 
     * 获取列表项数据 
     */ 
    public Object getItem(int position) { 
    	if(isChoiceMode && modeType != 0) {
    		return uidList.get(position); 
    	} else {
    		return userInfos.get(position);
    	}
    } 

    /** 
     * 获取列表项Id 
     */ 
    public long getItemId(int position) { 
        return position; 
    } 
 
    /** 
     * 获取列表项目所需展示的视图 
     */ 
    public View getView(int position, View convertView, ViewGroup parent) { 
    	View vv = convertView;
    	Holder holder = null;
    	if (convertView == null) { 
    		holder = new Holder();
    		vv = LayoutInflater.from(mContext).inflate(R.layout.contact_item, null);
    		holder.headicon = (RemoteImageView2) vv.findViewById(R.id.contactitem_avatar_iv);
    		// avatarView and nameView are inherited from UserViewHolder and refer to the same
    		// views as headicon and nickname, so the holder handed to GroupUserManager in uid mode
    		// reaches this row's avatar and name.
    		holder.avatarView = (ImageView) vv.findViewById(R.id.contactitem_avatar_iv);
    		holder.catalog = (TextView) vv.findViewById(R.id.contactitem_catalog);
    		holder.nickname = (TextView) vv.findViewById(R.id.contactitem_nick);
    		holder.nameView = (TextView) vv.findViewById(R.id.contactitem_nick);
    		holder.checkBox = (CheckBox) vv.findViewById(R.id.contactitem_ckbox);
    		vv.setTag(holder); 
    	} else { 
    		holder = (Holder) vv.getTag(); 
    	} 
    	
    	if(isChoiceMode && modeType != 0) {
    		final String uid = uidList.get(position);
    		// Uid rows have no letter groups, so the header is hidden, and the group ID from
    		// setUidList goes along with each uid.
    		holder.catalog.setVisibility(View.GONE); 
    		GroupUserManager.getInstance().displayUser(groupID, uid, holder);
    		
    		holder.checkBox.setVisibility(View.VISIBLE);
    		// Check state is read back from checkedUids on every bind, since a recycled box may
    		// still show another row's tick; the position tag lets CheckBoxClick find the uid.
    		holder.checkBox.setChecked(checkedUids.contains(uid));
            holder.checkBox.setOnClickListener(CheckBoxClick); 
            holder.checkBox.setTag(position); 
    		
    		return vv;
    		
    	} else {
    		final User user = userInfos.get(position); 
	        String catalog = converterToFirstSpell(user);
	        
	        // The header shows only where the letter differs from the row above: with sorted
	        // letters A, A, B it appears at rows 0 and 2. Row 0 always shows it.
	        if (position == 0) { 
	        	holder.catalog.setVisibility(View.VISIBLE); 
	        	holder.catalog.setText(catalog); 
	        } else { 
	        	User preUser = userInfos.get(position - 1); 
	        	String preCatalog = converterToFirstSpell(preUser);
	        	if (catalog.equals(preCatalog)) { 
	        		holder.catalog.setVisibility(View.GONE); 
	        	} else { 
	        		holder.catalog.setVisibility(View.VISIBLE); 
	        		holder.catalog.setText(catalog); 
	        	} 
	        } 
	        
	        // In User mode the adapter itself handles clicks; the box is shown only in choice mode
	        // and is disabled when the User disallows ticking.
	        holder.checkBox.setOnClickListener(this); 
	        holder.checkBox.setTag(position); 
	        holder.checkBox.setVisibility(isChoiceMode ? View.VISIBLE : View.GONE); 
	        holder.checkBox.setChecked(user.isChecked()); 
	        holder.checkBox.setEnabled(user.isCheckEnable()); 
	        
	        // The default is set first so a recycled row whose user has no head icon does not keep
	        // the previous user's picture.
	        holder.headicon.setDefaultImage(R.drawable.login_icon_2, false);
			if(UserItem.hasHeadIcon(user.getAvatar())) {
				holder.headicon.setImageUrl(user.getAvatar());
			}
			
			holder.nickname.setText(remarkIsEmpty(user)); 
        
	        return vv;
    	}
    } 

	/**
	 * Handles clicks in uid mode. It records the box's new state in checkedUids before telling the
	 * listener, so later binds show the same state.
	 */
	private View.OnClickListener CheckBoxClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int pos = (Integer) v.getTag();
			if(v instanceof CheckBox) {
				String uid = uidList.get(pos);
				if(((CheckBox) v).isChecked()) {
					checkedUids.add(uid);
				} else {
					checkedUids.remove(uid);
				}
			}
			if(v instanceof CheckBox && mListener != null) { 
	        	 CheckBox cb = (CheckBox) v; 
	        	 mListener.onItemCheckedChange(pos, cb.isChecked()); 
		    }
			
		}
	}; 
	 
	@Override 
	public void onClick(View v) { 
	     // In User mode a click flips the User's own flag and pushes it back to the box, so the
	     // model and the view agree before the listener is told.
	     int position = (Integer) v.getTag(); 
	     if (v instanceof CheckBox) { 
	          User group = (User) getItem(position); 
	
	          group.setIsChecked(!group.isChecked()); 
	          ((CheckBox) v).setChecked(group.isChecked()); 
	
	          if (mListener != null) { 
	        	  mListener.onItemCheckedChange(position, group.isChecked()); 
	          } 
	     } 
	} 
	
	/**
	 * Only User-mode ticks are gathered; ticks made in uid mode live in checkedUids and are not
	 * part of this result.
	 */
	public List<User> getCheckedUsers() {
		List<User> lst = new ArrayList<User>();
		
		if(userInfos != null) {
			for(User info : userInfos) {
				if(info.isChecked()) {
					lst.add(info);
				}
			}
		}
		
		return lst;
	}
	
	public int getSectionForPosition(int position) {
		
		return 0;
	}
	
	/**
	 * Scans in sorted order for the first user whose uppercased first-letter spelling starts with
	 * the section char code, so section 'B' returns the first B row. It returns -1 for an empty or
	 * unset list and 0 when no row matches.
	 */
	public int getPositionForSection(int section) {
		if(userInfos == null || userInfos.size() == 0) {
			return -1;
		}
		
		for (int i = 0; i < userInfos.size(); ++i) {
			User user = userInfos.get(i);
			String sortStr = TextUtils.isEmpty(remarkIsEmpty(user)) ? "#" : PingYinUtil.converterToFirstSpell(remarkIsEmpty(user));
			char firstChar = sortStr.toUpperCase().charAt(0);
			if(firstChar == section) {
				return i;
			}
		}
		return 0;
	}
	
	public Object[] getSections() { 
		
		return null;
	}
	
	private class PinyinComparator implements Comparator<User> {
		
		
		@Override 
		public int compare(User o1, User o2) { 
			// Users with no shown name keep an empty key, which sorts before every non-empty key.
			String spell1 = "";
			String spell2 = "";
			
			if((o1 != null) && (remarkIsEmpty(o1) != null) && remarkIsEmpty(o1).length() > 0) {
				spell1 = PingYinUtil.converterToFirstSpell(remarkIsEmpty(o1)); 
				spell1 = isNumber(spell1);
			}
			
			if((o2 != null) && (remarkIsEmpty(o2) != null) && remarkIsEmpty(o2).length() > 0) {
				spell2 = PingYinUtil.converterToFirstSpell(remarkIsEmpty(o2)); 
				spell2 = isNumber(spell2);
			}
			
			return spell1.compareTo(spell2);
		} 
	}
	
	/**
	 * The header letter for a row is '#' when the shown name is empty; otherwise it is the
	 * first-letter spelling, normalised by isNumber.
	 */
	private String converterToFirstSpell(User user) {
		String firstSpell = TextUtils.isEmpty(remarkIsEmpty(user)) ? "#":PingYinUtil.converterToFirstSpell(remarkIsEmpty(user)); 
		firstSpell = isNumber(firstSpell);
		return firstSpell;
	}
	
	private String isNumber(String pinyin) {
		String str = pinyin;
		
		// matches needs the whole string to be one digit. "7" becomes "#", while "7a" is only
		// uppercased to "7A", and "a" becomes "A".
		if(pinyin.matches("\\d")) {
    		str = "#";
    	}
		
		str = str.toUpperCase();
		
		return str;
	}
	 
	/**
	 * The shown name is the remark name when it is non-empty; otherwise it is the nickname, which
	 * may itself be null or empty.
	 */
	private String remarkIsEmpty(User user){
		String isRemark = null;
		if(!TextUtils.isEmpty(user.getRemarkname())){
			isRemark = user.getRemarkname();
		} else {
			isRemark = user.getNickname();
		}
		return isRemark;
	}
	
	private class Holder extends UserViewHolder { 
	    private RemoteImageView2 headicon; 
	    private TextView nickname; 
	    private TextView catalog; 
	    private CheckBox checkBox; 
	} 
}
