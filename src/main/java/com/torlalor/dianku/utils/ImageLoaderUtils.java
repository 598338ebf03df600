/*
 * Builds Universal Image Loader display options in one place, so every caller gets the same
 * caching and placeholder behavior.
 */
package com.torlalor.dianku.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载显示配置
 */
public final class ImageLoaderUtils {

    /**
     * 加载中、地址为空、加载失败时都显示给定的默认图，图片缓存在内存和磁盘
     */
    public static DisplayImageOptions getCustomImageOption(int defaultImg) {
        // RGB_565 uses two bytes per pixel and drops alpha. considerExifParams applies the EXIF
        // orientation, so photos are not shown rotated.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImg)
                .showImageForEmptyUri(defaultImg)
                .showImageOnFail(defaultImg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
