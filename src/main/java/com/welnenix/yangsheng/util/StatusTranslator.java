/*
 * Maps order, shipping and payment status enums to display strings, with a fallback string for any
 * value not listed.
 */
package com.welnenix.yangsheng.util;

import android.content.Context;

import com.welnenix.yangsheng.shop.model.Order;
import com.welnenix.yangsheng.v2.R;

/**
 * 把订单、配送、支付状态译成给用户看的文字.
 */
public class StatusTranslator {

	public static String translate(Context context, Order.OrderStatus status) {
		int id;
		// A null status throws NullPointerException at the switch.
		switch (status) {
		case CONFIRMED:
			id = R.string.os_confirmed;
			break;
		case CANCELLED:
			id = R.string.os_cancelled;
			break;
		case INVALID:
			id = R.string.os_invalid;
			break;
		case RETURNED:
			id = R.string.os_returned;
			break;
		// Both split states show the same text.
		case SPLITED:
		case SPLITING_PART:
			id = R.string.os_splited;
			break;
		case COMPLETED:
			id = R.string.os_completed;
			break;
		case DELETED:
			id = R.string.os_deleted;
			break;
		// Every value not listed, including ones added later, shows as unconfirmed.
		default:
			id = R.string.os_unconfirmed;
			break;
		}
		return context.getString(id);
	}

	public static String translate(Context context, Order.ShippingStatus status) {
		int id;
		switch (status) {
		case SHIPPED:
			id = R.string.ss_shipped;
			break;
		case RECEIVED:
			id = R.string.ss_received;
			break;
		case PREPARING:
			id = R.string.ss_preparing;
			break;
		case SHIPPED_PART:
			id = R.string.ss_shipped_part;
			break;
		case SHIPPED_ING:
			id = R.string.ss_shipping;
			break;
		// Any shipping state not listed reads as unshipped.
		default:
			id = R.string.ss_unshipped;
			break;
		}
		return context.getString(id);
	}

	public static String translate(Context context, Order.PayStatus status) {
		int id;
		switch (status) {
		case PAYING:
			id = R.string.ps_paying;
			break;
		case PAYED:
			id = R.string.ps_payed;
			break;
		// Anything other than paying or paid reads as unpaid.
		default:
			id = R.string.ps_unpayed;
			break;
		}
		return context.getString(id);
	}
}
