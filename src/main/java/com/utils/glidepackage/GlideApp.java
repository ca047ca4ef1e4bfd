package com.utils.glidepackage;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Glide 的入口（应用自定义的 AppGlideModule 见 CustomAppGlideModuleManager）
 */
public final class GlideApp {

    private GlideApp() {
    }

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
