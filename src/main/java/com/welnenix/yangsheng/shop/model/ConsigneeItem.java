/*
 * A holder type whose only state is one private ConsigneeInfo reference.
 */
package com.welnenix.yangsheng.shop.model;

public class ConsigneeItem {
    private ConsigneeInfo consignee; // 收货人信息
}
