/*
 * Reply click callback: a click gives position, ReplyBean and subposition; a long click gives
 * position and ReplyBean list.
 */
package com.welnenix.yangsheng.interfaces;

import com.welnenix.yangsheng.friend.bean.ReplyBean;

import java.util.List;

public interface ReplyClickListener {

    void onReplyClick(int position, ReplyBean bean, int subposition);

    void onReplyLongClick(int position, List<ReplyBean> lBeans);
}
