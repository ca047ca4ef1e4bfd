/*
 * Bridges chat SDK messages and the app's backend: hxMessageToOurMessage flattens an EMMessage
 * into string fields, and sendToServer posts those fields plus the login token from an AsyncTask's
 * background thread. The other two helpers ask whether the question service has any questions and
 * read the health welcome setting. Both run their request and parsing on the calling thread.
 */
package com.welnenix.yangsheng.util;

import android.os.AsyncTask;
import android.util.Log;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.service.WebResService;
import com.welnenix.yangsheng.service.WebService;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {

  // 检查问答服务中是否有问题

  public static boolean hasQuesInWDF() {
    String addr = WebResService.getHasQuestion(0);
    List<QuestionItem> list = null;
    try {
      // Only UnknownHostException is caught; list then stays null and the method reports false.
      list = QuestionItem.parseQuestion(WebService.submitGetRequest(addr));
    } catch (UnknownHostException e) {
      e.printStackTrace();
    }

    // Any non-empty parsed list counts as having questions; null or empty gives false.
    if (list != null && list.size() > 0)
    {
    	return true;
    }
    return false;
  }
  
  public static String getWelcomeMessage() {
    // Settings are requested by name, and the reply is read as a JSON object keyed by that same
    // name.
    String addr = com.network.TopWebService.MAIN_URL + "/system/getSettings?names=HEALTH_WELCOME";
    String response = null;
    try {
      response = WebService.submitGetRequest(addr);
      JSONObject obj = new JSONObject(response);
      // optString gives an empty string when the key is absent, so null is returned only after a
      // host or JSON failure.
      return obj.optString("HEALTH_WELCOME");
    } catch (UnknownHostException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 将环信消息记录到服务器
   *
   * @param message
   */
  public static void sendToServer(final EMMessage message) {

    // Conversion and upload both happen in doInBackground, off the main thread; the message is
    // reached through the final parameter.
    new AsyncTask<Void, Void, String>() {

      @Override
      protected String doInBackground(Void... params) {
        Map<String, String> map = hxMessageToOurMessage(message);
        // Unsupported types and JSON failures yield null, so nothing is posted for them.
        if (map != null && !map.isEmpty()) {
          List<NameValuePair> list = new ArrayList<>();
          for (Map.Entry<String, String> entry : map.entrySet()) {
            list.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
          }
          // The token is appended after the seven message fields, giving eight form pairs in all.
          list.add(new BasicNameValuePair("token", MyApp.token));
          String addr = com.network.TopWebService.MAIN_URL + "/friends/message/addChatMsg";
          return WebService.submitPostRequest(addr, list);
        }
        return null;
      }

    }.execute();
  }

  /**
   * 将环信的消息转成本地结构，以便上传到服务器保存消息记录
   *
   * @param message 环信消息
   * @return 本地格式消息
   */
  public static Map<String, String> hxMessageToOurMessage(EMMessage message) {
    Map<String, String> map = null;
    String chatType, contentType;
    // Only one-to-one chats map to single; every other ChatType value is reported as group.
    chatType = message.getChatType() == EMMessage.ChatType.Chat ? "single" : "group";
    // Text is the default; each non-text case overwrites it before filling content.
    contentType = "text";

    JSONObject content = new JSONObject();
    // extras is never filled, so it is always sent as {}.
    JSONObject extras = new JSONObject();

    EMMessage.Type type = message.getType();
    try {
      switch (type) {
        case TXT:
          EMTextMessageBody body = (EMTextMessageBody) message.getBody();
          content.put("text", body.getMessage());
          break;
        case LOCATION:
          contentType = "location";
          EMLocationMessageBody locationMessageBody = (EMLocationMessageBody) message.getBody();
          content.put("lng", locationMessageBody.getLongitude());
          content.put("lat", locationMessageBody.getLatitude());
          content.put("addr", locationMessageBody.getAddress());
          break;
        case IMAGE:
          contentType = "image";
          EMImageMessageBody imageMessageBody = (EMImageMessageBody) message.getBody();
          content.put("filename", imageMessageBody.getFileName());
          content.put("thumb", imageMessageBody.getThumbnailUrl());
          content.put("url", imageMessageBody.getRemoteUrl());
          break;
        case VIDEO:
          contentType = "video";
          EMVideoMessageBody videoMessageBody = (EMVideoMessageBody) message.getBody();
          content.put("filename", videoMessageBody.getFileName());
          content.put("duration", videoMessageBody.getDuration());
          content.put("thumb", videoMessageBody.getThumbnailUrl());
          content.put("url", videoMessageBody.getRemoteUrl());
          break;
        case VOICE:
          contentType = "audio";
          EMVoiceMessageBody voiceMessageBody = (EMVoiceMessageBody) message.getBody();
          content.put("filename", voiceMessageBody.getFileName());
          content.put("duration", voiceMessageBody.getLength());
          content.put("url", voiceMessageBody.getRemoteUrl());
          break;
        // Any other type logs an error and returns null before a map is built.
        default:
          Log.e("MessageUtil", "unsupported message type");
          return map;
      }
    } catch (JSONException e) {
      // A put failure also returns null, so callers never receive a partial map.
      return map;
    }

    // Example: a text message "hi" yields content {"text":"hi"}, content_type text, type hx and
    // extras {}.
    map = new HashMap<>();
    map.put("type", "hx");
    map.put("chat_type", chatType);
    map.put("from", message.getFrom());
    map.put("to", message.getTo());
    map.put("content_type", contentType);
    map.put("content", content.toString());
    map.put("extras", extras.toString());
    return map;
  }

}
