/*
 * Binds a numbered song list whose rows show a play highlight and an icon for the song's file
 * state. The list either comes from the constructor or is reloaded for a user phone through the
 * music-list DAO. The icon is chosen from the song type and, for other types, from whether its
 * file exists on disk. Taps on that icon are forwarded to one registered MusicStateListener with
 * the row's song and position, leaving download or delete handling to the caller.
 */
package com.welnenix.yangsheng.wxmusic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.wxmusic.model.Music;
import com.welnenix.yangsheng.wxmusic.sql.WXMusicListDao;

import java.io.File;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {

    /**
     * Replaced wholesale by updateList, so a reference from getMusicsList taken earlier may no
     * longer be the one shown.
     */
    private List<Music> musics;
    private Context context;
    /**
     * The three icons are loaded once in the constructor and shared by all rows, not looked up per
     * bind.
     */
    private Drawable startDownloadIcon;
    private Drawable endDownloadIcon;
    private Drawable localFileIcon;
    private int playPosition = -1;
    private MusicStateListener listener;

    public MusicListAdapter(List<Music> musics, Context context) {
        this.musics = musics;
        this.context = context;
        startDownloadIcon = context.getResources().getDrawable(R.drawable.music_download);
        endDownloadIcon = context.getResources().getDrawable(R.drawable.ic_download_done);
        localFileIcon = context.getResources().getDrawable(R.drawable.music_delete);
    }

    public List<Music> getMusicsList() {
        return musics;
    }

    /**
     * Loads the user's saved list from the DAO singleton and redraws; the DAO's result becomes the
     * shown list as is.
     */
    public void updateList(String userPhone) {
        musics = WXMusicListDao.getInstance(context).getMusicList(userPhone);
        notifyDataSetChanged();
    }

    public void setPlayPosition(int position) {
        this.playPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * Clears the played flag on every song, then sets it on each one whose title equals the given
     * song's title. Matching is by title, so two songs with the same title are both highlighted.
     */
    public void setPlayMusicState(Music music) {
        for (int i = 0; i < musics.size(); i++) {
            musics.get(i).setPlayed(false);
            if (musics.get(i).getTitle().equals(music.getTitle())) {
                musics.get(i).setPlayed(true);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musics == null ? 0 : musics.size();
    }

    @Override
    public Music getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // View holder pattern: child views are found once per inflated row and reused when Android
        // hands back a recycled row.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_music_list, null);
            holder.index = (TextView) convertView.findViewById(R.id.text_index_music_list);
            holder.title = (TextView) convertView.findViewById(R.id.text_name_music_list);
            holder.stateIcon = (ImageView) convertView.findViewById(R.id.image_download_state_music_list);
            holder.playState = (ImageView) convertView.findViewById(R.id.image_play_state_music_list);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        Music music = getItem(position);
        holder.title.setText(music.getTitle());
        // Positions are zero-based, so the first row shows "1".
        holder.index.setText((position + 1) + "");
        // Selected state is set both ways on every bind so a recycled row never keeps an old
        // highlight.
        if (music.isPlayed()) {
            holder.title.setSelected(true);
            holder.index.setSelected(true);
            holder.playState.setSelected(true);
        } else {
            holder.title.setSelected(false);
            holder.index.setSelected(false);
            holder.playState.setSelected(false);
        }

        // LOCAL rows show the delete icon and ONLINE rows the download icon. Any other type shows
        // "done" only if a file exists at its URI path, and otherwise falls back to the download
        // icon.
        if (music.getType() == Music.Type.LOCAL) {
            holder.stateIcon.setImageDrawable(localFileIcon);
        } else if (music.getType() == Music.Type.ONLINE) {
            holder.stateIcon.setImageDrawable(startDownloadIcon);
        } else {
            if (new File(music.getUri()).exists()) {
                holder.stateIcon.setImageDrawable(endDownloadIcon);
            } else {
                holder.stateIcon.setImageDrawable(startDownloadIcon);
            }
        }

        holder.stateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Looks the song up again at click time by the bound position, and does
                    // nothing if no listener has been set.
                    listener.onMusicStateClick((ImageView) v, getItem(position), position);
                }
            }
        });

        return convertView;
    }

    public void setOnMusicStateChangeListener(MusicStateListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the tapped icon view so the handler can change its image directly.
     */
    public interface MusicStateListener {
        void onMusicStateClick(ImageView state, Music music, int position);
    }

    private class Holder {
        private TextView index;
        private TextView title;
        private ImageView stateIcon;
        private ImageView playState;
    }
}
