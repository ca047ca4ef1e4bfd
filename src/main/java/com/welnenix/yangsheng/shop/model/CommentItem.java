/*
 * Represents one user comment on a goods item, article, service or shipping. createFrom builds it
 * from a server record, converting the add_time seconds through DateUtils.gmtime2local and
 * creating a commentator whose only set value is the nickname. toJSON goes the other way and emits
 * a smaller object with its own key names. displayTime and loadingTime are never set by parsing
 * and stay null until their setters run. Equality and hashing depend only on the numeric id.
 */
package com.welnenix.yangsheng.shop.model;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.util.DateUtils;
import com.welnenix.yangsheng.util.UserItem;
import com.welnenix.yangsheng.v2.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem {
    public static final int TYPE_GOODS = 0;
    public static final int TYPE_ARTICLE = 1;
    public static final int TYPE_SERVICE = 2;
    public static final int TYPE_SHIPPING = 3;
    private long id;
    private Product product;
    private int type = TYPE_GOODS;
    private float rating;

    private Date commentTime;
    private String displayTime;
    private String commentContent;
    private UserItem commentator;

    private String loadingTime;

    /**
     * A missing add_time is passed on as 0, and a missing comment_rank gives a rating of 0.
     */
    public static CommentItem createFrom(JSONObject json) {
        CommentItem item = new CommentItem();
        item.id = json.optLong("comment_id", 0);
        // Only the product id, taken from id_value, is known here; the Product is built from that
        // single string.
        item.product = new Product(json.optString("id_value", ""));
        int timeInSec = json.optInt("add_time", 0);
        item.commentTime = DateUtils.gmtime2local(timeInSec);
        item.commentContent = json.optString("content", "");
        item.rating = (float) json.optDouble("comment_rank", 0f);

        UserItem user = new UserItem();
        // When nick_name is absent, the fallback is the localized x_user string from the
        // application's resources, so MyApp.getInstance() must be ready before parsing.
        user.setNickname(json.optString("nick_name", MyApp.getInstance().getString(R.string.x_user)));
        item.commentator = user;
        return item;
    }

    /**
     * jsonArray must not be null because length() is called on it directly. An element that is not
     * an object throws JSONException.
     */
    public static List<CommentItem> createListFrom(JSONArray jsonArray) throws JSONException {
        List<CommentItem> wallItems = new ArrayList<CommentItem>();
        int count = jsonArray.length();
        for (int i = 0; i < count; i++) {
            wallItems.add(createFrom(jsonArray.getJSONObject(i)));
        }
        return wallItems;
    }

    /**
     * Keys differ from those read by createFrom, for example rank here against comment_rank there.
     * target_id is written only for TYPE_GOODS, so product must be non-null for that type; other
     * types send no target.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("type", type);
        if (type == TYPE_GOODS) {
            json.put("target_id", product.getId());
        }
        json.put("content", commentContent);
        json.put("rank", rating);
        return json;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public float getRating() {
        return rating;
    }

    public Product getProduct() {
        return product;
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public void setCommentator(UserItem commentator) {
        this.commentator = commentator;
    }

    public Date getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(Date commentTime) {
        this.commentTime = commentTime;
    }

    public String getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public String getLoadingTime() {
        return loadingTime;
    }

    public void setLoadingTime(String time) {
        loadingTime = time;
    }

    public UserItem getCommentator() {
        return commentator;
    }

    /**
     * Two comments parsed without comment_id both get id 0 and therefore compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof CommentItem)) {
            return false;
        }
        CommentItem item = (CommentItem) o;
        return id == item.id;
    }

    @Override
    public int hashCode() {
        // Narrows the long id to int, so ids that differ only above the low 32 bits share a hash;
        // this still agrees with equals.
        return (int) id;
    }
}
