/*
 * Backs the shopping cart list. Each row shows a cart item's image, name, attributes and subtotal,
 * plus a quantity controller, a delete button and a selection checkbox. Checkbox changes write
 * straight into the cart item and recompute the total of checked items into the total TextView.
 * Delete taps and quantity changes are only reported to the OperationListener, along with the row
 * position stored in the view tag. getCount also swaps between the filled-cart and empty-cart
 * layouts, so the constructor must receive both. removeItem and updateItem change the cart and
 * refresh the total.
 */
package com.welnenix.yangsheng.shop.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenix.yangsheng.shop.ShopModule;
import com.welnenix.yangsheng.shop.model.CartItem;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.shop.model.ShoppingCart;
import com.welnenix.yangsheng.util.Formatter;
import com.welnenix.yangsheng.v2.R;
import com.welnenix.yangsheng.view.ValueController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.MyLog;

import java.util.HashMap;

public class ShoppingCartAdapter extends ImageLoadBaseAdapter implements
        View.OnClickListener, ValueController.OnValueChangeListener {

    private ShoppingCart mShoppingCart;
    private OperationListener mOptListener;
    private TextView showTotal;
    private RelativeLayout hasGoodLayout;
    private LinearLayout noGoodLayout;
    
    /**
     * Static, so each new adapter replaces the map that getIsSelected hands to every caller.
     */
    private static HashMap<Integer, Boolean> isSelected;

    public ShoppingCartAdapter(Context context, ShoppingCart cart,TextView view, RelativeLayout layout, LinearLayout linear) {
        super(context);
        mShoppingCart = cart;
        this.showTotal = view;
        this.hasGoodLayout=layout;
        this.noGoodLayout=linear;
        
        // setTotalPrice needs showTotal, so it runs after the fields are assigned; initCheck then
        // marks every item checked.
        isSelected = new HashMap<Integer, Boolean>();
        setTotalPrice();
        initCheck(true);
    }
    
    /**
     * Sets the same flag on every cart item without recomputing the total or refreshing rows.
     */
    public void initCheck(boolean check){
    	for(int i=0;i<mShoppingCart.getCount();i++) {
    		getItem(i).setCartItemChecked(check);
    	}
    }

    // Obtaining data
    public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}
    // Save the data
	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		ShoppingCartAdapter.isSelected = isSelected;
	}

	public void setOptListener(OperationListener listener) {
        mOptListener = listener;
    }
    /**
     * Counts getCount calls for logging only.
     */
    int count = 0;

    @Override
    public int getCount() {
    	MyLog.logi("TAG", "getCount:" + (count++) + "   mShoppingCart.getCount()="+mShoppingCart.getCount());
    	// Besides counting, this toggles the two layouts. A non-empty cart shows the goods layout;
    	// an empty or null cart shows the empty-state layout and reports zero rows.
    	if (mShoppingCart != null && mShoppingCart.getCount() > 0) {
    		noGoodLayout.setVisibility(View.GONE);
    		hasGoodLayout.setVisibility(View.VISIBLE);
            return mShoppingCart.getCount();
        } else {
        	hasGoodLayout.setVisibility(View.GONE);
        	noGoodLayout.setVisibility(View.VISIBLE);
            return 0;
        }
       
    }

    /**
     * Writes the quantity into the item and recomputes the total before redrawing, so rows and
     * total agree.
     */
    public void updateItem(int position, int number) {
        CartItem item = getItem(position);
        item.setQuantity(number);
        setTotalPrice();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        if (mShoppingCart != null) {
        	// The item is read before removal because afterwards this position refers to the next
        	// item.
        	CartItem item = getItem(position);
            boolean ret = mShoppingCart.remove(position);
            // A failed remove leaves the cart, the total and the shop-wide count untouched;
            // success also lowers that count by the removed quantity.
            if (ret) {
            	MyLog.logi("TAG", "removeItem_position=" + position);
                notifyDataSetChanged();
                setTotalPrice();
                String name = item.getProduct().getName();
                //删除商品后更新商品个数总数
                ShopModule.subShopCartCount(item.getQuantity());
                MyLog.logi("test", "subShopCartCount -"+name+"- succeed:count="+item.getQuantity()+"position="+position);
            }
        }
    }

    @Override
    public CartItem getItem(int position) {
        return mShoppingCart.getItem(position);
    }
    
    int viewCount = 1;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	MyLog.logd("TAG", "getViewCount:" + (viewCount++));
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.shop_shoppingcart_item, null);
            holder.mProductIcon = (ImageView) convertView.findViewById(R.id.product_icon);
            holder.mProductName = (TextView) convertView
                    .findViewById(R.id.product_name);
            holder.mProductPrice = (TextView) convertView
                    .findViewById(R.id.product_price);
            holder.mAttrs = (TextView) convertView.findViewById(R.id.attrs);
            holder.mValueController = (ValueController) convertView
                    .findViewById(R.id.value_controller);
            holder.mDeleteButton = (ImageView) convertView
                    .findViewById(R.id.btn_delete);
            holder.mDeleteButton.setOnClickListener(this);
            holder.mValueController.setOnValueChangeListener(this);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_shopcart);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindData(holder, position);

        return convertView;
    }

    public void setTotalPrice() {
        CartItem item;
        Product p;
        float sum = 0f;
        // Only checked items count. For example, 10.0 × 2 checked and 5.0 × 1 unchecked sum to
        // 20.0.
        for (int i = 0; i < mShoppingCart.getCount(); i++) {
            item = getItem(i);
            p = item.getProduct();
            if(item.isCartItemChecked()){
                sum += p.getSalePrice() * getItem(i).getQuantity();
            }
        }
        CharSequence text = getStyledText(getContext().getResources(),
                R.string.total_price_of_shopcart, Formatter.halfUp(sum));
        MyLog.logi("TAG", "setTotalPrice:"+text);
        showTotal.setText(text);
    }

    private void bindData(ViewHolder holder, final int position) {
        Resources res = getContext().getResources();
        final CartItem item = getItem(position);
        Product p = item.getProduct();
        // Clears the previous picture so a recycled row does not show another item's image while
        // the new one loads.
        holder.mProductIcon.setImageBitmap(null);
        holder.mProductName.setText(p.getName());
        // For example, a sale price of 12.5 and a quantity of 3 give 37.5 before formatting.
        float subTotal = p.getSalePrice() * item.getQuantity();
        holder.mProductPrice.setText(getStyledText(res, R.string.subtotal,
                Formatter.halfUp(subTotal)));
        String attrs = item.getSelectAttrs();
        holder.mAttrs.setText(attrs);
        holder.mValueController.setCurrValue(item.getQuantity());
        // Positions are stored as tags because this adapter is the one shared listener for every
        // row's delete button and quantity controller.
        holder.mDeleteButton.setTag(position);
        holder.mValueController.setTag(position);
        holder.mValueController.setCurrValue(item.getQuantity());
        
        //调用判断CheckBox
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(item.isCartItemChecked());
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Storing the choice in the item keeps it across row recycling, and the total is
				// recomputed at once.
				item.setCartItemChecked(isChecked);
				setTotalPrice();
			}
		});
        
        ImageLoader.getInstance().displayImage(p.getImageUrl(),
                holder.mProductIcon, getDisplayOptions());
    }

    private CharSequence getStyledText(Resources res, int id, Object... args) {
        return Html.fromHtml(res.getString(id, args));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.btn_delete:
            if (mOptListener != null) {
                // Deletion is left to the listener; this only passes the position from the tag set
                // in bindData, and without a listener the tap is ignored.
                int position = ((Integer) (v.getTag())).intValue();
                mOptListener.doDelete(position);
            }

            break;
        default:
            break;
        }
    }

    @Override
    public void onValueChanged(View v, int oldValue, int newValue) {
        // Passes the controller and its row position; nothing is written into the cart here.
        if (mOptListener != null) {
            ValueController controller = (ValueController) v;
            mOptListener.doChangeGoodsNumber(controller,
                    ((Integer) v.getTag()).intValue(), oldValue, newValue);
        }
    }

    public ShoppingCart getCart() {
        return mShoppingCart;
    }

    static class ViewHolder {
        ImageView mProductIcon;
        TextView mProductName;
        TextView mProductPrice;
        TextView mAttrs;
        ValueController mValueController;
        ImageView mDeleteButton;
        CheckBox checkBox;
    }

    /**
     * Lets the owner decide how deletions and quantity changes are applied to the cart.
     */
    public interface OperationListener {
        public void doDelete(int position);

        public void doChangeGoodsNumber(ValueController v, int position,
                int oldValue, int newValue);
    }
    
    /**
     * 判断商品是否已经选择 (加入订单 部分商品已经选择)
     */
    public boolean hasSelected(){
        // Stops at the first checked item; an empty cart returns false.
        for(int i=0 ;i<mShoppingCart.getCount(); i++) {
            if(mShoppingCart.getItem(i).isCartItemChecked()){
                return true ;
            }
        }
        return false ;
    }
}
