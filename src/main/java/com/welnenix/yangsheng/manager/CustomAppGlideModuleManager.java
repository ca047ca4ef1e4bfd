/*
 * Empty AppGlideModule subclass; it overrides nothing, so Glide's default settings apply.
 */
package com.welnenix.yangsheng.manager;

import com.bumptech.glide.module.AppGlideModule;

public final class CustomAppGlideModuleManager extends AppGlideModule
{
}
