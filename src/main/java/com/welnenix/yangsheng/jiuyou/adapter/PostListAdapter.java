/*
 * Builds each row of a thread's post list for JyqThreadInfoActivity from PostItem data: avatar,
 * nickname, floor label, time, attached image thumbnails and HTML content. Content that contains a
 * closing blockquote tag is split by RePostItme into the quoted author, the quoted text and the
 * poster's own text, which fill a separate quote area. The reply button calls back into the
 * activity, and the report button opens the report screen with the post's tid and id.
 * NetworkImageGetter loads inline HTML images from a temp folder on external storage. When a file
 * is absent, it starts AsyncLoadNetworkPic, which downloads the image into that folder and then
 * re-renders htmlThree into the shared holder's content view.
 */
package com.welnenix.yangsheng.jiuyou.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.jiuyou.JyqImageViewActivity;
import com.welnenix.yangsheng.jiuyou.JyqReportActivity;
import com.welnenix.yangsheng.jiuyou.JyqThreadInfoActivity;
import com.welnenix.yangsheng.jiuyou.util.JYQConfig;
import com.welnenix.yangsheng.jiuyou.util.PostItem;
import com.welnenix.yangsheng.shop.model.SmileyParser;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.HTMLTextView;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.utils.MyLog;
import com.utils.UriUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class PostListAdapter extends ArrayListAdapter<PostItem> {

    private JyqThreadInfoActivity mActivity;
    protected LayoutInflater mInflater;
    /**
     * File name inside the temp image folder. NetworkImageGetter overwrites it with the last path
     * segment of each image source, and loadNetPic saves the download under whatever name the
     * field holds at that moment.
     */
    private String picName = "networkPic.jpg";
    /**
     * HTML that onPostExecute re-renders. getView sets it to the raw content, or to the poster's
     * own part when the post quotes another.
     */
    private String htmlThree = "";
    private Bitmap mPlaceholder;
    /**
     * Holder of the row most recently bound by getView, shared with AsyncLoadNetworkPic, which
     * writes into its content view.
     */
    ViewHolder holder = null;
    /**
     * Download currently started by the image getter; starting a new one cancels this one first.
     */
    AsyncLoadNetworkPic networkPic;
    /**
     * Replaced with a new instance on every getView call.
     */
    private NetworkImageGetter mImageGetter;

    public PostListAdapter(JyqThreadInfoActivity activity) {
        super(activity);
        this.mActivity = activity;
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPlaceholder = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ic_default_avater);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PostItem strStrMap = null;
        // Only a new row is inflated and has its views looked up; a recycled row reuses the holder
        // stored as its tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_jyq_thread_info,
                    null);
            holder.image_head = (RemoteImageView2) convertView
                    .findViewById(R.id.jyq_post_image_head);
            holder.nike_name = (TextView) convertView
                    .findViewById(R.id.jyq_post_item_name);
            holder.lou = (TextView) convertView
                    .findViewById(R.id.jyq_post_foolor);
            holder.content = (HTMLTextView) convertView
                    .findViewById(R.id.jyq_thread_info_conten);
            holder.creattime = (TextView) convertView
                    .findViewById(R.id.jyq_thread_post_time);
            holder.report = (TextView) convertView
                    .findViewById(R.id.jyq_thread_post_report);
            holder.reply = (TextView) convertView
                    .findViewById(R.id.jyq_thread_post_reply);
            holder.img_listLayout = (LinearLayout) convertView
                    .findViewById(R.id.jyq_post_img_list);

            holder.re_listLayout = (LinearLayout) convertView
                    .findViewById(R.id.jyq_info_re);
            holder.rename = (TextView) convertView
                    .findViewById(R.id.jyq_thread_info_rename);
            holder.recontent = (HTMLTextView) convertView
                    .findViewById(R.id.jyq_thread_info_recontent);
            holder.ivVip = (ImageView) convertView.findViewById(R.id.iv_vip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        strStrMap = getList().get(position);
        ArrayList<String> imag = strStrMap.getImg();
        int img_size = imag.size();
        // Removes thumbnails left from the post this row showed before, then adds one image view
        // per URL.
        holder.img_listLayout.removeAllViews();
        for (int i = 0; i < img_size; i++) {
            RemoteImageView2 iv = new RemoteImageView2(mActivity);

            iv.setImageUrl(imag.get(i));
            // Stores the URL as the tag so the click handler reads it from the tapped view and
            // passes it to the image viewer as "localUrl".
            iv.setTag(imag.get(i));
            iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    System.out.println((String) (v.getTag()));
                    Intent intent = new Intent(mActivity,
                            JyqImageViewActivity.class);
                    intent.putExtra("localUrl", (String) (v.getTag()));
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition(
                            R.anim.activity_tran_in, R.anim.activity_tran_out);
                }
            });
            holder.img_listLayout.addView(iv);
        }

        mImageGetter = new NetworkImageGetter();
        htmlThree = strStrMap.getContent();
        // The stored content is decoded before parsing, while htmlThree above keeps the undecoded
        // form until a quote replaces it.
        String content = UriUtil.decode(strStrMap.getContent());
        // A quoting post shows the quote area and puts only the poster's own text in the main
        // content view; otherwise the quote area is hidden, because a recycled row may have shown
        // it.
        if (content.contains("</blockquote>")) {
            RePostItme rPostItme = new RePostItme(content);
            holder.re_listLayout.setVisibility(View.VISIBLE);
            // The quoted author's name is followed by a full-width colon.
            holder.rename.setText(rPostItme.name + "：");
            try {
                holder.recontent.setHTMLText(position, rPostItme.rContent);
                holder.content.setHTMLText(position, rPostItme.content);

            } catch (Exception e) {
                e.printStackTrace();
            }
            htmlThree = rPostItme.content;
        } else {

            holder.re_listLayout.setVisibility(View.GONE);
            holder.content.setHTMLText(position, content);
        }
        holder.image_head.setDefaultImage(R.drawable.icon1, true);
        holder.nike_name.setText(strStrMap.getNickname());
        try {
            holder.image_head.setImageUrl(strStrMap.getUserIcon());
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.creattime.setText(strStrMap.getCreatTime());
        // Floor 0 gets the thread-starter label. Other floors get the number followed by the floor
        // string; for example, 3 gives "3" plus R.string.floor.
        if (strStrMap.getLou() == 0) {
            holder.lou.setText(R.string.louzhu);
        } else {
            holder.lou.setText(strStrMap.getLou() + mContext.getString(R.string.floor));
        }
        // The handlers read getList() at click time with the captured position, so they act on
        // whatever post is at that index when tapped.
        holder.reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = getList().get(position).getNickname();
                // Clears the reply box, sets the hint and the target post id, and then passes the
                // "repeat" prefix, the name and a colon to doRepeat.
                mActivity.setReply("");
                mActivity.setReplyHint(mContext.getString(R.string.repeat) + name);
                mActivity.setRpid(getList().get(position).getId());
                mActivity.doRepeat(mContext.getString(R.string.repeat) + name
                        + ":");
            }

        });
        holder.report.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, JyqReportActivity.class);
                intent.putExtra("tid", getList().get(position).getTid());
                intent.putExtra("pid", getList().get(position).getId());
                mActivity.startActivity(intent);
            }
        });

        boolean isVip = strStrMap.isVip();
        // Visibility is set in both branches so a recycled row never keeps the VIP badge of a
        // previous post.
        if (isVip) {
            holder.ivVip.setVisibility(View.VISIBLE);
        } else {
            holder.ivVip.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        public RemoteImageView2 image_head = null;
        public TextView nike_name = null;
        public HTMLTextView content = null;

        public TextView creattime = null;
        public TextView lou = null;

        public TextView report = null;
        public TextView reply = null;
        public LinearLayout img_listLayout = null;

        public LinearLayout re_listLayout = null;
        public TextView rename = null;
        public HTMLTextView recontent = null;
        public ImageView ivVip = null;
    }

    /**
     * Splits a quoting post's decoded HTML into the poster's own text, the quoted name and the
     * quoted text. It expects the own text first, then a blockquote holding a name that ends in
     * "</a>：", then quoted text that ends at "</span>".
     */
    private class RePostItme {

        public RePostItme(String repost) {
            // The limit of 2 splits only at the first separator, so any later separator stays
            // inside the quoted part.
            String[] m = repost.split("</a>：", 2);
            for (int i = 0; i < m.length; i++) {
            }
            // These defaults keep the whole input as own text with an empty name and quote. The
            // first substring call reads m[1], so a missing separator throws before any field
            // changes. As a trace, m[0] "hi<blockquote><a>Tom" with m[1] "yes</span>" gives
            // rContent "yes", name "Tom" and content "hi".
            content = repost;
            name = "";
            rContent = "";
            try {
                rContent = m[1].substring(0, m[1].indexOf("</span>"));
                name = m[0].substring(m[0].lastIndexOf(">") + 1);
                content = m[0].substring(0, m[0].indexOf("<blockquote"));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        String content;
        String name;
        String rContent;
    }

    /**
     * Downloads the URL and decodes it into a Bitmap on the calling thread, so it must not run on
     * the main thread. It returns null when the stream cannot be decoded or an IOException occurs.
     */
    public Bitmap returnBitMap(String url) {
        URL myFileUrl = null;
        Bitmap bitmap = null;
        try {
            myFileUrl = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Downloads one image on a background thread into the temp folder. onPostExecute then
     * re-renders htmlThree on the UI thread with smiley replacement, and because the file now
     * exists, the image getter loads it from disk.
     */
    private final class AsyncLoadNetworkPic extends AsyncTask<String, Integer, Void> {

        @Override
        protected Void doInBackground(String... params) {
            loadNetPic(params);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            holder.content.setText(SmileyParser.getInstance(mContext).replace(Html.fromHtml(htmlThree, mImageGetter, null)));
        }

        private void loadNetPic(String... params) {
            String urlStr = params[0];
            InputStream inStream = null;
            FileOutputStream outStream = null;
            // Without mounted external storage nothing is downloaded, but onPostExecute still
            // re-renders the text.
            String state = Environment.getExternalStorageState();
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                return;
            }
            String sdPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            File imageFile = new File(sdPath + JYQConfig.JYQ_IMAGES_TEMP,
                    picName);
            try {

                URL url = new URL(urlStr);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // Waits at most 5 seconds to connect.
                conn.setConnectTimeout(5 * 1000);
                conn.setRequestMethod("GET");
                int code = conn.getResponseCode();
                // Any response other than 200 is logged and leaves the file unwritten.
                if (code != HttpURLConnection.HTTP_OK) {
                    Log.i("AZQ", code + "");
                    return;
                }
                inStream = conn.getInputStream();
                outStream = new FileOutputStream(imageFile);
                // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, len);
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Each stream is closed in its own try, so a failure closing one still lets the
                // other close.
                if (inStream != null) {
                    try {
                        inStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    ;

    /**
     * Html.fromHtml calls getDrawable once per img tag, and the drawable it returns is drawn in
     * place of that tag.
     */
    private final class NetworkImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            MyLog.logd("debug_img", "source=" + source);
            Drawable drawable = null;
            // Starts with the failure image. That image is returned when the source lacks "http",
            // when storage is not mounted, or while the file is still downloading.
            drawable = mActivity.getResources().getDrawable(
                    R.drawable.load_fail_map);
            try {
                // For the source "a/b.jpg" this gives "/b.jpg". A source without '/' makes
                // lastIndexOf return -1, and substring(-1) then throws, which returns the failure
                // image.
                picName = source
                        .substring(source.lastIndexOf('/'));
            } catch (Exception e) {
                e.toString();
                return drawable;
            }
            try {
                String state = Environment.getExternalStorageState();

                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    String sdPath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath();
                    File imageFile = new File(sdPath
                            + JYQConfig.JYQ_IMAGES_TEMP, picName);

                    if (source.startsWith("http")) {

                        // A cached file is loaded and given its intrinsic size as bounds; without
                        // bounds, the drawable has an empty size inside the text.
                        if (imageFile.exists()) {
                            drawable = Drawable.createFromPath(imageFile
                                    .getAbsolutePath());
                            drawable.setBounds(0, 0,
                                    drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight());
                        } else {
                            // Cancels the earlier download so that only the newest one continues;
                            // AsyncTask skips onPostExecute for a cancelled task.
                            if (networkPic != null) {
                                networkPic.cancel(true);
                            }

                            networkPic = new AsyncLoadNetworkPic();

                            networkPic.execute(source);
                        }
                    }
                }
            } catch (Exception e) {
                System.err.println("ERR:" + e.getMessage());
            }


            // If createFromPath cannot decode the file it returns null, setBounds then throws, and
            // the catch above leaves drawable null, so the failure image is used.
            if (drawable == null) {
                drawable = mActivity.getResources().getDrawable(
                        R.drawable.load_fail_map);
                return drawable;
            }
            return drawable;
        }

    }

}
