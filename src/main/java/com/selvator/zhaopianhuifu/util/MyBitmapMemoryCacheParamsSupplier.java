/*
 * Supplies Fresco with the limits for its decoded-bitmap cache, worked out from the memory class
 * every time get is called.
 */
package com.selvator.zhaopianhuifu.util;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * Fresco's decoded-bitmap cache gets a quarter of the app's memory class.
 */
public class MyBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private final ActivityManager activityManager;

    public MyBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // getMemoryClass is in megabytes, so 128 gives 128*1024*1024/4 = 33554432 bytes. That
        // figure is also the third limit, entries are capped at 256, and the last two limits are
        // unbounded.
        int maxCacheSize = activityManager.getMemoryClass() * 1024 * 1024 / 4;
        return new MemoryCacheParams(maxCacheSize, 256, maxCacheSize, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
