/*
 * Binds each social-feed post to a reused row view: author avatar, name, badges, body text with
 * emoji and a collapse/expand toggle, a link preview, an image grid, and praise and reply lists.
 * Rows are filled from a list of SNSBean that callers replace, append to or trim, and each change
 * calls notifyDataSetChanged. Taps on icons and replies are not handled here but handed to the two
 * listener interfaces set by the host. Taps on avatars, names and praisers open profile or post
 * screens, with the target chosen by comparing the post author to the signed-in user and by the
 * mode passed to the constructor.
 */
package com.welnenix.yangsheng.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.welnenix.yangsheng.MyApp;
import com.welnenix.yangsheng.R;
import com.welnenix.yangsheng.friend.bean.ImgData;
import com.welnenix.yangsheng.friend.bean.PraiseBean;
import com.welnenix.yangsheng.friend.bean.ReplyBean;
import com.welnenix.yangsheng.friend.bean.SNSBean;
import com.welnenix.yangsheng.interfaces.ReplyClickListener;
import com.welnenix.yangsheng.ui.PreviewImageActivity;
import com.welnenix.yangsheng.ui.SNSActivity;
import com.welnenix.yangsheng.ui.UserDetailMsgActivity;
import com.welnenix.yangsheng.util.Utils;
import com.welnenix.yangsheng.view.RemoteImageView2;
import com.welnenix.yangsheng.widget.CommentListView;
import com.welnenix.yangsheng.widget.GridView;
import com.welnenix.yangsheng.widget.PraiseView;

import java.util.ArrayList;
import java.util.List;

public class SNSAdapter extends BaseAdapter {

	/**
	 * Starts empty, but setList stores the caller's list reference directly, so later add and
	 * remove calls change that same list; getCount treats null as zero rows.
	 */
	private List<SNSBean> list = new ArrayList<SNSBean>();
	private Context context;
	private ItemIconClickListener listen;
	private OnCommentClickListener commentClickListener;
	private String FROM_TYPE_STORY = "story";
	private String FROM_TYPE_FRIEND = "friends";
	private CommentListViewAdapter commentListViewAdapter;
	/**
	 * Number of body lines shown while a long post is collapsed.
	 */
	private static final int DEFAULT_LINE = 3;
	private int lineCount;
	/**
	 * Only read by toDetailOrDynamic; a value of 1 sends taps on the user's own avatar or name to
	 * the detail screen instead of the post screen.
	 */
	private int mode;
	private ImageGridViewAdapter gridViewAdapter;

	public SNSAdapter(Context context) {
		super();
		this.context = context;
	}

	public SNSAdapter(Context context, int type) {
		super();
		this.context = context;
		this.mode = type;
		gridViewAdapter = new ImageGridViewAdapter(context);
	}

	public void setList(List<SNSBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Indexes at or beyond the current size are ignored and trigger no refresh.
	 */
	public void removeByIndex(int index) {
		if (list != null && list.size() > index) {
			list.remove(index);
			notifyDataSetChanged();
		}
	}

	/**
	 * The batch is appended unless every element is already present; if only some are present, the
	 * whole batch is still appended, including those. A refresh is requested either way.
	 */
	public void addList(List<SNSBean> list) {
		if (list != null && !this.list.containsAll(list)) {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	private void setLineCount(int lineCount) {
		this.lineCount = lineCount;
	}
	
	private int getLineCount() {
		return lineCount;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SNSBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A new row inflates the layout and caches its child views in a Holder tag; a recycled row
		// reuses them, so every field below must be set again for the new item, both visible and
		// gone branches included.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_sns_main, parent, false);
			holder = new Holder();
			holder.body = (TextView) convertView
					.findViewById(R.id.text_msg_item_sns);
			holder.hide_show = (TextView) convertView
					.findViewById(R.id.text_hide_or_show_item_sns);
			holder.ImgGridView = (com.welnenix.yangsheng.widget.GridView) convertView
					.findViewById(R.id.gv_showImage_item_sns);
			holder.commentView = (CommentListView) convertView
					.findViewById(R.id.lv_comment_item_sns);
			holder.praise = (PraiseView) convertView
					.findViewById(R.id.praise_showpraise_item_sns);
			holder.deleteIcon = (TextView) convertView
					.findViewById(R.id.text_delete_item_sns);
			holder.commentIcon = (ImageView) convertView
					.findViewById(R.id.image_comment_item_sns);
			holder.heartIcon = (ImageView) convertView
					.findViewById(R.id.image_praise_item_sns);
			holder.vip = (ImageView) convertView
					.findViewById(R.id.image_vip_item_sns);
			holder.nickName = (TextView) convertView
					.findViewById(R.id.text_nickname_item_sns);
			holder.headicon = (RemoteImageView2) convertView
					.findViewById(R.id.image_headicon);
			holder.sex = (ImageView) convertView
					.findViewById(R.id.image_sex_item_sns);
			holder.comeFrom = (TextView) convertView
					.findViewById(R.id.text_come_from);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.text_post_time);
			holder.linkLayout = (LinearLayout) convertView
					.findViewById(R.id.layout_link_data);
			holder.layout_praise_and_comment = (LinearLayout) convertView.findViewById(R.id.layout_praise_and_comment);
			holder.linkImage = (RemoteImageView2) convertView
					.findViewById(R.id.image_link_image_item_sns);
			holder.linkTitle = (TextView) convertView
					.findViewById(R.id.text_link_title_item_sns);
			holder.partLine = convertView.findViewById(R.id.view_part_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final SNSBean item = list.get(position);
		final Holder finalHolder1 = holder;
		// Turns "<br />" markers in the stored content into real newlines before emoji codes
		// become image spans.
		String body = item.getContent().replaceAll("<br />", "\n");
		holder.body.setText(EaseSmileUtils.getSmiledText(context, body));

		holder.headicon.setDefaultImage(R.drawable.icon1, true);
		holder.headicon.setImageUrl(item.getUser_avatar());
		holder.headicon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = item.getCreated_uid();
				toDetailOrDynamic(username);
			}
		});
		// The badge appears for user level 10 and above and is hidden below that.
		if (item.getUser_level() >= 10) {
			holder.vip.setVisibility(View.VISIBLE);
		} else {
			holder.vip.setVisibility(View.GONE);
		}
		String remark = item.getRemark_name();
		if (!TextUtils.isEmpty(remark)) {
			holder.nickName.setText(remark);
		} else {
			holder.nickName.setText(item.getUser_name());
		}
		holder.nickName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toDetailOrDynamic(item.getCreated_uid());
			}
		});
		String sex = item.getUser_gender();
		holder.sex.setVisibility(View.VISIBLE);
		// Only the codes 'W' and 'M' get an icon; any other value hides the view.
		if (sex.equals(String.valueOf('W'))) {
			holder.sex.setBackgroundResource(R.drawable.ic_sex_3);
		} else if (sex.equals(String.valueOf('M'))) {
			holder.sex.setBackgroundResource(R.drawable.ic_sex_2);
		} else {
			holder.sex.setVisibility(View.GONE);
		}
		// An empty formatted time hides the time view rather than showing the template with a
		// blank value.
		String timeStr = Utils.parseDate(item.getCreated_at(), context);
		holder.createTime.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(timeStr))
			holder.createTime.setText(context.getString(
					R.string.create_sns_time, timeStr));
		else
			holder.createTime.setVisibility(View.GONE);

		// The delete control is offered only on posts whose creator id matches the signed-in
		// username.
		if (item.getCreated_uid().equals(MyApp.sUserInfo.mUsername)) {
			holder.deleteIcon.setVisibility(View.VISIBLE);
		} else {
			holder.deleteIcon.setVisibility(View.GONE);
		}
		// The separator is shown only when both replies and praises are non-empty, while the
		// enclosing block below is shown when either one is.
		if (item.getReply_list() != null && item.getReply_list().size() > 0
				&& item.getPraise_list() != null && item.getPraise_list().size() > 0) {
			holder.partLine.setVisibility(View.VISIBLE);
		} else {
			holder.partLine.setVisibility(View.GONE);
		}
		if((item.getReply_list() != null && item.getReply_list().size() > 0) || (item.getPraise_list() != null && item.getPraise_list().size() > 0))
			holder.layout_praise_and_comment.setVisibility(View.VISIBLE);
		else holder.layout_praise_and_comment.setVisibility(View.GONE);
		holder.comeFrom.setText(context.getString(R.string.create_from,
				item.getApp_name()));
		// Type 1 posts carry link data whose description and image fill the link box; other types
		// hide it.
		if (item.getType() == 1) {
			holder.linkLayout.setVisibility(View.VISIBLE);
			holder.linkTitle.setText(item.getLinkData().getDesc());
			holder.linkImage.setImageUrl(item.getLinkData().getImgUrl());
		} else {
			holder.linkLayout.setVisibility(View.GONE);
		}
		// This local list shadows the adapter's list field for the rest of the method.
		List<PraiseBean> list = item.getPraise_list();
		if (list != null && list.size() > 0) {
			// 有赞的人
			holder.praise.setVisibility(View.VISIBLE);
			holder.praise.setData(list);
			holder.praise
					.setOnPraiseClickListener(new PraiseView.OnPraiseClickListener() {
						@Override
						public void onPraiseClick(int position, List<PraiseBean> list) {
							PraiseBean bean = list.get(position);
							if (list.size() > 0)
								start2Dynamic(bean.getCreated_uid());
							else
								finalHolder1.praise.setVisibility(View.GONE);
						}
					});
		} else {
			holder.praise.setVisibility(View.GONE);
		}

		final Holder finalHolder2 = holder;
		// The line count is only known after the TextView has been laid out, so the check runs in
		// a posted task rather than right after setText.
		holder.body.post(new Runnable() {
			@Override
			public void run() {
				// For example, a body measured at 5 lines exceeds 3, so it is clamped to 3 and the
				// toggle shows; tapping sets 5 lines, and tapping again goes back to 3.
				final int lineCount = finalHolder2.body.getLineCount();
				if (lineCount > DEFAULT_LINE) {
					finalHolder2.body.setMaxLines(DEFAULT_LINE);
					finalHolder2.hide_show.setVisibility(View.VISIBLE);
					finalHolder2.hide_show.setText(R.string.all_content);
				} else {
					finalHolder2.hide_show.setVisibility(View.GONE);
				}
				finalHolder2.hide_show.setOnClickListener(new View.OnClickListener() {
					// Each rebinding installs a new listener, so a recycled row always starts
					// collapsed.
					private boolean expanded = false;

					@Override
					public void onClick(View v) {
						if (!expanded) {
							finalHolder2.body.setLines(lineCount);
							finalHolder2.hide_show.setText(R.string.hide_content);
						} else {
							finalHolder2.body.setLines(DEFAULT_LINE);
							finalHolder2.hide_show.setText(R.string.all_content);
						}
						expanded = !expanded;
					}
				});
			}
		});

		// 判断判断是否以及给过赞了
		holder.heartIcon.setSelected(!hasParise(item));
		// The star, comment and delete taps pass the row position, the view and the bean to the
		// host listener, and do nothing when none is set.
		holder.heartIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listen != null) {
					listen.clickStarIcon(position, v, item);
				}
			}
		});
		holder.commentIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listen != null) {
					listen.clickCommentIcon(position, v, item);
				}
			}
		});
		holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listen != null) {
					listen.clickDelete(position, v, item);
				}
			}
		});
		// A fresh image adapter is built for each bind; tapping an image opens the preview with
		// every image URL of the post and the tapped index.
		holder.ImgGridView.setVisibility(View.VISIBLE);
		holder.ImgGridView.setAdapter(new ImageGridViewAdapter(context, item
				.getImgData()));
		holder.ImgGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position1, long id) {
						Intent it = new Intent(context,
								PreviewImageActivity.class);
						it.putStringArrayListExtra("list",
								getImageUrls(item.getImgData()));
						it.putExtra("mode", 0);
						it.putExtra("position", position1);
						context.startActivity(it);
					}
				});
		// This field is overwritten on every bind, so getReplyAdapter returns the adapter of
		// whichever row was bound last.
		commentListViewAdapter = new CommentListViewAdapter(context, item.getReply_list());
		commentListViewAdapter.setReplyClickListener(new ReplyClickListener() {
			@Override
			public void onReplyClick(int parent, ReplyBean bean, int child) {
				if (commentClickListener != null)
					commentClickListener.onCommentClick(parent, bean, child);
			}

			@Override
			public void onReplyLongClick(int parent, List<ReplyBean> beans) {
				if (commentClickListener != null)
					commentClickListener.onCommentLongClick(parent, beans);
			}
		});
		holder.commentView.setAdapter(commentListViewAdapter);
		return convertView;
	}

	/**
	 * The post author's own avatar or name opens the detail screen in mode 1 and the post screen
	 * otherwise; any other user always opens the detail screen.
	 */
	private void toDetailOrDynamic(String username) {
		if (username.equals(MyApp.sUserInfo.mUsername)) {
			// SNS应用会跳转到Dynamic,当用户点击自己头像或者名字时
			if (mode == 1) {
				start2Detail(username);
			} else
				start2Dynamic(username);
		} else
			start2Detail(username);
	}

	/**
	 * Opens the post screen with type 0 for the given uid; the no-history flag keeps that screen
	 * off the back stack once the user leaves it.
	 */
	private void start2Dynamic(String username) {
		Intent it = new Intent(context, SNSActivity.class);
		it.putExtra("type", 0);
		it.putExtra("uid", username);
		it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		context.startActivity(it);
	}

	private void start2Detail(String username) {
		Intent it = new Intent(context, UserDetailMsgActivity.class);
		it.putExtra("username", username);
		context.startActivity(it);
	}

	private class Holder {
		private TextView hide_show;
		private ImageView heartIcon;
		private ImageView commentIcon;
		private TextView deleteIcon;
		private ImageView vip;// 加V
		private TextView nickName;
		private PraiseView praise;
		private CommentListView commentView;
		private GridView ImgGridView;
		private TextView body;
		private RemoteImageView2 headicon;
		private ImageView sex;
		private TextView comeFrom;
		private TextView createTime;
		private LinearLayout linkLayout;
		private TextView linkTitle;
		private LinearLayout layout_praise_and_comment;
		private RemoteImageView2 linkImage;
		private View partLine;
	}

	/**
	 * Collects each image's data URL in order, matching the positions of the grid cells.
	 */
	private ArrayList<String> getImageUrls(List<ImgData> imgData) {
		ArrayList<String> list = new ArrayList<>();
		for (ImgData data : imgData) {
			list.add(data.getDataUrl());
		}
		return list;
	}

	/**
	 * Prefers each praiser's remark name and falls back to their created name.
	 */
	private List<String> getPraise(List<PraiseBean> praise) {
		List<String> list = new ArrayList<>();
		for (PraiseBean praiseBean : praise) {
			if (!TextUtils.isEmpty(praiseBean.getRemark_name())) {
				list.add(praiseBean.getRemark_name());
			} else {
				list.add(praiseBean.getCreated_name());
			}
		}
		return list;
	}

	public CommentListViewAdapter getReplyAdapter() {
		return commentListViewAdapter;
	}

	public interface ItemIconClickListener {
		void clickStarIcon(int index, View v, SNSBean bean);

		void clickCommentIcon(int index, View v, SNSBean bean);

		void clickDelete(int index, View v, SNSBean bean);
	}

	public interface OnCommentClickListener {
		void onCommentClick(int parent, ReplyBean bean, int child);

		void onCommentLongClick(int parent, List<ReplyBean> beans);
	}

	public void setOnItemIconClickListener(ItemIconClickListener listen) {
		this.listen = listen;
	}

	public void setOnCommentClickListener(OnCommentClickListener listener) {
		this.commentClickListener = listener;
	}

	/**
	 * Returns false as soon as any praise entry was created by the signed-in user, and true
	 * otherwise, including for a null or empty list; the heart icon is selected when this returns
	 * true.
	 */
	private boolean hasParise(SNSBean item) {
		List<PraiseBean> list = item.getPraise_list();
		if (list != null && list.size() != 0) {
			for (PraiseBean praise : list) {
				if (praise.getCreated_uid().equals(MyApp.sUserInfo.mUsername)) {
					return false;
				}
			}
		}
		return true;
	}
}
