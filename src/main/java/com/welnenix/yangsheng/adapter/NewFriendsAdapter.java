/*
 * Lists the signed-in user's stored friend invitations from an InviteDao, and each row has buttons
 * to accept or refuse. To accept, the adapter first registers a contact-added listener on
 * HuanXinHelper and then calls the chat SDK's acceptInvitation on a background thread. When that
 * listener reports the same uid, the adapter posts a push request and an add-friend request. A
 * success response stores the invite as ALREADY and sends a greeting chat message. To refuse, the
 * row is restyled at once, then the invitation is declined and REFUSED is written to the database
 * off the main thread. The currentUid field carries the accepted uid from the listener to
 * startToChat.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;
import com.welnenix.yangsheng.HuanXinHelper;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.db.InviteDao;
import com.welnenix.yangsheng.model.Invite;
import com.welnenix.yangsheng.model.UserManager;
import com.welnenix.yangsheng.util.CommonStringRequest;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.network.WebJiuFirendService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFriendsAdapter extends BaseAdapter {
    protected Context context;
    private String currentUid;
    private InviteDao dao;
    private List<Invite> invites = null;
    /**
     * View that getCount hides when there are no invitations to show.
     */
    private View v;

    public NewFriendsAdapter(Context context, View v) {
        this.context = context;
        this.v = v;
        // The dao is keyed by MyApp.sUserInfo.mUsername, so the signed-in user info must be set
        // before this adapter is built.
        this.dao = new InviteDao(context, MyApp.sUserInfo.mUsername);
        this.invites = this.dao.queryAll();
    }

    public List<Invite> getInvitesList() {
        return this.invites;
    }

    /**
     * Indices outside 0..size-1 are ignored. Only the in-memory list changes; the dao is not
     * touched, so a later refresh brings the row back.
     */
    public void removeByIndex(int index) {
        if (index < this.invites.size() && index >= 0) {
            this.invites.remove(index);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns 0 for a null or empty list and, as a side effect, hides v. Nothing in this class
     * sets v back to visible.
     */
    public int getCount() {
        if (this.invites != null && this.invites.size() != 0) {
            return this.invites.size();
        }
        this.v.setVisibility(View.GONE);
        return 0;
    }

    /**
     * Reloads the whole list from the dao, discarding in-memory changes such as removals or accept
     * states not yet written.
     */
    public void refresh() {
        this.invites = this.dao.queryAll();
        notifyDataSetChanged();
    }

    public Invite getItem(int position) {
        return this.invites.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder finalHolder;
        View view;
        if (convertView == null) {
            finalHolder = new Holder();
            view = LayoutInflater.from(this.context).inflate(R.layout.layout_item_newfriend, parent, false);
            finalHolder.icon = (RemoteImageView2) view.findViewById(R.id.image_icon_head_item);
            finalHolder.name = (TextView) view.findViewById(R.id.txt_name_head_item);
            finalHolder.addBtn = (TextView) view.findViewById(R.id.txt_add);
            finalHolder.refuseBtn = (TextView) view.findViewById(R.id.txt_refuse);
            finalHolder.msg = (TextView) view.findViewById(R.id.text_msg);
            view.setTag(finalHolder);
        } else {
            finalHolder = (Holder) convertView.getTag();
            view = convertView;
        }
        // Both buttons are made visible again because a recycled row may still have the refuse
        // button hidden from an invite that was already handled.
        finalHolder.refuseBtn.setVisibility(View.VISIBLE);
        finalHolder.addBtn.setVisibility(View.VISIBLE);
        final Invite invite = getItem(position);
        final String uid = invite.getUsername();
        finalHolder.msg.setText(invite.getReason());
        final Holder holder = finalHolder;
        // The name and head image arrive through a callback. UpdataUI sets the default head image
        // first and replaces it only when hasHeadIcon accepts the URL.
        MyApp.getUserManager().getUser(uid, new UserManager.LoadCompletClink() {
            public void UpdataUI(UserItem uitem) {
                holder.name.setText(uitem.getShowName());
                holder.icon.setDefaultImage(R.drawable.login_icon_2, true);
                if (UserItem.hasHeadIcon(uitem.getHeadIconUrl())) {
                    holder.icon.setImageUrl(uitem.getHeadIconUrl());
                }
            }
        });
        // Styles the two buttons from the invite's stored accept state before any click.
        setCurrentText(invite, finalHolder.addBtn, finalHolder.refuseBtn);
        finalHolder.addBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clicks on invites that are already ALREADY or REFUSED do nothing.
                if (invite.getAccept() != Invite.ALREADY && invite.getAccept() != Invite.REFUSED) {
                    // The listener is registered before acceptInvitation is called so the
                    // contact-added event for this uid can be caught. The equals check ignores
                    // events for other uids.
                    HuanXinHelper.getInstance().setOnContactAddedListener(new HuanXinHelper.ContactAddedListener() {
                        public void onContactAdded(String uidFromRoom) {
                            Log.d("TAG", "onContactAdded: " + uidFromRoom + "===thread:" + Thread.currentThread().getName());
                            if (uidFromRoom.equals(uid)) {
                                NewFriendsAdapter.this.currentUid = uid;
                                NewFriendsAdapter.this.sendPush(uid);
                                NewFriendsAdapter.this.addFriend(uid);
                            }
                        }
                    });
                    // acceptInvitation is an SDK call that can throw HyphenateException, so it
                    // runs on a new thread. On success, post returns to the UI thread to restyle
                    // the row. On an exception, the row is left unchanged.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                EMClient.getInstance().contactManager().acceptInvitation(uid);
                                holder.addBtn.post(new Runnable() {
                                    public void run() {
                                        // This changes only the in-memory invite. The database row
                                        // is updated later by parse or by the add-friend error
                                        // listener.
                                        invite.setAccept(Invite.ALREADY);
                                        NewFriendsAdapter.this.setState(holder.addBtn, holder.refuseBtn);
                                    }
                                });
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
        finalHolder.refuseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (invite.getAccept() != Invite.ALREADY && invite.getAccept() != Invite.REFUSED) {
                    // The model and buttons switch to refused before the SDK call, so the row
                    // shows refused even if declineInvitation throws; that exception is only
                    // printed.
                    invite.setAccept(Invite.REFUSED);
                    holder.addBtn.setTextColor(NewFriendsAdapter.this.context.getResources().getColor(R.color.black1));
                    holder.addBtn.setBackgroundResource(R.drawable.btn_bg_gray1);
                    holder.addBtn.setText(R.string.refused_add);
                    holder.refuseBtn.setVisibility(View.INVISIBLE);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                EMClient.getInstance().contactManager().declineInvitation(uid);
                                InviteDao.getInstance(NewFriendsAdapter.this.context, MyApp.sUserInfo.mUsername).updateAccept(Invite.REFUSED, uid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        });
        return view;
    }

    /**
     * Matches the ALREADY branch of setCurrentText and adds a success toast; it runs only after
     * acceptInvitation has returned.
     */
    private void setState(TextView addBtn, TextView refuseBtn) {
        addBtn.setTextColor(this.context.getResources().getColor(R.color.black1));
        addBtn.setSelected(true);
        addBtn.setText(R.string.already_add);
        refuseBtn.setVisibility(View.INVISIBLE);
        Utils.showLongToast(this.context, this.context.getString(R.string.add_succeed));
    }

    /**
     * UNTREATED gives unselected buttons and white add text. ALREADY and REFUSED select the add
     * button, set black1 text and hide refuse. Any other value leaves the views as a recycled row
     * had them.
     */
    private void setCurrentText(Invite invite, TextView addBtn, TextView refuseBtn) {
        int state = invite.getAccept();
        if (state == Invite.UNTREATED) {
            addBtn.setText(R.string.untreated_add);
            refuseBtn.setText(R.string.refuse);
            addBtn.setSelected(false);
            refuseBtn.setSelected(false);
            addBtn.setTextColor(this.context.getResources().getColor(R.color.white));
        } else if (state == Invite.ALREADY) {
            addBtn.setTextColor(this.context.getResources().getColor(R.color.black1));
            addBtn.setSelected(true);
            addBtn.setText(R.string.already_add);
            refuseBtn.setVisibility(View.INVISIBLE);
        } else if (state == Invite.REFUSED) {
            addBtn.setTextColor(this.context.getResources().getColor(R.color.black1));
            addBtn.setSelected(true);
            addBtn.setText(R.string.refused_add);
            refuseBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Posts the server add-friend request and parses a success body in parse. On a Volley error,
     * the invite is still written as ALREADY locally.
     */
    private void addFriend(final String fid) {
        MyApp.getRequestQueue().add(new CommonStringRequest(this.context, WebJiuFirendService.addFriends(fid), new Response.Listener<String>() {
            public void onResponse(String s) {
                NewFriendsAdapter.this.parse(s, fid);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                NewFriendsAdapter.this.dao.updateAccept(Invite.ALREADY, fid);
            }
        }));
    }

    /**
     * The response is only logged, and errors are ignored.
     */
    private void sendPush(String to) {
        MyApp.getRequestQueue().add(new CommonStringRequest(this.context, WebJiuFirendService.sendAddFriendPush(to), new Response.Listener<String>() {
            public void onResponse(String s) {
                Log.d("TAG", "sendPush: " + s);
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
            }
        }));
    }

    /**
     * Error 0 stores ALREADY and sends the greeting if currentUid is set. ERROR_ALREADY_FRIEND
     * stores ALREADY without a greeting. Other codes leave the database unchanged. Malformed JSON
     * or a missing "error" key is caught and printed.
     */
    private void parse(String s, String uid) {
        try {
            int error = new JSONObject(s).getInt("error");
            if (error == 0) {
                this.dao.updateAccept(Invite.ALREADY, uid);
                if (!TextUtils.isEmpty(this.currentUid)) {
                    startToChat();
                }
            } else if (error == Invite.ERROR_ALREADY_FRIEND) {
                this.dao.updateAccept(Invite.ALREADY, uid);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the already-friends text to currentUid, the uid recorded by the contact-added
     * listener.
     */
    private void startToChat() {
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage(this.context.getString(R.string.alreadly_become_friends), this.currentUid));
    }

    /**
     * Caches a row's views and is kept as the row view's tag.
     */
    private class Holder {
        private TextView addBtn;
        private RemoteImageView2 icon;
        private TextView msg;
        private TextView name;
        private TextView refuseBtn;
    }
}
