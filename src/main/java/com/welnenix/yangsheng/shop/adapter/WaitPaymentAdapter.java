/*
 * Binds a list of orders to rows that show product images, a name, price details, order number, a
 * status label and two action buttons. getView recycles rows through a ViewHolder and, on every
 * bind, recomputes what the buttons show and stores a Tag (ActionType plus row position) on each.
 * The adapter is the only click listener for both buttons: onClick reads the Tag and
 * notifyOnPerformAction forwards it to the OrderActionListener given through setListener. Clicks
 * made before a listener is set are dropped. Throughout, an order whose pay code is "cod" is
 * treated the same as a paid one.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.adapter.ArrayListAdapter;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class WaitPaymentAdapter extends ArrayListAdapter<Order> implements View.OnClickListener {

    /**
     * 支持的动作类型
     */
    public static enum ActionType {
        /**
         * These values are carried in a Tag on a row button and mapped to a listener callback in
         * notifyOnPerformAction.
         */
        DELEETE, CANCEL, PAY, CONFIRM, APPRAISE, SHIPPING, BUY_AGAIN, REMIND
    }

    /**
     * 订单各种动作监听接口类
     */
    public interface OrderActionListener {

        /**
         * Each callback receives the adapter position that was stored in the button Tag when the
         * row was last bound.
         */
        void doCancel(int position);

        void doDelete(int position);

        void doAppraise(int position);

        void doBuyAgain(int position);

        void doShipping(int position);

        /**
         * Reached when the PAY action is clicked.
         */
        void doShow(int position);

        void doConfirm(int position);

        void doAfterSales(int position);

        /**
         * Reached when the REMIND action is clicked.
         */
        void doRemain(int position);

    }

    /**
     * Built once in the constructor and reused for both product images in every row.
     */
    private DisplayImageOptions mDisplayImageOptions;
    private ImageLoader mImageLoader;
    private OrderActionListener mListener;
    /**
     * Always gives two decimals and at least one integer digit, e.g. 128 becomes "128.00" and 0.5
     * becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");

    public WaitPaymentAdapter(Context context) {
        super(context);
        mDisplayImageOptions = onCreateImageOptions();
        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * 设置监听器
     *
     * @param listener
     */
    public void setListener(OrderActionListener listener) {
        this.mListener = listener;
    }

    /**
     * 删除某一个订单
     *
     * @param position 位置
     */
    public void removeItem(int position) {
        // A null or empty list makes this a no-op.
        if (mList == null || mList.isEmpty()) {
            return;
        }

        mList.remove(position);
        // Rebinding the rows rewrites every button Tag, so positions after the removed order shift
        // down and match the list again.
        notifyDataSetChanged();
    }

    /**
     * 创建图片显示参数
     *
     * @return
     */
    public DisplayImageOptions onCreateImageOptions() {
        // The same placeholder is used while loading, for an empty URI and on failure. Corners are
        // rounded by 3, and bitmaps are cached in memory and on disk.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_empty)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_empty)
                .displayer(new RoundedBitmapDisplayer(3))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
    }

    @Override
    public Order getItem(int position) {
        return mList.get(position);
    }


    /**
     * Views are looked up only when a row is inflated. Text, visibility and button Tags are set on
     * every call, because a recycled row still holds the values of the order it showed before.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shop_order_list_item, null);
            holder.mOrderStatus = (TextView) convertView.findViewById(R.id.order_status);
            holder.mProductIcon = (ImageView) convertView.findViewById(R.id.product_icon);
            holder.mProductIcon2 = (ImageView) convertView.findViewById(R.id.product_icon2);
            holder.mProductName = (TextView) convertView.findViewById(R.id.product_name);
            holder.mOrderTime = (TextView) convertView.findViewById(R.id.order_time);
            holder.mDelButton = (Button) convertView.findViewById(R.id.del_order);
            holder.mFlowButton = (Button) convertView.findViewById(R.id.trade_flow);

            holder.mOrderId = (TextView) convertView.findViewById(R.id.order_id);
            holder.mOrderStatusNew = (TextView) convertView.findViewById(R.id.order_status_new);
            holder.mActPrice = (TextView) convertView.findViewById(R.id.order_acture_price);
            holder.single_order_detail=(RelativeLayout)convertView.findViewById(R.id.single_order_detail);

            // The listener is attached once per inflated row. Which order and action a click means
            // comes from the Tag that each bind replaces.
            holder.mFlowButton.setOnClickListener(this);
            holder.mDelButton.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Order or = getItem(position);
        String imUrl = getFirstProductImage(or);
        // When the order has no goods the URL is "", so the empty-URI placeholder is shown.
        ImageLoader.getInstance().displayImage(imUrl, holder.mProductIcon, mDisplayImageOptions);

        /* 设置删除订单按钮 */
        setDelButton(holder.mDelButton, or, position);
        /* 设置流程按钮 */
        setFlowAction(holder.mFlowButton, or, position);
        /* 设置商品名 */
        holder.mProductName.setText(getFirstProductName(or));

        // 如果订单中只有一件商品，显示商品属性
        List<CartItem> goodsList = or.getGoodsList();
        // With exactly one item the row shows its attributes and unit price times quantity, e.g.
        // sale price 39.9 and quantity 2 give "￥39.90x2". Any other count, zero included, takes
        // the else branch.
        if (goodsList.size() == 1) {
            holder.mOrderTime.setText(goodsList.get(0).getProduct().getAttrString());
            holder.mOrderStatus.setText("￥" + df.format(goodsList.get(0).getProduct().getSalePrice())
                    + "x" + goodsList.get(0).getQuantity());
            holder.single_order_detail.setVisibility(View.VISIBLE);
            // Both visibilities are set in each branch because a recycled row may have been left
            // in the other state.
            holder.mProductIcon2.setVisibility(View.GONE);
        }
        // 若果有两件或两件以上的商品，显示其第二件商品的图片。
        else {
            holder.single_order_detail.setVisibility(View.GONE);
            holder.mProductIcon2.setVisibility(View.VISIBLE);
            mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
            // With an empty goods list this returns "", so index 1 is read only when there are at
            // least two items.
            String imUrl2 = getSecondProductImage(or);
            mImageLoader.displayImage(imUrl2, holder.mProductIcon2, mDisplayImageOptions);
        }

        holder.mOrderId.setText(mContext.getString(R.string.order_num) + or.getOrderNo());

        // Paid and cash-on-delivery orders are labelled by shipping state. Any other order is
        // labelled as waiting for payment.
        if (or.getPayStatus() == Order.PayStatus.PAYED||(or.getPayCode()!=null&&or.getPayCode().equals("cod"))) {
            if (or.getShippingStatus() == Order.ShippingStatus.UNSHIPPED ||
                    or.getShippingStatus() == Order.ShippingStatus.PREPARING) {
                holder.mOrderStatusNew.setText(R.string.waitting_ship);
            } else {
                holder.mOrderStatusNew.setText(R.string.waitting_receiver);
            }
            // RECEIVED is neither UNSHIPPED nor PREPARING, so the waiting-receiver text set just
            // above is replaced here by the done text.
            if (or.getShippingStatus() == Order.ShippingStatus.RECEIVED) {
                holder.mOrderStatusNew.setText(R.string.order_done);
            }
        } else {
            holder.mOrderStatusNew.setText(R.string.waitting_pay);
        }

        holder.mActPrice.setText(mContext.getString(R.string.pay_actually) + df.format(or.getTotalFee()));

        return convertView;
    }

    /*
     * 设置删除按钮
     */
    private void setDelButton(Button btn, Order or, int position) {
        String text = "";
        Tag tag = null;
        // The button is made visible first because a recycled row may have hidden it.
        btn.setVisibility(View.VISIBLE);
        if (or.isCancellable()) {
            text = mContext.getString(R.string.cancel_order);
            tag = new Tag(ActionType.CANCEL, position);
        } else if (or.isDeletable()) {
            text = mContext.getString(R.string.delete_order_1);
            tag = new Tag(ActionType.DELEETE, position);
        } else if (or.getPayStatus() == Order.PayStatus.PAYED||(or.getPayCode()!=null&&or.getPayCode().equals("cod"))) {
            if (or.getShippingStatus() == Order.ShippingStatus.SHIPPED) {
                text = mContext.getString(R.string.check_logistics);
                tag = new Tag(ActionType.SHIPPING, position);
            } else {
                btn.setVisibility(View.GONE);
            }
        } else {
            btn.setVisibility(View.GONE);
        }
        // A hidden button is left with empty text and a null Tag, and notifyOnPerformAction
        // ignores a null Tag.
        btn.setText(text);
        btn.setTag(tag);
    }

    /*
     * 设置流程按钮
     */
    private void setFlowAction(Button btn, Order or, int position) {
        String text = "";
        Tag tag = null;
        btn.setVisibility(View.VISIBLE);
        if (or.isWaitingPay()) {
            //添加货到付款方式
            if (or.getPayCode()==null||!or.getPayCode().equals("cod")){
                text = mContext.getString(R.string.pay_now);
                tag = new Tag(ActionType.PAY, position);
            }else if(or.getShippingStatus()==Order.ShippingStatus.UNSHIPPED||
                    or.getShippingStatus()==Order.ShippingStatus.PREPARING){
                text = mContext.getString(R.string.remind_ship1);
                tag = new Tag(ActionType.REMIND, position);
            }else {
                btn.setVisibility(View.GONE);
            }
        } else if (or.isConfirmable()) {
            text = mContext.getString(R.string.confirmation_receipt);
            tag = new Tag(ActionType.CONFIRM, position);
        } else if ((or.getPayStatus() == Order.PayStatus.PAYED ||(or.getPayCode()!=null&&or.getPayCode().equals("cod")))&&
                (or.getShippingStatus() == Order.ShippingStatus.UNSHIPPED ||
                        or.getShippingStatus() == Order.ShippingStatus.PREPARING)) {
            text = mContext.getString(R.string.remind_ship1);
            tag = new Tag(ActionType.REMIND, position);
        } else if (or.isAppraiseable()) {
            tag = new Tag(ActionType.APPRAISE, position);
            // 尚无评价时显示评价，否则显示追加评价
            if (or.getEvaluateCount() <= 0) {
                text = mContext.getString(R.string.show_evaluate);
            } else {
                text = mContext.getString(R.string.add_evaluate);
            }
        } else {
            btn.setVisibility(View.GONE);
        }
        btn.setText(text);
        btn.setTag(tag);
    }

    /**
     * Checks run in priority order: closed, waiting for payment, PREPARING, SHIPPED, waiting
     * shipping, completed. If none matches it returns "".
     */
    private String getDisplayStatus(Order or) {
        String status = "";
        if (or.isClosed()) {
            status = mContext.getString(R.string.close);
        } else if (or.isWaitingPay()) {
            status = mContext.getString(R.string.waitting_pay);
        } else if (or.getShippingStatus() == Order.ShippingStatus.PREPARING) {
            status = mContext.getString(R.string.shipping);
        } else if (or.getShippingStatus() == Order.ShippingStatus.SHIPPED) {
            status = mContext.getString(R.string.ss_shipped);
        } else if (or.isWaitingShipping()) {
            status = mContext.getString(R.string.waitting_ship);
        } else if (or.isCompleted()) {
            status = mContext.getString(R.string.order_done);
        }
        return status;
    }

    /*从订单中获取商品图片*/
    private String getFirstProductImage(Order or) {
        if (or == null) {
            return "";
        }
        List<CartItem> goodsList = or.getGoodsList();

        if (goodsList == null || goodsList.isEmpty()) {
            return "";
        }

        return goodsList.get(0).getProduct().getImageUrl();
    }

    /*从订单中获取商品图片*/
    private String getSecondProductImage(Order or) {
        if (or == null) {
            return "";
        }
        List<CartItem> goodsList = or.getGoodsList();

        if (goodsList == null || goodsList.isEmpty()) {
            return "";
        }

        // Reads index 1, so the list must hold at least two items. A one-item list would throw
        // IndexOutOfBoundsException, and getView avoids this by calling here only when the size is
        // not 1.
        return goodsList.get(1).getProduct().getImageUrl();
    }

    /*从订单中获取商品名*/
    private String getFirstProductName(Order or) {
        if (or == null) {
            return "";
        }
        List<CartItem> goodsList = or.getGoodsList();

        if (goodsList == null || goodsList.isEmpty()) {
            return "";
        }

        return goodsList.get(0).getProduct().getName();
    }

    /**
     * Kept as the row view's tag so that findViewById runs only once per inflated row.
     */
    private class ViewHolder {
        ImageView mProductIcon;

        ImageView mProductIcon2;

        TextView mProductName;

        TextView mOrderStatus;

        TextView mOrderTime;

        Button mDelButton;

        Button mFlowButton;

        TextView mOrderId;  //订单号

        TextView mOrderStatusNew;

        TextView mActPrice;

        RelativeLayout single_order_detail;
    }

	/*
	 * 标签
	 * actType 表明类型（删除，取消？）
	 * position 表明是第几项
	 */

    private class Tag {
        ActionType actType;
        int position;

        public Tag(ActionType actType, int position) {
            this.actType = actType;
            this.position = position;
        }
    }

	/*
	 * 通知接口
	 */

    private void notifyOnPerformAction(final Tag type) {
        if (mListener == null || type == null) {
            return;
        }
        int posi = type.position;
        Log.i("csl", "adapter-->posi=" + posi);
        switch (type.actType) {
            case CANCEL:
                mListener.doCancel(posi);
                break;
            case DELEETE:
                mListener.doDelete(posi);
                break;
            case CONFIRM:
                mListener.doConfirm(posi);
                break;
            case APPRAISE:
                mListener.doAppraise(posi);
                break;
            case PAY:
                mListener.doShow(posi);
                break;
            case SHIPPING:
                mListener.doShipping(posi);
                break;
            case BUY_AGAIN:
                mListener.doBuyAgain(posi);
                break;
            case REMIND:
                mListener.doRemain(posi);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Tag tg;
        switch (id) {
            case R.id.trade_flow:
            case R.id.del_order:
                tg = (Tag) view.getTag();
                notifyOnPerformAction(tg);
                break;
        }
    }
}
