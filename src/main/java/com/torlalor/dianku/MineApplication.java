/*
 * Sets up app-wide state when the process starts. onCreate first stores the application Context in
 * a static field and then configures the shared ImageLoader singleton. getContext and
 * getScreenDispaly read that static field, so they only work after onCreate has run. Every adapter
 * later reaches this configured loader through ImageLoader.getInstance().
 */
package com.torlalor.dianku;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.torlalor.dianku.utils.ImageLoaderUtils;
import com.torlalor.dianku.utils.StringUtil;

public class MineApplication extends Application {

    /**
     * Holds the application context rather than an activity, and stays null until onCreate runs.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initImageLoader and before any caller of getContext or
        // getScreenDispaly.
        context = getApplicationContext();
        initImageLoader(context);
    }

    /**
     * 全局Context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 屏幕宽高(像素)：[0]宽 [1]高
     */
    public static int[] getScreenDispaly() {
        // A new two-element array is built on every call, so callers may keep or change it freely.
        DisplayMetrics dm = StringUtil.getDisplayMetrics(context);
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    /**
     * 初始化图片加载器，各界面直接使用ImageLoader.getInstance()
     */
    private void initImageLoader(Context context) {
        // LIFO loads the newest request first, for example rows just scrolled into view. Priority
        // 3 (NORM_PRIORITY 5 minus 2) keeps loader threads below normal.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheSize(50 * 1024 * 1024) // 磁盘缓存50M，设置页可查看和清空
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(ImageLoaderUtils.getCustomImageOption(R.drawable.p_default_goods))
                .build();
        // Has to run before any displayImage call, because every adapter depends on this
        // configuration.
        ImageLoader.getInstance().init(config);
    }
}
