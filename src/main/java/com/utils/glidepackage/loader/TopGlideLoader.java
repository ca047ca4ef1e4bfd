package com.utils.glidepackage.loader;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * 基于 Glide 的图片加载：TopGlideLoader.with(context).url(..).placeHolder(..).scale(..).into(imageView)
 */
public class TopGlideLoader {
    /** scale：1 居中裁剪填满，2 完整显示 */
    public static final int SCALE_CENTER_CROP = 1;
    public static final int SCALE_FIT_CENTER = 2;

    private static Context sAppContext;

    private final Context mContext;
    private Object mModel;
    private int mPlaceHolder;
    private int mScale;
    private DiskCacheStrategy mDiskCacheStrategy;
    private Animation mAnimation;

    private TopGlideLoader(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        sAppContext = context.getApplicationContext();
    }

    public static TopGlideLoader with(Context context) {
        return new TopGlideLoader(context);
    }

    public TopGlideLoader asDrawable() {
        return this;
    }

    public TopGlideLoader url(String url) {
        mModel = url;
        return this;
    }

    /** 加载任意来源：路径、Uri、字节数组等 */
    public TopGlideLoader load(Object model) {
        mModel = model;
        return this;
    }

    public TopGlideLoader placeHolder(int resId) {
        mPlaceHolder = resId;
        return this;
    }

    public TopGlideLoader scale(int scale) {
        mScale = scale;
        return this;
    }

    public TopGlideLoader diskCacheStrategy(DiskCacheStrategy strategy) {
        mDiskCacheStrategy = strategy;
        return this;
    }

    /** 图片显示时播放的动画 */
    public TopGlideLoader animate(Animation animation) {
        mAnimation = animation;
        return this;
    }

    public void into(View view) {
        final ImageView imageView = (ImageView) view;
        RequestOptions options = new RequestOptions();
        if (mPlaceHolder != 0) {
            options = options.placeholder(mPlaceHolder).error(mPlaceHolder);
        }
        if (mScale == SCALE_CENTER_CROP) {
            options = options.centerCrop();
        } else if (mScale == SCALE_FIT_CENTER) {
            options = options.fitCenter();
        }
        if (mDiskCacheStrategy != null) {
            options = options.diskCacheStrategy(mDiskCacheStrategy);
        }
        RequestBuilder<Drawable> request = Glide.with(mContext).asDrawable().load(mModel).apply(options);
        if (mAnimation != null) {
            final Animation animation = mAnimation;
            request = request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageView.startAnimation(animation);
                    return false;
                }
            });
        }
        request.into(imageView);
    }

    /** 取消该视图上的加载并释放它占用的图片 */
    public static void clearMomoryCache(View view) {
        Glide.with(view.getContext()).clear(view);
    }

    public static void trimMemory(int level) {
        if (sAppContext != null) {
            Glide.get(sAppContext).trimMemory(level);
        }
    }

    public static void clearAllMemoryCaches() {
        if (sAppContext != null) {
            Glide.get(sAppContext).clearMemory();
        }
    }
}
