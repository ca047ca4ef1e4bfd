/*
 * A favourite record that points to a question. It is built from JSON that holds the favourite id,
 * the question id, the creation time and an optional embedded question object. getCacheData reads
 * a cached JSON array string from DataCacheManager and builds one item per element. The id and
 * creation-time fields it fills are inherited from FavoritItem.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.model.DataCacheManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionFavoriteItem extends FavoritItem {
    private static final long serialVersionUID = 4891504661666973630L;
    private String mQuestionId = null;
    private QuestionItem mQuestion = null;

    public QuestionFavoriteItem() {
    }

    public String getQuestionId() {
        return mQuestionId;
    }

    public void setQuestionId(String id) {
        mQuestionId = id;
    }

    public QuestionItem getQuestion() {
        return mQuestion;
    }

    public void setQuestion(QuestionItem question) {
        this.mQuestion = question;
    }
    
    /**
     * The keys "id", "question_id" and "create_time" are required, and a missing one throws
     * JSONException. The embedded question is parsed only when "detail" is present as an object;
     * otherwise mQuestion stays null.
     */
    public static QuestionFavoriteItem build(JSONObject jsonObj) throws JSONException{
        QuestionFavoriteItem item = new QuestionFavoriteItem();
        item.mId = jsonObj.getString("id");
        item.mQuestionId = jsonObj.getString("question_id");
        item.mCreateTime = jsonObj.getString("create_time");
        
        JSONObject questObj = jsonObj.optJSONObject("detail");
        if(questObj != null){
            item.mQuestion = QuestionItem.build(questObj);
        }
        return item;
    }

    /**
     * Returns null if the cached string cannot be parsed as a JSON array or if any element fails
     * to build. A single bad element therefore discards the whole list.
     */
    public static ArrayList<QuestionFavoriteItem> getCacheData(Context context,
            String key) {
        DataCacheManager manger = DataCacheManager.getInstance(context);
        String data = manger.getCacheData(key);
        try {
            JSONArray jsonArray = new JSONArray(data);
            ArrayList<QuestionFavoriteItem> itemList = null;
            int len = jsonArray.length();
            itemList = new ArrayList<QuestionFavoriteItem>();
            for (int i = 0; i < len; i++) {
                itemList.add(QuestionFavoriteItem.build(jsonArray
                        .getJSONObject(i)));
            }
            return itemList;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
