/*
 * Keeps a process-wide list of two fixed conversation entries, built once from string and drawable
 * resources, and passes adapter refresh requests to a single registered listener. getConversions
 * returns the same mutable list on every call, so a change made by one caller is seen by all.
 */
package com.hyphenate.easeui.utils;

import android.widget.BaseAdapter;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.domain.MyEMConversation;
import com.telink.TelinkApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 创建一个虚拟的会话
 */
public class BuildMyEMConversationsUtils {

  private static List<MyEMConversation> sConversations = new ArrayList<>();

  private static RefreshListener refreshListener;

  static {
    // Runs on first use of the class, so TelinkApplication.getInstance() must already be non-null
    // at that point.
    String warmMessage = TelinkApplication.getInstance().getString(R.string.conversation_notice);
    sConversations.add(MyEMConversation.build(R.drawable.ic_news, 0, warmMessage,
        "", -1L, "xiaoxi"));
    String experienceMessage = TelinkApplication.getInstance().getString(R.string.experience_message_text);
    sConversations.add(MyEMConversation.build(R.drawable.icon_hudongxiaoxi, 0, experienceMessage,
        "", -1L, "tihuihudongxiaoxi"));
  }

  public static List<MyEMConversation> getConversions() {
    return sConversations;
  }

  /**
   * Does nothing if the adapter is null or no listener has been set. Only the listener from the
   * latest setRefreshListener call is invoked.
   */
  public static void refresfConversions(BaseAdapter adapter) {
    if (null == adapter)
      return;
    if (null != refreshListener) {
      refreshListener.onRefresh(adapter);
    }
  }

  public static void setRefreshListener(RefreshListener refreshListener) {
    BuildMyEMConversationsUtils.refreshListener = refreshListener;
  }

  public interface RefreshListener {
    void onRefresh(BaseAdapter adapter);
  }

}
