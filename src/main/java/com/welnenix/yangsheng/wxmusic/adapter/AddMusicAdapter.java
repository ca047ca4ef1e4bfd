/*
 * Shows a selectable song list in which tapping either a row or its checkbox toggles that song's
 * checked flag on the shared Music object. After each toggle the list is redrawn from the model
 * and an external "select all" checkbox is re-synced. The flags live on the Music instances passed
 * in, so the caller can read the choices back from its own list.
 */
package com.welnenix.yangsheng.wxmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.wxmusic.model.Music;

import java.util.List;

/**
 * The adapter never fills the list itself, so it shows exactly the list reference given to the
 * constructor, or nothing if that is null.
 */
public class AddMusicAdapter extends BaseAdapter {

    private Context context;
    private List<Music> data;
    /**
     * An external "select all" box; the adapter only sets its checked state and never listens to
     * it.
     */
    private CheckBox checkAll;

    public AddMusicAdapter(Context context, List<Music> data, CheckBox checkAll) {
        this.data = data;
        this.context = context;
        this.checkAll = checkAll;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Music getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the first inflation caches its child views in a Holder tag, and later
        // calls reuse them, so every view field must be reset on each bind.
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_music, null);
            holder.title = (TextView) convertView.findViewById(R.id.text_music_name_item);
            holder.artist = (TextView) convertView.findViewById(R.id.text_music_artist_item);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_selected_add_music);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final Music music = getItem(position);
        holder.artist.setText(music.getArtist());
        holder.title.setText(music.getTitle());
        // The box is set from the model on each bind, so a recycled row never keeps the previous
        // song's tick.
        holder.checkBox.setChecked(music.isChecked());
        // Listeners are replaced on every bind so each one toggles the song now shown in that row,
        // not the one the row held before recycling.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCheck(music);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeCheck(music);
            }
        });
        return convertView;
    }

    /**
     * Flips the model flag first and then rebinds every row, so the checkbox shows the model state
     * rather than its own click toggle.
     */
    private void changeCheck(Music music) {
        music.setChecked(!music.isChecked());
        notifyDataSetChanged();
        setCheckAll();
    }

    /**
     * Counts the checked songs; with 3 songs and 3 checked, c is 3 and select-all becomes checked.
     * An empty list gives c = 0 >= 0, so select-all also shows checked.
     */
    private void setCheckAll() {
        int c = 0;
        for (int i = 0; i < data.size(); i++) {
            if (getItem(i).isChecked()) {
                c = c + 1;
            }
        }
        if (c >= data.size()) {
            checkAll.setChecked(true);
        } else {
            checkAll.setChecked(false);
        }
    }

    private class Holder {
        private TextView title;
        private TextView artist;
        private CheckBox checkBox;
    }
}
