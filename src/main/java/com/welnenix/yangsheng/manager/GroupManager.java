/*
 * Groups are managed here through two back ends: the chat SDK's group manager (EMClient) and GET
 * requests to the app server under TopWebService.MAIN_URL + "/group/...". Most public methods run
 * their blocking call in an AsyncTask. doInBackground returns either the result or the caught
 * exception as a plain Object, and onPostExecute tests its type, wraps failures in LogicException
 * and reports to a listener. Server replies are JSON with an int "error" (0 means success), an
 * optional "msg" and a "data" payload; request exceptions become code -102 and JSON parse failures
 * -103. createGroup chains SDK creation, addManager and syncGroup in one background task, so the
 * server side is set up only after the SDK group exists.
 */
package com.welnenix.yangsheng.manager;

import android.os.AsyncTask;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupOptions;
import com.hyphenate.exceptions.HyphenateException;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.exception.LogicException;
import com.welnenix.yangsheng.model.Group;
import com.welnenix.yangsheng.model.NoticeInfo;
import com.network.TopWebService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from the shared instance, so every caller uses the same object; each operation
 * carries its own state in its AsyncTask.
 */
public class GroupManager {
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static GroupManager sInstance;

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private GroupManager() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GroupManager getInstance() {
        if (sInstance == null) {
            sInstance = new GroupManager();
        }

        return sInstance;
    }

    /**
     * Removes duplicates while keeping the first occurrence of each name in its original order,
     * using a linear contains check per element. For example, [a, b, a, c] gives [a, b, c]. A null
     * list gives an empty list, not null.
     */
    public ArrayList<String> distinctMembers(List<String> allMembers) {
        ArrayList<String> newMembers = new ArrayList<>();
        if (allMembers != null) {
            for (String user : allMembers) {
                if (!newMembers.contains(user)) {
                    newMembers.add(user);
                }
            }
        }
        return newMembers;
    }

    public boolean existsMember(String groupId, String username) {
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        // Reads the group through getGroup rather than getGroupFromServer, so it checks whatever
        // the SDK returns locally. It answers false when the group is unknown or has no member
        // list.
        return group != null && group.getMembers() != null && group.getMembers().contains(username);
    }

    /**
     * Joins through the SDK on a pool thread and reports only success or failure, since there is
     * no payload; cb may be null.
     */
    public void joinGroup(final String groupId, final ResultListener2 cb) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // Blocking SDK call that throws HyphenateException on failure.
                    EMClient.getInstance().groupManager().joinGroup(groupId);
                } catch (HyphenateException e) {
                    // doInBackground cannot throw a checked exception, so the exception is
                    // returned as the result and handled on the main thread in onPostExecute.
                    return e;
                }

                // Only a non-exception marker: onPostExecute checks the type alone, never this
                // text.
                return "success";
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof HyphenateException) {
                    HyphenateException e = (HyphenateException) result;
                    if (cb != null) {
                        // Keeps the SDK's own error code and message, and keeps the exception as
                        // the cause.
                        cb.onError(new LogicException(e.getErrorCode(), e.getMessage(), e));
                    }
                } else {
                    if (cb != null) {
                        cb.onSuccess();
                    }
                }
            }
        };
        // The thread-pool executor lets several group tasks run at once instead of queuing on
        // AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Looks up a single group on the app server, but delivers it as a one-element list so callers
     * can share the listener type used by searchGroup.
     */
    public void searchGroupById(final String groupId, final ResultListener<ArrayList<Group>> listener) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                String gid = groupId;
                try {
                    // Percent-encodes the id for the query string. UTF-8 is a charset every Java
                    // platform must support, so the fallback that keeps the raw id is not expected
                    // to run.
                    gid = URLEncoder.encode(gid, "UTF-8");
                } catch (UnsupportedEncodingException e) {}

                StringBuilder uriBuilder = new StringBuilder(TopWebService.MAIN_URL + "/group/getInfo")
                        .append("?groupid=").append(gid);

                try {
                    // The raw response text is returned as the result and parsed later on the main
                    // thread.
                    return TopWebService.submitGetRequest(uriBuilder.toString());
                } catch (UnknownHostException e) {
                    // Only an unresolved host is turned into a result here; the same -102 path in
                    // onPostExecute handles it.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Any returned exception means the request never produced a body, so the listener
                // gets -102 with that exception's message and cause.
                if (result instanceof Exception) {
                    Exception e = (Exception) result;
                    if (listener != null) {
                        listener.onError(new LogicException(-102, e.getMessage(), e));
                    }

                    return;
                }

                try {
                    // At this point the result can only be the response string from
                    // doInBackground.
                    JSONObject jsonObject = new JSONObject((String) result);
                    // getInt throws JSONException when "error" is missing or not a number, which
                    // leads to -103; optString on the next line yields "" when "msg" is absent.
                    int error = jsonObject.getInt("error");
                    String msg = jsonObject.optString("msg");
                    if (error == 0) {
                        ArrayList<Group> groups = new ArrayList<>();
                        // getJSONObject requires "data" to be an object; a missing or array value
                        // throws and is reported as -103.
                        groups.add(Group.from(jsonObject.getJSONObject("data")));

                        if (listener != null) {
                            listener.onSuccess(groups);
                        }
                    } else {
                        if (listener != null) {
                            listener.onError(new LogicException(error, msg));
                        }
                    }
                } catch (JSONException e) {
                    if (listener != null) {
                        // Parse failures carry only the message, with no cause attached.
                        listener.onError(new LogicException(-103, e.getMessage()));
                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same request-and-parse flow as searchGroupById, but the keyword goes to "/group/search" and
     * "data" is expected to be an array of groups.
     */
    public void searchGroup(final String keyword, final ResultListener<ArrayList<Group>> listener) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                String k = keyword;
                try {
                    // Encoded so that spaces, '&' or non-ASCII text in the keyword cannot break
                    // the query string.
                    k = URLEncoder.encode(k, "UTF-8");
                } catch (UnsupportedEncodingException e) {}

                StringBuilder uriBuilder = new StringBuilder(TopWebService.MAIN_URL + "/group/search")
                        .append("?keyword=").append(k);

                try {
                    return TopWebService.submitGetRequest(uriBuilder.toString());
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

                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    int error = jsonObject.getInt("error");
                    String msg = jsonObject.optString("msg");
                    if (error == 0) {
                        // Uses the JSONArray overload of Group.from; a non-array "data" throws
                        // JSONException and becomes -103.
                        ArrayList<Group> groups = Group.from(jsonObject.getJSONArray("data"));

                        if (listener != null) {
                            listener.onSuccess(groups);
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
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Creates the group in the SDK, then records the current user as manager on the app server,
     * then syncs the id and name there. All three steps run in sequence on one pool thread, and cb
     * receives the EMGroup only when the sync step succeeds.
     */
    public void createGroup(final String groupName, final String desc, final String[] allMembers, final EMGroupOptions option, final ResultListener<EMGroup> cb) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // The empty string fills the fourth argument of the SDK call; option carries
                    // the group settings chosen by the caller.
                    EMGroup group = EMClient.getInstance().groupManager().createGroup(
                            groupName, desc, allMembers, "", option);
                    // The current user's name comes from MyApp.sUserInfo. The boolean result is
                    // not checked, so a failed manager registration does not stop creation.
                    getInstance().addManager(group.getGroupId(), MyApp.sUserInfo.mUsername);

                    // A false sync result turns into a LogicException even though the SDK group
                    // already exists at this point.
                    boolean synced = GroupManager.this.syncGroup(group);
                    if (!synced) {
                        // Returned rather than thrown so that onPostExecute can pass it on
                        // unchanged.
                        return new LogicException(-102, "group info sync failed");
                    }
                    return group;
                } catch (HyphenateException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Three result types are possible, one per return in doInBackground.
                // HyphenateException is wrapped, LogicException is passed as is, and EMGroup is
                // the success case.
                if (result instanceof HyphenateException) {
                    HyphenateException e = (HyphenateException) result;
                    if (cb != null) {
                        cb.onError(new LogicException(e.getErrorCode(), e.getMessage(), e));
                    }
                } else if (result instanceof LogicException) {
                    if (cb != null) {
                        cb.onError((LogicException) result);
                    }
                } else if (result instanceof EMGroup) {
                    if (cb != null) {
                        cb.onSuccess((EMGroup) result);
                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Blocking call that returns true only when the server's parsed error code is 0. An
     * UnknownHostException yields false instead of propagating. The group name is encoded with
     * encodeParam while the id is appended as it is. createGroup calls this from its background
     * thread.
     */
    public boolean syncGroup(EMGroup group) {
        StringBuilder sb = new StringBuilder(TopWebService.MAIN_URL + "/group/syncInfo")
                .append("?groupid=").append(group.getGroupId()).append("&groupname=").append(encodeParam(group.getGroupName()));
        boolean result = false;
        try {
            int ret = TopWebService.parseErrorCode(TopWebService.submitGetRequest(sb.toString()));
            if (ret == 0) {
                result = true;
            }
        } catch (UnknownHostException e) {}

        return result;
    }

    public void getGroup(final String groupId, final ResultListener<EMGroup> cb) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    // Fetches fresh group data from the SDK's server, unlike existsMember, which
                    // uses getGroup.
                    return EMClient.getInstance().groupManager().getGroupFromServer(groupId);
                } catch (HyphenateException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof HyphenateException) {
                    HyphenateException e = (HyphenateException) result;
                    if (cb != null) {
                        cb.onError(new LogicException(e.getErrorCode(), e.getMessage(), e));
                    }
                } else if (result instanceof EMGroup) {
                    if (cb != null) {
                        cb.onSuccess((EMGroup) result);
                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Leaves the group through the SDK; the reporting is the same as in joinGroup, with only
     * success or a wrapped SDK error.
     */
    public void leaveGroup(final String groupId, final ResultListener2 cb) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    EMClient.getInstance().groupManager().leaveGroup(groupId);
                } catch (HyphenateException e) {
                    return e;
                }

                return "success";
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof HyphenateException) {
                    HyphenateException e = (HyphenateException) result;
                    if (cb != null) {
                        cb.onError(new LogicException(e.getErrorCode(), e.getMessage(), e));
                    }
                } else {
                    if (cb != null) {
                        cb.onSuccess();
                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Destroys the group through the SDK; it follows the same success-or-error pattern as
     * leaveGroup.
     */
    public void destroyGroup(final String groupId, final ResultListener2 cb) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    EMClient.getInstance().groupManager().destroyGroup(groupId);
                } catch (HyphenateException e) {
                    return e;
                }

                return "success";
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof HyphenateException) {
                    HyphenateException e = (HyphenateException) result;
                    if (cb != null) {
                        cb.onError(new LogicException(e.getErrorCode(), e.getMessage(), e));
                    }
                } else {
                    if (cb != null) {
                        cb.onSuccess();
                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the new nickname to the app server, encoded with encodeParam so that free text fits
     * the query string. Success is decided only by "error", and any "data" in the reply is
     * ignored.
     */
    public void setGroupNick(final String groupId, final String newName, final ResultListener2 listener) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                StringBuilder uriBuilder = new StringBuilder(TopWebService.MAIN_URL + "/group/setNickname")
                        .append("?groupid=").append(groupId)
                        .append("&nickname=").append(encodeParam(newName));

                try {
                    return TopWebService.submitGetRequest(uriBuilder.toString());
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

                    return;
                }

                try {
                    // Same parsing rules as the other server calls: a missing "error" gives -103,
                    // and a non-zero "error" gives its own code and msg.
                    JSONObject jsonObject = new JSONObject((String) result);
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
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the nickname for the group from the app server; groupId is appended without encoding.
     */
    public void getGroupNick(final String groupId, final ResultListener<String> listener) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                StringBuilder uriBuilder = new StringBuilder(TopWebService.MAIN_URL + "/group/getNickname")
                        .append("?groupid=").append(groupId);

                try {
                    return TopWebService.submitGetRequest(uriBuilder.toString());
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

                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    int error = jsonObject.getInt("error");
                    String msg = jsonObject.optString("msg");
                    // Read before the error check, with optString returning "" when "data" is
                    // absent; it reaches the listener only when error is 0.
                    String nickname = jsonObject.optString("data");
                    if (error == 0) {
                        if (listener != null) {
                            listener.onSuccess(nickname);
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
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Delivers "data" as raw text, not parsed. If the server sends an array or object, optString
     * returns its JSON text, which the caller must parse itself.
     */
    public void getGroupNickList(final String groupId, final ResultListener<String> listener) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                StringBuilder uriBuilder = new StringBuilder(TopWebService.MAIN_URL + "/group/getNicknameList")
                        .append("?groupid=").append(groupId);

                try {
                    return TopWebService.submitGetRequest(uriBuilder.toString());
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

                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    int error = jsonObject.getInt("error");
                    String msg = jsonObject.optString("msg");
                    String nicknameArray = jsonObject.optString("data");
                    if (error == 0) {
                        if (listener != null) {
                            listener.onSuccess(nicknameArray);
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
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Adds the given usernames to the group through the SDK in a single call; cb learns only
     * success or the wrapped SDK error.
     */
    public void inviteMembers(final String groupId, final String[] newMembers, final ResultListener2 cb) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    EMClient.getInstance().groupManager().addUsersToGroup(groupId, newMembers);
                } catch (HyphenateException e) {
                    return e;
                }

                return "success";
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof HyphenateException) {
                    HyphenateException e = (HyphenateException) result;
                    if (cb != null) {
                        cb.onError(new LogicException(e.getErrorCode(), e.getMessage(), e));
                    }
                } else {
                    if (cb != null) {
                        cb.onSuccess();
                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Renames the group in the SDK only; this method makes no request to the app server.
     */
    public void changeGroupName(final String groupId, final String newName, final ResultListener2 cb) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    EMClient.getInstance().groupManager().changeGroupName(groupId, newName);
                } catch (HyphenateException e) {
                    return e;
                }

                return "success";
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof HyphenateException) {
                    HyphenateException e = (HyphenateException) result;
                    if (cb != null) {
                        cb.onError(new LogicException(e.getErrorCode(), e.getMessage(), e));
                    }
                } else {
                    if (cb != null) {
                        cb.onSuccess();
                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Removes one user from the group through the SDK, with the same reporting as inviteMembers.
     */
    public void removeMember(final String groupId, final String username, final ResultListener2 cb) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    EMClient.getInstance().groupManager().removeUserFromGroup(groupId, username);
                } catch (HyphenateException e) {
                    return e;
                }

                return "success";
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof HyphenateException) {
                    HyphenateException e = (HyphenateException) result;
                    if (cb != null) {
                        cb.onError(new LogicException(e.getErrorCode(), e.getMessage(), e));
                    }
                } else {
                    if (cb != null) {
                        cb.onSuccess();
                    }
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Synchronous overload used inside createGroup's background task. It returns true only when
     * the parsed error code is 0, and false on any other code or an unknown host.
     */
    public boolean addManager(String groupid, String username) {
        StringBuilder uriBuilder = new StringBuilder(TopWebService.MAIN_URL + "/group/addManager")
                .append("?groupid=").append(groupid)
                .append("&uid=").append(username);

        boolean ret = false;
        try {
            int error = TopWebService.parseErrorCode(TopWebService.submitGetRequest(uriBuilder.toString()));
            if (error == 0) {
                ret = true;
            }
        } catch (UnknownHostException e) {}

        return ret;
    }

    /**
     * Asynchronous overload that calls the same "/group/addManager" endpoint but reports through a
     * listener; the listener may be null.
     */
    public void addManager(final String groupid, final String username, final ResultListener2 listener) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                StringBuilder uriBuilder = new StringBuilder(TopWebService.MAIN_URL + "/group/addManager")
                        .append("?groupid=").append(groupid)
                        .append("&uid=").append(username);

                try {
                    return TopWebService.submitGetRequest(uriBuilder.toString());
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

                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject((String) result);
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
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Calls "/group/delManager" and reports success with an empty string, since the listener type
     * is raw. The listener is required here: it is called without a null check.
     */
    public void removeManager(final String groupid, final String username, final ResultListener listener) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                StringBuilder uriBuilder = new StringBuilder(TopWebService.MAIN_URL + "/group/delManager")
                        .append("?groupid=").append(groupid)
                        .append("&uid=").append(username);

                try {
                    return TopWebService.submitGetRequest(uriBuilder.toString());
                } catch (UnknownHostException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) {
                    Exception e = (Exception) result;
                    listener.onError(new LogicException(-102, e.getMessage(), e));

                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    int error = jsonObject.getInt("error");
                    String msg = jsonObject.optString("msg");
                    if (error == 0) {
                        listener.onSuccess("");
                    } else {
                        listener.onError(new LogicException(error, msg));
                    }
                } catch (JSONException e) {
                    listener.onError(new LogicException(-103, e.getMessage()));
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fetches the manager list and converts "data" into a list of usernames; the listener must be
     * non-null.
     */
    public void listManagers(final String groupid, final ResultListener<ArrayList<String>> listener) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                StringBuilder uriBuilder = new StringBuilder(TopWebService.MAIN_URL + "/group/getManagerList")
                        .append("?groupid=").append(groupid);

                try {
                    return TopWebService.submitGetRequest(uriBuilder.toString());
                } catch (UnknownHostException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) {
                    Exception e = (Exception) result;
                    listener.onError(new LogicException(-102, e.getMessage(), e));

                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    int error = jsonObject.getInt("error");
                    String msg = jsonObject.optString("msg");
                    if (error == 0) {
                        // getJSONArray requires "data" to be an array; anything else is reported
                        // as -103.
                        JSONArray array = jsonObject.getJSONArray("data");
                        ArrayList<String> managers = new ArrayList<String>();
                        // getString converts each element to text, so numeric ids also arrive as
                        // strings; an empty array gives an empty list.
                        for (int i = 0; i < array.length(); ++i) {
                            managers.add(array.getString(i));
                        }

                        listener.onSuccess(managers);
                    } else {
                        listener.onError(new LogicException(error, msg));
                    }
                } catch (JSONException e) {
                    listener.onError(new LogicException(-103, e.getMessage()));
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Stores the notice text, encoded with encodeParam, and reports success with an empty string;
     * the listener must be non-null.
     */
    public void setNotice(final String groupid, final String content, final ResultListener<String> listener) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                StringBuilder uriBuilder = new StringBuilder(TopWebService.MAIN_URL + "/group/setNotice")
                        .append("?groupid=").append(groupid)
                        .append("&content=").append(encodeParam(content));

                try {
                    return TopWebService.submitGetRequest(uriBuilder.toString());
                } catch (UnknownHostException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) {
                    Exception e = (Exception) result;
                    listener.onError(new LogicException(-102, e.getMessage(), e));

                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    int error = jsonObject.getInt("error");
                    String msg = jsonObject.optString("msg");
                    if (error == 0) {
                        listener.onSuccess("");
                    } else {
                        listener.onError(new LogicException(error, msg));
                    }
                } catch (JSONException e) {
                    listener.onError(new LogicException(-103, e.getMessage()));
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads the group notice and delivers a NoticeInfo, or null when the group has none; the
     * listener must be non-null.
     */
    public void getNotice(final String groupid, final ResultListener<NoticeInfo> listener) {
        AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                StringBuilder uriBuilder = new StringBuilder(TopWebService.MAIN_URL + "/group/getNotice")
                        .append("?groupid=").append(groupid);

                try {
                    return TopWebService.submitGetRequest(uriBuilder.toString());
                } catch (UnknownHostException e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Exception) {
                    Exception e = (Exception) result;
                    listener.onError(new LogicException(-102, e.getMessage(), e));

                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject((String) result);
                    int error = jsonObject.getInt("error");
                    String msg = jsonObject.optString("msg");
                    if (error == 0) {
                        // optJSONArray returns non-null only when "data" is an array, so an array
                        // here is taken to mean there is no notice. An object is parsed as the
                        // notice, and a missing "data" makes getJSONObject throw, which gives
                        // -103.
                        if (jsonObject.optJSONArray("data") != null) {
                            // 无群公告
                            listener.onSuccess(null);
                        } else {
                            // NoticeInfo.from builds the notice from the "data" object; any
                            // JSONException it throws also leads to -103.
                            NoticeInfo info = NoticeInfo.from(jsonObject.getJSONObject("data"));
                            listener.onSuccess(info);
                        }
                    } else {
                        listener.onError(new LogicException(error, msg));
                    }
                } catch (JSONException e) {
                    listener.onError(new LogicException(-103, e.getMessage()));
                }
            }
        };
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // URL-encodes a free-text query value; null is passed through so it is appended as before
    private static String encodeParam(String value) {
        // With a null value the caller's StringBuilder appends the text "null".
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the unencoded value; this is not expected, because UTF-8 support is
            // required on every Java platform.
            return value;
        }
    }
}
