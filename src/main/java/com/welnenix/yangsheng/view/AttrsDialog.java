/*
 * Dialog for choosing a product's attribute values and a quantity before confirming. initView
 * fills in the price, stock, attribute group names, image and a quantity controller limited by the
 * stock, then hands the groups to ListAttrsView; setData first converts a GuessLike into a Goods.
 * Each attribute click rebuilds the list of checked value ids across all groups. The confirm
 * button checks the stock and that there are at least as many ids as groups, then passes the ids
 * and quantity to the listener.
 */
package com.welnenix.yangsheng.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnenix.yangsheng.shop.model.Attrs;
import com.welnenix.yangsheng.shop.model.Goods;
import com.welnenix.yangsheng.shop.model.GuessLike;
import com.welnenix.yangsheng.shop.model.Values;
import com.welnenix.yangsheng.util.ToastUtil;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

public class AttrsDialog extends Dialog implements View.OnClickListener,ListAttrsView.OnClickAttrsListener{
	private Context context;
	private TextView priceAttrs;
	private TextView repertoryAttrs;
	private TextView classifyAttrs;
	private Button ensureAttrs;
	private ImageView iconAttrs;
	private ValueController values;
	private OnClickConfirmListener listener;
	private List<Attrs> attrsData;
	private Goods list;
	private ListAttrsView attrView;
	private List<String> ids;
	private Window window;
	public AttrsDialog(Context context) {
		this(context, 0);
	}
	
	public AttrsDialog(Context context,int style) {
		super(context, style);
		this.context = context;
		setContentView(R.layout.layout_goods_attrs);
		window = this.getWindow();
	}
	
	public void setData(GuessLike like,List<Attrs> bodyData){
		Goods goods = new Goods();
		// Formatted with two decimals in the default locale, e.g. 12.5 becomes "12.50".
		goods.setShop_price(String.format("%.2f", like.getShopPrice()));
		// Sales volume is stored as the goods number, which initView then shows as stock and uses
		// as the quantity limit.
		goods.setNumber(String.valueOf(like.getSaleVolume()));
		goods.setGoodsIcon(like.getImgUrl());
		initView(goods, bodyData);
		
	}

	
	public void initView(Goods list,List<Attrs> bodyData) {
		this.attrsData = bodyData;
		this.list = list;
		priceAttrs = (TextView) window.findViewById(R.id.text_price_goods_attrs);
		priceAttrs.setText("¥" + list.getShop_price());
		repertoryAttrs = (TextView) window.findViewById(R.id.text_number_goods_attrs);
		repertoryAttrs.setText(context.getString(R.string.repertory_attrs, list.getNumber()));
		classifyAttrs = (TextView) window.findViewById(R.id.text_classify_goods_attrs);
		classifyAttrs.setText(context.getString(R.string.chose_goods_attrs, setClassifyAttrs(bodyData)));
		iconAttrs = (ImageView) window.findViewById(R.id.image_icon_goods_attrs);
		ImageLoader.getInstance().displayImage(list.getGoodsIcon(), iconAttrs);
		ensureAttrs = (Button) window.findViewById(R.id.btn_submit_attrs);
		ensureAttrs.setOnClickListener(this);
		values = (ValueController) window.findViewById(R.id.value_controller_attrs);
		values.setCurrValue(1);
		// getNumber must parse as an integer; otherwise Integer.valueOf throws
		// NumberFormatException.
		values.setMaxValue(Integer.valueOf(list.getNumber()));
		attrView = (ListAttrsView) window.findViewById(R.id.lv_showattrs_goods_attrs);
		attrView.setOnClickAttrsListener(this);
		attrView.setAdapter(bodyData);
	}
	/**
	 * Joins group names with commas, e.g. groups Color and Size give "Color,Size".
	 */
	private String setClassifyAttrs(List<Attrs> data){
		StringBuffer buffer = new StringBuffer();
		for(int index=0;index < data.size();index++){
		buffer.append((index > 0 ? "," : "") + data.get(index).getName());
		}
		return buffer.toString();
	}
	
	public void recyleAttrs(){

		// Resetting to null makes onClick treat the selection as missing whenever attribute groups
		// exist.
		setAttrsIds(null);
		
	}
	
	@Override
	public void clickAttrs(int postionGroup, int postionChildID, List<Attrs> data) {
		// This local list shadows the field and is stored through setAttrsIds once every group has
		// been scanned.
		List<String> ids = new ArrayList<>();
		for(int groupPos =0;groupPos<data.size();groupPos++){
			Attrs attrs = data.get(groupPos);
			for(int valueIndex=0;valueIndex<attrs.getValues().size();valueIndex++){
			 Values values = attrs.getValues().get(valueIndex);	
			 if(values.isChecked() ){
				 MyLog.logi("TAG", "clickAttrs:" + values.getId());
				 ids.add(values.getId());
			 }
			}
		}
		setAttrsIds(ids);
	}
	
	@Override
	public void onClick(View v) {
		if(list != null){
		// The stock check runs only after initView has set a Goods.
		final int remainder = Integer.valueOf(list.getNumber());
		if(remainder <= 0 ){
		ToastUtil.showMessage(context, R.string.has_no_goods_number);
		return;
		}
		}
		// Confirmation is blocked when nothing has been clicked yet but groups exist, or when
		// fewer ids than groups are checked; e.g. 2 groups with 1 checked value gives 1 < 2.
		if(getAttrsIds() == null && attrsData.size() > 0 || getAttrsIds()!= null && getAttrsIds().size() <attrsData.size() ){
		ToastUtil.showMessage(context, R.string.you_must_chose_goods_attrs);
		return;
		}
		listener.clickConfirm(v, getAttrsIds(),getCurrValue());
		
	}
	
	
	public List<String> getAttrsIds(){
		return ids;
	}
	
	private void setAttrsIds(List<String> ids){
		this.ids = ids;
	}
	
	public int getCurrValue(){
		return values.getCurrValue();
	}
	
	
	
	public void setOnClickConfirmListener(OnClickConfirmListener l){
		this.listener = l;
	}
	
	public static interface OnClickConfirmListener{
		void clickConfirm(View v,List<String> ids,int values);
	}
	
}
