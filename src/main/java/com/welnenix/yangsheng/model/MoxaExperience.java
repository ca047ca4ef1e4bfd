/*
 * Gson reply models for the moxibustion-experience feed. The list reply nests Data, then Tastelist
 * (a total plus the item array under the JSON key "data"), then TastelistData items. The post and
 * comment replies share AddExperience.AData, whose "tastelist" key holds a single item. The like,
 * report and delete replies carry only the inherited error and msg, and the upload reply returns a
 * list of ImgID entries, each with a numeric aid. Every class here implements Serializable, so
 * nested objects travel with their parent when it is serialized.
 */
package com.welnenix.yangsheng.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 艾灸体会（推文）：列表、发表、评论、点赞、举报、删除与图片上传的返回
 */
public class MoxaExperience extends ResponseResult implements Serializable {
    /**
     * Stays null if the reply has no "data" key.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private Tastelist tastelist;

        public Tastelist getTastelist() {
            return tastelist;
        }

        public void setTastelist(Tastelist tastelist) {
            this.tastelist = tastelist;
        }

        public static class Tastelist implements Serializable {
            /**
             * The value of the JSON total key, kept separately from the array and not computed
             * from its size.
             */
            private int total;
            @SerializedName("data")
            private ArrayList<TastelistData> tastelistDataArrayList;

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public ArrayList<TastelistData> getTastelistDataArrayList() {
                return tastelistDataArrayList;
            }

            public void setTastelistDataArrayList(ArrayList<TastelistData> tastelistDataArrayList) {
                this.tastelistDataArrayList = tastelistDataArrayList;
            }

            /**
             * One experience post. Its ids (pid, tid, sid) and its counts replies and like_count
             * are strings, while total and like_tag are ints and hot, like and expanded are
             * booleans, each filled only from the key with the same name.
             */
            public static class TastelistData implements Serializable {
                private String pid;
                private String tid;
                private String sid;
                private String content;
                /**
                 * Stored as text, so showing an updated reply count means parsing, changing and
                 * writing a string back through setReplies.
                 */
                private String replies;
                private String like_count;
                private String created_userid;
                private String created_username;
                private String created_time;
                private String img_url;
                private boolean hot;
                private int total;
                /**
                 * like_tag, like and like_count are separate fields, and no setter here keeps them
                 * in step, so updating one after a like leaves the others as they were.
                 */
                private int like_tag;
                private boolean like;
                /**
                 * A plain flag on the item with a getter and setter. It stays with the object when
                 * it is serialized or passed along.
                 */
                private boolean expanded;
                /**
                 * The three image lists can be null when the reply omits them. The setters below
                 * copy their input, but the getters return the stored list itself.
                 */
                private ArrayList<String> thumbs;
                private ArrayList<String> attachments;
                private ArrayList<String> comment_attachments;

                public String getPid() {
                    return pid;
                }

                public void setPid(String pid) {
                    this.pid = pid;
                }

                public String getTid() {
                    return tid;
                }

                public void setTid(String tid) {
                    this.tid = tid;
                }

                public String getSid() {
                    return sid;
                }

                public void setSid(String sid) {
                    this.sid = sid;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                public String getReplies() {
                    return replies;
                }

                public void setReplies(String replies) {
                    this.replies = replies;
                }

                public String getLike_count() {
                    return like_count;
                }

                public void setLike_count(String like_count) {
                    this.like_count = like_count;
                }

                public String getCreated_userid() {
                    return created_userid;
                }

                public void setCreated_userid(String created_userid) {
                    this.created_userid = created_userid;
                }

                public String getCreated_username() {
                    return created_username;
                }

                public void setCreated_username(String created_username) {
                    this.created_username = created_username;
                }

                public String getCreated_time() {
                    return created_time;
                }

                public void setCreated_time(String created_time) {
                    this.created_time = created_time;
                }

                public String getImg_url() {
                    return img_url;
                }

                public void setImg_url(String img_url) {
                    this.img_url = img_url;
                }

                public boolean isHot() {
                    return hot;
                }

                public void setHot(boolean hot) {
                    this.hot = hot;
                }

                public int getTotal() {
                    return total;
                }

                public void setTotal(int total) {
                    this.total = total;
                }

                public int getLike_tag() {
                    return like_tag;
                }

                public void setLike_tag(int like_tag) {
                    this.like_tag = like_tag;
                }

                public boolean isLike() {
                    return like;
                }

                public void setLike(boolean like) {
                    this.like = like;
                }

                public boolean isExpanded() {
                    return expanded;
                }

                public void setExpanded(boolean expanded) {
                    this.expanded = expanded;
                }

                public ArrayList<String> getThumbs() {
                    return thumbs;
                }

                public void setThumbs(List<String> thumbs) {
                    // Copies the given list into a new ArrayList, or keeps null, so later changes
                    // to the caller's list do not reach this item. Changes made through getThumbs
                    // do reach it.
                    this.thumbs = thumbs == null ? null : new ArrayList<>(thumbs);
                }

                public ArrayList<String> getAttachments() {
                    return attachments;
                }

                public void setAttachments(List<String> attachments) {
                    // Same copy rule as setThumbs: a fresh ArrayList, or null for null.
                    this.attachments = attachments == null ? null : new ArrayList<>(attachments);
                }

                public ArrayList<String> getComment_attachments() {
                    return comment_attachments;
                }

                public void setComment_attachments(List<String> comment_attachments) {
                    // Same copy rule as setThumbs, applied to the comment attachments.
                    this.comment_attachments = comment_attachments == null ? null : new ArrayList<>(comment_attachments);
                }
            }
        }
    }

    /**
     * Reply to posting: data.tastelist is the posted item as a single TastelistData, not a list
     * wrapper.
     */
    public static class AddExperience extends ResponseResult implements Serializable {
        @SerializedName("data")
        private AData aData;

        public AData getaData() {
            return aData;
        }

        public static class AData implements Serializable {
            /**
             * Same key name as in the list reply, but here it maps straight to one item object
             * instead of a Tastelist with total and array.
             */
            @SerializedName("tastelist")
            private Data.Tastelist.TastelistData tastelistData;

            public Data.Tastelist.TastelistData getTastelistData() {
                return tastelistData;
            }
        }
    }

    /** 评论的返回与发表的相同: data.tastelist 是评论后的那条体会. */
    public static class CommentExperience extends ResponseResult implements Serializable {
        @SerializedName("data")
        private AddExperience.AData cData;

        public AddExperience.AData getcData() {
            return cData;
        }
    }

    /**
     * Carries no fields of its own. Only the inherited error and msg are parsed, and Gson ignores
     * any other keys in the reply.
     */
    public static class LikeExperience extends ResponseResult implements Serializable {
    }

    public static class ReportExperience extends ResponseResult implements Serializable {
    }

    public static class DeleteExperience extends ResponseResult implements Serializable {
    }

    /**
     * data is an array of objects, each holding an aid, kept in the order of the JSON array.
     */
    public static class UploadExpImgIDSet extends ResponseResult implements Serializable {
        @SerializedName("data")
        private List<ImgID> datas;

        public List<ImgID> getDatas() {
            return datas;
        }

        public static class ImgID implements Serializable {
            /**
             * An int, unlike the string ids on TastelistData.
             */
            private int aid;

            public int getAid() {
                return aid;
            }
        }
    }
}
