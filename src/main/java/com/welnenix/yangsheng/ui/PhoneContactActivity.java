/*
 * Shows the phone's contacts, split into people to add and people to invite. onCreate reads the
 * address book into a number-to-name map on the UI thread. LoadTask then sends all the numbers in
 * one request, matches the reply by number and builds a User for each contact. onPostExecute hands
 * the list to the adapter, or shows a failure text.
 */
package com.welnenix.yangsheng.ui;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.network.WebJiuFirendService;
import com.view.SideBar;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.adapter.PhoneContactAdapter;
import com.welnenix.yangsheng.model.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录：读出联系人的号码，问服务器哪些已注册（/friends/user/checkRegister），
 * 已注册的可加为九友，未注册的可发短信邀请。
 */
public class PhoneContactActivity extends BaseActivity {
	private PhoneContactAdapter mAdapter;
	private TextView mEmptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contact);
		getTitleBar().toggleBackButton(true);
		getTitleBar().showTitle(true, getString(R.string.phone_contacter));
		ListView listView = (ListView) findViewById(R.id.list_phone_contact);
		mEmptyView = (TextView) findViewById(R.id.text_empty_view_phone_contact);
		// Until the task finishes the empty view shows the loading text; onPostExecute replaces it
		// with the empty text or the failure text.
		mEmptyView.setText(R.string.phone_contact_loading);
		listView.setEmptyView(mEmptyView);
		SideBar sideBar = (SideBar) findViewById(R.id.sidebar_phone_contact);
		sideBar.setListView(listView);
		mAdapter = new PhoneContactAdapter(this);
		listView.setAdapter(mAdapter);
		new LoadTask(readPhoneContacts()).execute();
	}

	/** 号码（只留数字，去掉 86 国家码）到联系人名字。 */
	private Map<String, String> readPhoneContacts() {
		// Insertion order keeps the address-book order; a number listed twice keeps its first
		// position but takes the later name.
		Map<String, String> contacts = new LinkedHashMap<>();
		String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER};
		try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				columns, null, null, null)) {
			while (cursor != null && cursor.moveToNext()) {
				// Non-digits are stripped, and a 13-digit number starting with 86, such as +86
				// followed by 11 digits, drops the prefix and keeps those 11 digits.
				String number = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
				if (number.startsWith("86") && number.length() == 13) {
					number = number.substring(2);
				}
				// Entries with no digits are skipped.
				if (!TextUtils.isEmpty(number)) {
					contacts.put(number, cursor.getString(0));
				}
			}
		} catch (RuntimeException e) {
			// A failed query is logged, and whatever was read so far is returned, possibly
			// nothing.
			com.utils.Log.e(e);
		}
		return contacts;
	}

	private class LoadTask extends AsyncTask<Void, Void, List<User>> {
		private final Map<String, String> mContacts;

		LoadTask(Map<String, String> contacts) {
			mContacts = contacts;
		}

		@Override
		protected List<User> doInBackground(Void... voids) {
			List<User> users = new ArrayList<>();
			// With no contacts nothing is sent, and the empty list makes the empty text show.
			if (mContacts.isEmpty()) {
				return users;
			}
			Map<String, JSONObject> registered = new LinkedHashMap<>();
			try {
				String result = WebJiuFirendService.checkUserRegister(TextUtils.join(",", mContacts.keySet()));
				JSONObject json = new JSONObject(result);
				JSONArray data = json.optJSONArray("data");
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					// Replies are keyed by their mobile field, which must equal the normalized
					// number for a contact to match.
					registered.put(obj.optString("mobile"), obj);
				}
			} catch (Exception e) {
				com.utils.Log.e(e);
				// null, unlike an empty list, tells onPostExecute that the request failed.
				return null;
			}
			for (Map.Entry<String, String> entry : mContacts.entrySet()) {
				User user = new User();
				user.setPhone(entry.getKey());
				user.setUserName(entry.getValue());
				JSONObject obj = registered.get(entry.getKey());
				// A contact with no reply entry, or with id 0, counts as unregistered and gets the
				// invite state; registered users are marked as already added or as needing an add,
				// according to isFriend.
				if (obj != null && obj.optInt("id") != 0) {
					user.setId(obj.optInt("id"));
					user.setNickname(obj.optString("nickname"));
					user.setAvatar(obj.optString("avatar"));
					user.setIsFriend(obj.optBoolean("isFriend"));
					user.setStatus(user.isFriend() ? User.ALREADY_ADD : User.NEED_ADD);
				} else {
					user.setStatus(User.NEED_INVITE);
				}
				users.add(user);
			}
			return users;
		}

		@Override
		protected void onPostExecute(List<User> users) {
			if (users == null) {
				mEmptyView.setText("通讯录加载失败，请稍后重试");
				return;
			}
			mEmptyView.setText(R.string.phone_contact_empty);
			mAdapter.setList(users);
		}
	}
}
