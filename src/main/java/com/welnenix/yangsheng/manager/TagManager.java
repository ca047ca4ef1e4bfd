/*
 * Calls the server's friend-tag endpoints: creating, editing and deleting tags, setting a friend's
 * tags, and listing tags and members. Each working request method builds a URL under
 * TopWebService.MAIN_URL and runs the request on AsyncTask's thread pool. In onPostExecute it
 * parses a JSON reply whose integer "error" is 0 on success. The outcome goes to a ResultListener
 * or ResultListener2, which may be null. An Exception returned from the background step is
 * reported as code -102, a JSON parse failure as -103, and a nonzero server error with that code
 * and its "msg". Lists of members or tags are sent as one comma-joined string made by join.
 */
package com.welnenix.yangsheng.manager;

import android.os.AsyncTask;

import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.bean.Tag;
import com.welnenix.yangsheng.exception.LogicException;
import com.welnenix.yangsheng.model.GroupTag;
import com.welnenix.yangsheng.service.WebService;
import com.network.TopWebService;
import com.utils.UriUtil;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagManager {

    /**
     * Shared instance, created on the first getInstance call and never reset here.
     */
    private static TagManager sInstance;

    /**
     * No lock is taken, so there is only one instance only if every call comes from the same
     * thread.
     */
    public static TagManager getInstance() {
        if (sInstance == null) {
            sInstance = new TagManager();
        }
        return sInstance;
    }

    private TagManager() {
    }

    /**
     * 创建标签同时填写成员
     *
     * @param tagName
     * @param members
     * @param listener
     */
    public void createTag(final String tagName, List<String> members, final ResultListener2 listener) {
        // Joined on the caller's thread before the task starts, so later changes to members do not
        // affect the request. For example, ["a","b"] becomes "a,b".
        final String friends = join(members);
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets tag requests run in parallel instead of
        // queueing on AsyncTask's default serial executor.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                // Spaces are removed from the tag name before encoding, so "my tag" is sent as
                // "mytag". The single-argument URLEncoder.encode uses the platform default
                // charset.
                StringBuilder sb = new StringBuilder(TopWebService.MAIN_URL).append("/friends/tag/add")
                        .append("?tag=").append(URLEncoder.encode(tagName.replaceAll(" ", ""))).append("&friends=").append(UriUtil.encode(friends));
                try {
                    return TopWebService.submitGetRequest(sb.toString());
                } catch (UnknownHostException e) {
                    // The exception is returned as the task result instead of thrown, so
                    // onPostExecute can tell it apart with instanceof.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Network failures are reported with the local code -102, and the exception is
                // kept as the cause.
                if (result instanceof Exception) {
                    Exception e = (Exception) result;
                    if (listener != null) {
                        listener.onError(new LogicException(-102, e.getMessage(), e));
                    }
                } else {
                    try {
                        // The cast assumes any non-exception result is the reply string. getInt
                        // throws JSONException if "error" is missing, which ends up as -103.
                        JSONObject jsonObject = new JSONObject((String) result);
                        int error = jsonObject.getInt("error");
                        // optString gives "" when the reply has no "msg", so the LogicException
                        // message may be empty.
                        String msg = jsonObject.optString("msg");
                        if (error == 0) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(new LogicException(error, msg));
                            }
                        }
                    } catch (JSONException e) {
                        if (listener != null) {
                            listener.onError(new LogicException(-103, e.getMessage()));
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void addMembers(String tagName, List<String> members, final ResultListener2 listener) {
    }

    /**
     * 即可以删除成员也能删除标签
     *
     * @param members
     * @param listener
     */
    public void deleteTagOrMember(final String tagName, List<String> members, final ResultListener2 listener) {
        // The joined member ids are appended to the URL as they are, without passing through an
        // encoder.
        final String friends = join(members);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                // Unlike createTag, this keeps spaces in the tag name and adds the session token
                // as a query parameter.
                StringBuilder sb = new StringBuilder(TopWebService.MAIN_URL).append("/friends/tag/deleteFriends")
                        .append("?tag=").append(URLEncoder.encode(tagName)).append("&friends=").append(friends)
                        .append("&token=").append(MyApp.token);
                try {
                    return TopWebService.submitGetRequest(sb.toString());
                } catch (UnknownHostException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) {
                    Exception e = (Exception) result;
                    if (listener != null) {
                        listener.onError(new LogicException(-102, e.getMessage(), e));
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        int error = jsonObject.getInt("error");
                        String msg = jsonObject.optString("msg");
                        // Same reply contract as createTag: error 0 calls onSuccess, and any other
                        // value is passed on with the server's message.
                        if (error == 0) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(new LogicException(error, msg));
                            }
                        }
                    } catch (JSONException e) {
                        if (listener != null) {
                            listener.onError(new LogicException(-103, e.getMessage()));
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the old name, new name and full member list as one POST. Whatever the server does with
     * them, the caller only learns success or a LogicException.
     */
    public void editTag(final String orignTag, final String newTag, List<String> members, final ResultListener2 listener) {
        final String friends = join(members);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                // The endpoint takes form fields in the POST body rather than query parameters.
                StringBuilder sb = new StringBuilder(TopWebService.MAIN_URL).append("/friends/tag/syncFriends");

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // orignTag and newTag must not be null, because replaceAll is called on both.
                // Spaces are removed from each, as createTag does.
                nameValuePairs.add(new BasicNameValuePair("tag", orignTag.replaceAll(" ", "")));
                nameValuePairs.add(new BasicNameValuePair("newTag", newTag.replaceAll(" ", "")));
                nameValuePairs.add(new BasicNameValuePair("friends", UriUtil.encode(friends)));
                nameValuePairs.add(new BasicNameValuePair("token", MyApp.token));
                // Nothing is caught here. The return value goes straight to onPostExecute, where
                // an Exception instance is reported as -102 and anything else is parsed as JSON.
                return WebService.submitPostRequest(sb.toString(), nameValuePairs);
            }

            @Override
            protected void onPostExecute(Object o) {
                if (o instanceof Exception) {
                    Exception e = (Exception) o;
                    if (listener != null) {
                        listener.onError(new LogicException(-102, e.getMessage(), e));
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject((String) o);
                        int error = jsonObject.getInt("error");
                        String msg = jsonObject.optString("msg");
                        if (error == 0) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(new LogicException(error, msg));
                            }
                        }
                    } catch (JSONException e) {
                        if (listener != null) {
                            listener.onError(new LogicException(-103, e.getMessage()));
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 输入要查看的成员和所有的标签
     * <p/>
     * 设置用户的标签
     *
     * @param userId
     * @param tags
     */
    public void syncUserTags(String userId, final ArrayList<String> tags, final ResultListener2 listener) {
        // Sends the friend id, the comma-joined tag names and the token as POST fields. An empty
        // or null tags list is sent as an empty "tags" field.
        final String tagStr = join(tags);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                StringBuilder sb = new StringBuilder(TopWebService.MAIN_URL).append("/friends/tag/syncTags");

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // userId is captured by the anonymous task, so it must not be reassigned in this
                // method.
                nameValuePairs.add(new BasicNameValuePair("friend", userId));
                nameValuePairs.add(new BasicNameValuePair("tags", UriUtil.encode(tagStr)));
                nameValuePairs.add(new BasicNameValuePair("token", MyApp.token));
                return WebService.submitPostRequest(sb.toString(), nameValuePairs);
            }

            @Override
            protected void onPostExecute(Object o) {
                if (o instanceof Exception) {
                    Exception e = (Exception) o;
                    if (listener != null) {
                        listener.onError(new LogicException(-102, e.getMessage(), e));
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject((String) o);
                        int error = jsonObject.getInt("error");
                        String msg = jsonObject.optString("msg");
                        if (error == 0) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(new LogicException(error, msg));
                            }
                        }
                    } catch (JSONException e) {
                        if (listener != null) {
                            listener.onError(new LogicException(-103, e.getMessage()));
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取会员的所有标签
     */
    public void getUserTags(final String userId, final ResultListener<ArrayList<Tag>> listener) {
        // Asks for one friend's tags and turns each returned string into a Tag with only its title
        // set.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                // The friend id is appended to the query without encoding, and no token is sent.
                StringBuilder sb = new StringBuilder(TopWebService.MAIN_URL).append("/friends/tag/friendTag")
                        .append("?friend=").append(userId);
                try {
                    return WebService.submitGetRequest(sb.toString());
                } catch (UnknownHostException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) {
                    Exception e = (Exception) result;
                    if (listener != null) {
                        listener.onError(new LogicException(-102, e.getMessage(), e));
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        int error = jsonObject.getInt("error");
                        String msg = jsonObject.optString("msg");
                        if (error == 0) {
                            ArrayList<Tag> tags = new ArrayList<Tag>();
                            // getJSONArray throws if "data" is missing, so a reply with error 0
                            // but no data is reported as -103. An empty array gives an empty list.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Tag tag = new Tag();
                                // Each title passes through UriUtil.decode, since titles in this
                                // reply are not used as they come.
                                tag.setTitle(UriUtil.decode(jsonArray.getString(i)));
                                tags.add(tag);
                            }
                            if (listener != null) {
                                listener.onSuccess(tags);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(new LogicException(error, msg));
                            }
                        }
                    } catch (JSONException e) {
                        if (listener != null) {
                            listener.onError(new LogicException(-103, e.getMessage()));
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists the member ids filed under one tag name.
     */
    public void getMembers(final String tagName, final ResultListener<List<String>> listener) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                // Spaces are removed from the name, matching how createTag sent it, so "my tag"
                // looks up "mytag".
                StringBuilder sb = new StringBuilder(TopWebService.MAIN_URL).append("/friends/tag/friendList")
                        .append("?tag=").append(URLEncoder.encode(tagName.replaceAll(" ", "")));
                try {
                    return WebService.submitGetRequest(sb.toString());
                } catch (UnknownHostException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) {
                    Exception e = (Exception) result;
                    if (listener != null) {
                        listener.onError(new LogicException(-102, e.getMessage(), e));
                    }
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject((String) result);
                        int error = jsonObject.getInt("error");
                        String msg = jsonObject.optString("msg");
                        if (error == 0) {
                            List<String> members = new ArrayList<String>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Member ids are added exactly as received, with no decoding step,
                                // unlike the titles in getUserTags.
                                members.add(jsonArray.getString(i));
                            }
                            if (listener != null) {
                                listener.onSuccess(members);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(new LogicException(error, msg));
                            }
                        }
                    } catch (JSONException e) {
                        if (listener != null) {
                            listener.onError(new LogicException(-103, e.getMessage()));
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Gets every tag name together with its member count.
     */
    public void getTags(final ResultListener<List<GroupTag>> listener) {
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                StringBuilder sb = new StringBuilder(TopWebService.MAIN_URL).append("/friends/tag/tagList");
                try {
                    return WebService.submitGetRequest(sb.toString());
                } catch (UnknownHostException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) {
                    Exception e = (Exception) result;
                    if (listener != null) {
                        listener.onError(new LogicException(-102, e.getMessage(), e));
                    }
                } else {
                    try {
                        // The whole reply is URL-decoded before JSON parsing, instead of each
                        // field after parsing.
                        String response = URLDecoder.decode((String) result);
                        JSONObject jsonObject = new JSONObject(response);
                        int error = jsonObject.getInt("error");
                        String msg = jsonObject.optString("msg");
                        if (error == 0) {
                            List<GroupTag> tags = new ArrayList<GroupTag>();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                // Missing fields fall back to "" and 0. For example,
                                // {"tag":"family","num":3} becomes GroupTag("family", 3), and {}
                                // becomes GroupTag("", 0).
                                GroupTag tag = new GroupTag(obj.optString("tag"), obj.optInt("num"));
                                tags.add(tag);
                            }
                            if (listener != null) {
                                listener.onSuccess(tags);
                            }
                        } else {
                            if (listener != null) {
                                listener.onError(new LogicException(error, msg));
                            }
                        }
                    } catch (JSONException e) {
                        if (listener != null) {
                            listener.onError(new LogicException(-103, e.getMessage()));
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds the comma-separated form the tag endpoints expect. Null and empty collections both
     * give "".
     */
    public String join(Collection<? extends Object> collection) {
        if (collection == null || collection.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object obj : collection) {
            // append(Object) uses String.valueOf, so a null element is written as "null" and other
            // elements use their toString.
            sb.append(obj).append(",");
        }
        // Drops the one trailing comma. For example, ["a","b","c"] builds "a,b,c," and returns
        // "a,b,c".
        return sb.substring(0, sb.length() - 1);
    }
}
