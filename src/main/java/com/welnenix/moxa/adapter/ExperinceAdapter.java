/*
 * Renders published experiences as list rows showing the publisher's avatar, name, publish time
 * and content. Rows reuse holder views, and the avatar is loaded by Universal Image Loader with
 * rounded corners and a default image while loading, for an empty URL or on failure. A blank
 * nickname falls back to a localized no-name string.
 */
package com.welnenix.moxa.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.moxa.MoxaModule;
import com.welnenix.moxa.R;
import com.welnenix.moxa.model.Experience;
import com.welnenix.moxa.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class ExperinceAdapter extends ArrayListAdapter<Experience> {

    String noName = "";

    DisplayImageOptions options;

    private String userIconUrl = "";

    private class ViewHolder {
        ImageView icon;
        TextView name;
        TextView publishTime;
        TextView content;
    }

    public ExperinceAdapter(Context context, ArrayList<Experience> list) {
        super(context, list);
        noName = mContext.getString(R.string.no_name);
        // Loaded avatars are cached in memory and on disk, and RoundedBitmapDisplayer(100) rounds
        // corners with a radius of 100 px.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_avater)
                .showImageForEmptyUri(R.drawable.ic_default_avater)
                .showImageOnFail(R.drawable.ic_default_avater)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .displayer(new RoundedBitmapDisplayer(100))
                .cacheInMemory(true).cacheOnDisk(true).build();
        user = MoxaModule.getInstance().getUser();
    }

    private User user;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.moxa_experience_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            holder.publishTime = (TextView) convertView
                    .findViewById(R.id.publish_time);
            holder.content = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Experience exper = getItem(position);

        // Expects each experience to have a publisher. A null or whitespace-only nickname such as
        // "  " is replaced by the no-name text.
        String nickName = exper.getPublisher().getNickName();

        if (nickName == null || nickName.trim().length() == 0) {
            nickName = this.noName;
        }
        userIconUrl = exper.getPublisher().getIconUrl();
        holder.name.setText(nickName);

        holder.publishTime.setText(exper.getPublishTime());
        // Content is URI-decoded before display, so "Good%20day" is shown as "Good day".
        holder.content.setText(Uri.decode(exper.getContent()));

        // Runs on every bind so a recycled row shows this publisher's avatar; a null or empty URL
        // shows the default image set in the options.
        ImageLoader.getInstance().displayImage(userIconUrl, holder.icon,
                options);

        return convertView;
    }

}
