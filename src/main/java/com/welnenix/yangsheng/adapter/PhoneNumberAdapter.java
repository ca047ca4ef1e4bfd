/*
 * Binds the UserItem entries held by ArrayListAdapter into rows showing each item's show name and
 * telephone number. Row views are inflated once and their TextViews cached in a Holder set as the
 * view's tag. The holder field is reassigned on every getView call and refers only to the row
 * being bound at that moment.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;

public class PhoneNumberAdapter extends ArrayListAdapter<UserItem> {
    private static final String TAG = "qiu";
    private Holder holder = null;
    private LayoutInflater mLayoutInflater = null;

    private static class Holder {
        TextView mDoctorName;
        TextView mPhotoNum;

        private Holder() {
        }
    }

    public PhoneNumberAdapter(Context context) {
        super(context);
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * The index must be within getList(), which ArrayListAdapter supplies. A recycled convertView
     * reuses its tagged Holder instead of looking the views up again.
     */
    public View getView(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            this.holder = new Holder();
            convertView = this.mLayoutInflater.inflate(R.layout.phone_number_item, null);
            this.holder.mDoctorName = (TextView) convertView.findViewById(R.id.tv_doctor_name);
            this.holder.mPhotoNum = (TextView) convertView.findViewById(R.id.tv_photo_num);
            convertView.setTag(this.holder);
        } else {
            this.holder = (Holder) convertView.getTag();
        }
        UserItem item = getList().get(index);
        this.holder.mDoctorName.setText(item.getShowName());
        this.holder.mPhotoNum.setText(item.getTelephone());
        return convertView;
    }
}
