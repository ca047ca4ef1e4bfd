/*
 * Parses a JSON response into a list of MusicList groups. Each group holds a type string, an intro
 * string and the Music items that Music.parse builds from that entry's "data" array. The class
 * implements Serializable, so instances can be serialized whole.
 */
package com.welnenix.yangsheng.wxmusic.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicList implements Serializable {
    private String listType;
    private String intro;
    private List<Music> musicData;

    public MusicList() {
    }


    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public List<Music> getMusicData() {
        return musicData;
    }

    public void setMusicData(List<Music> musicData) {
        this.musicData = musicData;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    /**
     * The result is null when "error" is not 0, when any JSONException is raised, or when a "list"
     * entry lacks "data", because getJSONArray throws rather than returning null. An empty "list"
     * array gives an empty list, not null.
     */
    public static List<MusicList> parse(String musicListJson) {
        List<MusicList> musicLists = null;
        try {
            JSONObject root = new JSONObject(musicListJson);
            // A missing "error" key falls back to -10010, so a response without it is rejected.
            // For example, {"list":[]} returns null, while {"error":0,"list":[]} returns an empty
            // list.
            int errorCode = root.optInt("error", -10010);
            if (errorCode != 0) {
                return null;
            }
            musicLists = new ArrayList<>();
            JSONArray list = root.getJSONArray("list");
            if (list != null && list.length() > 0) {
                for (int i=0; i<list.length(); i++) {
                    MusicList musicList = new MusicList();
                    JSONObject object = list.getJSONObject(i);
                    musicList.setListType(object.optString("type"));
                    musicList.setIntro(object.optString("intro"));
                    musicList.setMusicData(Music.parse(object.getJSONArray("data")));
                    musicLists.add(musicList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return musicLists;
    }
}
