/*
 * Shows phone contacts sorted by the first-letter spelling of their names. A catalog letter
 * appears on the first row of each letter group, and each row has a button to invite or add. A
 * contact with id 0 is invited by opening an SMS composer with share text. Any other contact gets
 * an addContact request through the chat SDK. Each User's status field decides the button's text
 * and style, and clicks update it so a rebound row keeps the new state.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.model.User;
import com.welnenix.yangsheng.util.PingYinUtil;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.view.RemoteImageView2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhoneContactAdapter extends BaseAdapter {
    private List<User> contacts;
    protected Context context;

    private class Holder {
        private TextView button;
        private RemoteImageView2 icon;
        private TextView lable;
        private TextView msg;
        private TextView nickname;

        private Holder() {
        }
    }

    /**
     * Null users and names shorter than two characters get an empty key, so they sort ahead of
     * every contact whose converted key is non-empty.
     */
    private class PinyinComparator implements Comparator<User> {
        private PinyinComparator() {
        }

        public int compare(User o1, User o2) {
            String l = "";
            String r = "";
            if (!(o1 == null || o1.getUserName() == null || o1.getUserName().length() <= 1)) {
                l = PingYinUtil.converterToFirstSpell(o1.getUserName());
            }
            if (!(o2 == null || o2.getUserName() == null || o2.getUserName().length() <= 1)) {
                r = PingYinUtil.converterToFirstSpell(o2.getUserName());
            }
            return l.compareTo(r);
        }
    }

    public PhoneContactAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return this.contacts == null ? 0 : this.contacts.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        View view;
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(this.context).inflate(R.layout.layout_item_newfriend, parent, false);
            holder.icon = (RemoteImageView2) view.findViewById(R.id.image_icon_head_item);
            holder.nickname = (TextView) view.findViewById(R.id.txt_name_head_item);
            holder.msg = (TextView) view.findViewById(R.id.text_msg);
            holder.button = (TextView) view.findViewById(R.id.txt_add);
            holder.lable = (TextView) view.findViewById(R.id.item_contact_catalog);
            view.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            view = convertView;
        }
        // Visibility and text colour are reset because this row view may be recycled from another
        // contact.
        holder.button.setVisibility(View.VISIBLE);
        holder.button.setTag(Integer.valueOf(position));
        holder.button.setTextColor(this.context.getResources().getColor(R.color.color_btn_phone_contact));
        final User user = this.contacts.get(position);
        String avatar = user.getAvatar();
        holder.icon.setDefaultImage(R.drawable.login_icon_2, true);
        if (!TextUtils.isEmpty(avatar)) {
            holder.icon.setImageUrl(avatar);
        }
        String nickname = user.getNickname();
        String phone = user.getPhone();
        if (!TextUtils.isEmpty(nickname)) {
            holder.msg.setText(this.context.getString(R.string.jdf_nickname, nickname));
        } else {
            holder.msg.setText(this.context.getString(R.string.jdf_mobile, phone));
        }
        final int uid = user.getId();
        final boolean isFriend = user.isFriend();
        // the button was tagged with its position above
        final TextView button = (TextView) view.findViewWithTag(position);
        if (uid == 0) {
            // contact is not registered yet, so it can only be invited
            if (user.getStatus() != User.ALREADY_INVITE) {
                user.setStatus(User.NEED_INVITE);
            }
            button.setBackgroundResource(R.drawable.selector_invite_button);
        } else {
            button.setBackgroundResource(R.drawable.selector_add_button);
        }
        // A status outside these four leaves the button text and selection as the recycled row had
        // them.
        int status = user.getStatus();
        if (status == User.ALREADY_ADD) {
            setButtonStatus(button, true, this.context.getString(R.string.added));
        } else if (status == User.NEED_ADD) {
            setButtonStatus(button, false, this.context.getString(R.string.add));
        } else if (status == User.NEED_INVITE) {
            setButtonStatus(button, false, this.context.getString(R.string.invite));
        } else if (status == User.ALREADY_INVITE) {
            setButtonStatus(button, true, this.context.getString(R.string.invited));
        }
        holder.nickname.setText(user.getUserName());
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // isFriend is captured at bind time, so a contact already marked as a friend
                // ignores clicks.
                if (!isFriend) {
                    String text;
                    if (uid == 0) {
                        user.setStatus(User.ALREADY_INVITE);
                        PhoneContactAdapter.this.sendSmsWithBody(user.getPhone());
                        text = PhoneContactAdapter.this.context.getString(R.string.invited);
                    } else {
                        // If addContact throws, the method returns before any status change or
                        // toast.
                        if (!PhoneContactAdapter.this.addFriends(String.valueOf(uid))) {
                            return;
                        }
                        user.setStatus(User.ALREADY_ADD);
                        text = PhoneContactAdapter.this.context.getString(R.string.added);
                    }
                    Utils.showLongToast(PhoneContactAdapter.this.context,
                            PhoneContactAdapter.this.context.getString(R.string.send_add_request_succeed));
                    // The button is restyled directly as well as through status, so the change
                    // shows without a notifyDataSetChanged.
                    button.setText(text);
                    button.setTextColor(PhoneContactAdapter.this.context.getResources().getColor(R.color.black1));
                    button.setSelected(true);
                }
            }
        });
        // show the catalog letter only on the first contact of each letter group
        String catalog = converterToFirstSpell(user);
        if (position == 0) {
            holder.lable.setVisibility(View.VISIBLE);
            holder.lable.setText(catalog);
        } else if (catalog.equals(converterToFirstSpell(this.contacts.get(position - 1)))) {
            holder.lable.setVisibility(View.GONE);
        } else {
            holder.lable.setVisibility(View.VISIBLE);
            holder.lable.setText(catalog);
        }
        return view;
    }

    /**
     * true gives a selected button with black1 text; false gives an unselected button with white
     * text.
     */
    private void setButtonStatus(TextView button, boolean isFriend, String textStr) {
        button.setText(textStr);
        button.setSelected(isFriend);
        if (isFriend) {
            button.setTextColor(this.context.getResources().getColor(R.color.black1));
        } else {
            button.setTextColor(this.context.getResources().getColor(R.color.white));
        }
    }

    /**
     * Returns true when the SDK accepts the contact request without a HyphenateException; that
     * means the request was sent, not that the other user agreed.
     */
    private boolean addFriends(String username) {
        try {
            EMClient.getInstance().contactManager().addContact(username, this.context.getString(R.string.someone_would_add_you));
            return true;
        } catch (HyphenateException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Opens an SMS composer for the number through ACTION_SENDTO with an smsto: URI, prefilled
     * with share_content as sms_body.
     */
    public void sendSmsWithBody(String phone) {
        String str = this.context.getString(R.string.share_content);
        Intent intent = new Intent("android.intent.action.SENDTO");
        intent.setData(Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", str);
        this.context.startActivity(intent);
    }

    /**
     * Sorts the passed list in place, so the caller's list is reordered too. The list must not be
     * null, since Collections.sort runs on it directly.
     */
    public void setList(List<User> list) {
        this.contacts = list;
        Collections.sort(list, new PinyinComparator());
        notifyDataSetChanged();
    }

    /**
     * An empty or null name gets "#" before isNumber is applied.
     */
    private String converterToFirstSpell(User user) {
        String pinyinName;
        if (TextUtils.isEmpty(user.getUserName())) {
            pinyinName = "#";
        } else {
            pinyinName = PingYinUtil.converterToFirstSpell(user.getUserName());
        }
        return isNumber(pinyinName);
    }

    /**
     * "\\d" must match the whole string, so only a single digit becomes "#". For example, "7"
     * gives "#", "ab" gives "AB" and "12" stays "12".
     */
    private String isNumber(String name) {
        if (name.matches("\\d")) {
            return "#";
        }
        return name.toUpperCase();
    }
}
