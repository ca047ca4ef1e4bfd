/*
 * Lists after-sales applications. bindData turns each item's status and service-type code into a
 * status text and, for some cases, an action button. A visible button carries a Tag with its
 * action and row, and the adapter itself handles every button click, passing it to
 * AfterSalesActionListener. cancelItem only changes the local item and redraws.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.ApplyItem;
import com.welnenix.yangsheng.v2.R;

/**
 * 申请列表适配器.
 *
 */
public class ApplyItemAdapter extends ArrayListAdapter<ApplyItem>
		implements View.OnClickListener {

	class ViewHolder {
		TextView mApplySn;			// 申请编号
		TextView mApplyType;		// 服务类型
		TextView mApplyTime;		// 申请时间
		TextView mApplyStatus;		// 审核状态
		Button mActionButton;		// 动作按钮
	}

	/**
	 * Tag stores what a button does and which row it belongs to, so one click handler can serve
	 * every row.
	 */
	private static class Tag {
		private static final int ACT_EDIT_EXPRESS = 1;
		private static final int ACT_CANEL_AFTER_SALES = 2;
		
		int action;
		int position;

		public Tag(int action, int position) {
			this.action = action;
			this.position = position;
		}
	}

	/**
	 * 售后操作监听.
	 */
	public interface AfterSalesActionListener {
		void doEditExpress(int position);

		void doCancelAfterSales(int position);
	}

	private AfterSalesActionListener mListener;

	public ApplyItemAdapter(Context context) {
		super(context);
	}

	public void setActionListener(AfterSalesActionListener listener) {
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.shop_returns_list_item, null);

			vh.mApplySn = (TextView) convertView.findViewById(R.id.apply_sn);
			vh.mApplyType = (TextView) convertView
					.findViewById(R.id.apply_type);
			vh.mApplyTime = (TextView) convertView
					.findViewById(R.id.apply_time);
			vh.mApplyStatus = (TextView) convertView
					.findViewById(R.id.apply_status);

			vh.mActionButton = (Button) convertView.findViewById(R.id.btn_action);
			// Set once per inflated view, because the handler reads the row from the button's tag
			// instead of from a captured position.
			vh.mActionButton.setOnClickListener(this);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		bindData(vh, position);
		return convertView;
	}

	/**
	 * Marks the item CANCELLED locally and redraws, so its row shows the undone text with no
	 * button; nothing is sent to a server here.
	 */
	public void cancelItem(int pos) {
		ApplyItem item = getItem(pos);
		item.setApplyStatus(ApplyItem.ApplyStatus.CANCELLED);
		notifyDataSetChanged();
	}

	@Override
	public ApplyItem getItem(int pos) {
		return mList.get(pos);
	}

	private void bindData(ViewHolder vh, int pos) {
		ApplyItem item = getItem(pos);

		vh.mApplySn.setText(item.getGoodsInfo());
		vh.mApplyType.setText(item.getServiceType().getName());
		vh.mApplyTime.setText(item.getApplyTime());

		// The button is hidden first so a recycled view does not keep a button from the row it
		// showed before.
		vh.mActionButton.setVisibility(View.GONE);

		ApplyItem.ApplyStatus applyStatus = item.getApplyStatus();

		// Service-type code: with CHECKED, codes 1 and 3 show the return-goods button and code 2
		// swaps in a different status text; with RECEIVED, codes 1 and 3 each get their own text.
		int code = item.getServiceType().getCode();
		switch (applyStatus) {
		case CANCELLED:
			vh.mApplyStatus.setText(R.string.undone);
			break;
		case UNCHECKED:	
			vh.mApplyStatus.setText(R.string.unchecked);
			
			vh.mActionButton.setVisibility(View.VISIBLE);
			vh.mActionButton.setText(R.string.undo);
			// An UNCHECKED application can be withdrawn, so its button carries the cancel action
			// and this row.
			vh.mActionButton.setTag(new Tag(Tag.ACT_CANEL_AFTER_SALES, pos));
			break;
		case CHECKED:
			vh.mApplyStatus.setText(R.string.checked);
			if (code == 1 || code == 3) {
				vh.mActionButton.setVisibility(View.VISIBLE);
				vh.mActionButton.setText(R.string.act_return_goods);
				vh.mActionButton.setTag(new Tag(Tag.ACT_EDIT_EXPRESS, pos));
			} else if (code == 2) {
				vh.mApplyStatus.setText(R.string.checked_wait_seller_refund);
			}
			break;
		case RETURN_GOODS:
			vh.mApplyStatus.setText(R.string.wait_seller_refund);
			break;
		case SHIPPED:
			vh.mApplyStatus.setText(R.string.seller_deliver);
			break;
		case RECEIVED:
			if (code == 1) {
				vh.mApplyStatus.setText(R.string.recv_goods_wait_refund);
			} else if (code == 3) {
				vh.mApplyStatus.setText(R.string.recv_goods_wait_deliver_goods);
			}
			break;
		case REFUSED:
			vh.mApplyStatus.setText(R.string.refused);
			break;
		case REFUNDED:
			vh.mApplyStatus.setText(R.string.refunded);
			break;
		case REFUND_REFUSED:
			vh.mApplyStatus.setText(R.string.refund_refused);
			break;
		}
	}

	/**
	 * 动作按钮点击.
	 */
	@Override
	public void onClick(View v) {
		// With no listener set, button clicks do nothing.
		if (mListener == null) {
			return;
		}

		// The button is shown only after a Tag is set on it, so a click always finds one; an
		// unknown action falls through both cases.
		Tag tag = (Tag) v.getTag();
		switch (tag.action) {
		case Tag.ACT_EDIT_EXPRESS: // 填写客户退货信息
			mListener.doEditExpress(tag.position);
			break;
		case Tag.ACT_CANEL_AFTER_SALES: // 撤销申请.
			mListener.doCancelAfterSales(tag.position);
			break;
		}
	}
}
