/*
 * Applies both annotations through reflection when InitActivity is called with an activity.
 */
package com.torlalor.dianku.annotation;

import android.app.Activity;

import java.lang.reflect.Field;

/**
 * 根据注解初始化界面：类上的@ContentViewById设置布局，字段上的@ViewById绑定控件
 */
public final class ViewFactory {

	public static void InitActivity(Activity activity) {
		Class<?> clazz = activity.getClass();
		// 设置布局
		ContentViewById contentView = clazz.getAnnotation(ContentViewById.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		// 绑定控件
		for (Field field : clazz.getDeclaredFields()) {
			ViewById viewById = field.getAnnotation(ViewById.class);
			if (viewById != null) {
				field.setAccessible(true);
				try {
					// Runs after setContentView, so findViewById can find views in the new layout.
					field.set(activity, activity.findViewById(viewById.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
		}
	}
}
