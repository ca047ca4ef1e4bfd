/*
 * Plain holder pairing an avatar image, a name label and a free tag.
 */
package com.welnenix.yangsheng.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class UserViewHolder {
    public ImageView    avatarView;
    public TextView     nameView;
    public Object       tag;
}
