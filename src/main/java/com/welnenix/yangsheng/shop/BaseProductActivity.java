/*
 * Base for product screens: it holds the Product being shown and the image display options for
 * subclasses. On a fresh start it takes the product from the "product" extra and throws when that
 * extra is missing. After recreation it builds a new Product holding only the id and link URL
 * saved in onSaveInstanceState. Subclasses whose needCheckArgs returns false skip both steps and
 * get a null product.
 */
package com.welnenix.yangsheng.shop;

import android.content.Intent;
import android.os.Bundle;

import com.welnenix.yangsheng.activity.Base2Activity;
import com.welnenix.yangsheng.shop.model.Product;
import com.welnenix.yangsheng.v2.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;

/**
 * 顶层抽象类：商品界面基类
 */
public abstract class BaseProductActivity extends Base2Activity
{
    private Product mProduct;
    private DisplayImageOptions mDisplayOptions;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs during super.onCreate, so an override in a subclass runs before the rest of that
        // subclass's onCreate.
        mDisplayOptions = onCreateImageOptions();
        if (savedInstanceState == null) {
            if (needCheckArgs()) {
                Intent intent = getIntent();
                Serializable data = intent.getSerializableExtra("product");
                // 传递的参数不合理，不使用
                if (data == null) {
                    // Throwing here stops the screen from starting without a product.
                    throw new IllegalArgumentException("Illegal arg for null");
                }
                mProduct = (Product) data;
            }
        } else {
            // The flag stored when the state was saved decides whether to restore, rather than a
            // new call to needCheckArgs.
            boolean needCheck = savedInstanceState.getBoolean("needCheckArgs");
            if (needCheck) {
                // Only the id and link URL are restored; every other field keeps whatever the
                // Product constructor gives it.
                mProduct = new Product();
                mProduct.setId(savedInstanceState.getString("productId"));
                mProduct.setLinkUrl(savedInstanceState.getString("linkUrl"));
            }
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // mProduct must be set whenever this returns true, or reading its id throws
        // NullPointerException.
        boolean needCheck = needCheckArgs();
        outState.putBoolean("needCheckArgs", needCheckArgs());
        if (needCheck) {
            outState.putString("productId", mProduct.getId());
            outState.putString("linkUrl", mProduct.getLinkUrl());
        }
    }
    
    /**
     * 提供图片加速工具的显示选项
     * @return
     */
    protected DisplayImageOptions onCreateImageOptions() {
        // The same placeholder is used while loading, for an empty address and on failure; images
        // are cached both in memory and on disk.
        return new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_empty)
                    .showImageForEmptyUri(R.drawable.ic_empty)
                    .showImageOnFail(R.drawable.ic_empty)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
    }
    
    public Product getProduct() {
        return mProduct;
    }
    
    public DisplayImageOptions getDisplayOptions() {
        return mDisplayOptions;
    }
    
    /**
     * 子类需要设置 Product 等数据，本参数用于指明是否需要校验这些参数
     * @return
     */
    protected boolean needCheckArgs() {
        // Defaults to true, so the product extra is required unless a subclass overrides this.
        return true;
    }
}
