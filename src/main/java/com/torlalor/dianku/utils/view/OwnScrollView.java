/*
 * Adds nothing to ScrollView. Only the two-argument constructor exists, so it is created from XML
 * or with explicit attrs.
 */
package com.torlalor.dianku.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面滚动容器，PullToRefreshOwnScrollView以它为可刷新的内容
 * 
 */
public class OwnScrollView extends ScrollView
{
    public OwnScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
