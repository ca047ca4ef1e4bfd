/*
 * Describes one shop product: identifiers, image and link URLs, several prices, stock, and new,
 * best and hot flags. createFromJSON fills a subset of these from a server JSON object. Every
 * other field keeps its Java default until a setter is called.
 */
package com.welnenix.yangsheng.shop.model;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class Product implements Serializable {

    private static final long serialVersionUID = -6752208121751145583L;

    private String id;
    private String name;
    private String imageUrl;
    private String thumbUrl;
    private String description;
    private String linkUrl;
    private String attrString;
    private String goods_number;
    private float salePrice;// 促销价钱;
    private float unitPrice; // 当前价格
    /**
     * shopPrice is separate from unitPrice. createFromJSON stores the shop_price key into
     * unitPrice, so shopPrice stays 0 unless setShopPrice is called.
     */
    private float shopPrice;
    private Date addedDate;

    private float marketPrice;// 市场价格
    /**
     * isNew, isBest and isHot come from integer JSON flags through int2bool; isLabelOnly changes
     * only through its setter.
     */
    private boolean isNew = false;

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public boolean isBest() {
        return isBest;
    }

    public void setBest(boolean isBest) {
        this.isBest = isBest;
    }

    public boolean isHot() {
        return isHot;
    }

    public void setHot(boolean isHot) {
        this.isHot = isHot;
    }

    private boolean isBest = false;
    private boolean isHot = false;
    private boolean isLabelOnly = false;

    public Product() {
    }

    public Product(String id) {
        this.id = id;
    }

    /**
     * Missing string keys become "" and missing numbers 0. salePrice, shopPrice, marketPrice,
     * addedDate, goods_number and attentionNum are not read here and keep their defaults.
     */
    public static Product createFromJSON(JSONObject json) {
        Product product = new Product();
        product.setId(json.optString("id", ""));
        product.name = json.optString("name", "");
        product.imageUrl = json.optString("goods_img", "");
        product.thumbUrl = json.optString("thumb", "");
        product.description = json.optString("desc", "");
        // shop_price is read as a string and parsed, so both a JSON number and a numeric string
        // work. A missing key parses "0.00" to 0, while a non-numeric value throws
        // NumberFormatException.
        product.unitPrice = Float.parseFloat(json.optString("shop_price", "0.00"));
        product.setLinkUrl(json.optString("link_url", ""));
        // inv_num becomes the stock count, 0 when absent.
        product.setInventory(json.optInt("inv_num", 0));
        product.setNew(Product.int2bool(json, "is_new"));
        product.setBest(Product.int2bool(json, "is_best"));
        product.setHot(Product.int2bool(json, "is_hot"));
        product.setAttrString(json.optString("goods_attrs", ""));

        return product;
    }

    /**
     * Only the integer 1 counts as true. The values 0 and 2, a missing key, or a non-numeric value
     * (for which optInt falls back to 0) all give false.
     */
    private static boolean int2bool(JSONObject json, String name) {
        return (json.optInt(name, 0) == 1 ? true : false);
    }


    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    /**
     * Stock count, filled from inv_num by createFromJSON.
     */
    private int inventory;

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public void setLabelOnly(boolean isLabelOnly) {
        this.isLabelOnly = isLabelOnly;
    }

    public boolean isLabelOnly() {
        return isLabelOnly;
    }

    /**
     * Never filled from JSON; only setAttentionNum changes it.
     */
    private int attentionNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInventory() {
        return inventory;
    }

    public void setInventory(int inventory) {
        this.inventory = inventory;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(float unitPrice) {
        this.unitPrice = unitPrice;
    }

    public Date getAddedDate() {
        return addedDate;
    }

    public void setAddedDate(Date addedDate) {
        this.addedDate = addedDate;
    }

    public int getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public float getShopPrice() {
        return shopPrice;
    }

    public void setShopPrice(float shopPrice) {
        this.shopPrice = shopPrice;
    }

    public float getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(float marketPrice) {
        this.marketPrice = marketPrice;
    }

    public float getSalePrice() {
        return salePrice;
    }

    public void setSalePrice(float salePrice) {
        this.salePrice = salePrice;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setAttrString(String attrString) {
        this.attrString = attrString;
    }

    public String getAttrString() {
        return attrString;
    }
}
