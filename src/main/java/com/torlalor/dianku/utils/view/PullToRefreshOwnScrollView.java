/*
 * Adapts the pull-to-refresh library to OwnScrollView. It creates the inner scroll view, tells the
 * library when the content sits at the top or bottom, and makes a refresh started from code call
 * OnRefreshListener2 right away.
 */
package com.torlalor.dianku.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;

import java.lang.reflect.Field;

/**
 * 可上拉、下拉刷新的OwnScrollView
 * 
 */
public class PullToRefreshOwnScrollView extends PullToRefreshBase<OwnScrollView>
{
    public PullToRefreshOwnScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection()
    {
        return Orientation.VERTICAL;
    }

    @Override
    protected OwnScrollView createRefreshableView(Context context, AttributeSet attrs)
    {
        OwnScrollView scrollView = new OwnScrollView(context, attrs);
        // 与PullToRefreshScrollView相同，内部滚动控件用库的id，不与外层重复
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

    /**
     * 代码中开始刷新（setRefreshing(false)，如商品详情的"上拉查看图文详情"）时立即回调刷新监听，与拖动松手时相同；
     * 所用的库版本只在拖动松手时回调
     */
    @Override
    protected void onRefreshing(boolean doScroll)
    {
        super.onRefreshing(doScroll);
        // doScroll false marks a refresh started from code; refreshes started by a drag are left
        // to the library.
        if (!doScroll)
        {
            try
            {
                // mOnRefreshListener2 is a declared field of PullToRefreshBase, so it is read by
                // reflection. If that field is absent, getDeclaredField throws, and the catch
                // turns the error into an IllegalStateException.
                Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
                field.setAccessible(true);
                @SuppressWarnings("unchecked")
                OnRefreshListener2<OwnScrollView> listener = (OnRefreshListener2<OwnScrollView>) field.get(this);
                if (listener != null)
                {
                    // PULL_FROM_END selects the pull-up callback; any other current mode gets
                    // pull-down.
                    if (getCurrentMode() == Mode.PULL_FROM_END)
                    {
                        listener.onPullUpToRefresh(this);
                    }
                    else
                    {
                        listener.onPullDownToRefresh(this);
                    }
                }
            }
            catch (ReflectiveOperationException e)
            {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        // 滚动到顶部时可下拉
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        // 滚动到底部时可上拉
        OwnScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        if (child != null)
        {
            // Ready once scrollY reaches the child's height minus this view's height. A 2000 px
            // child in an 800 px view is ready at scrollY 1200 or more, and a child shorter than
            // the view is always ready. Without a child, the view is never ready.
            return scrollView.getScrollY() >= (child.getHeight() - getHeight());
        }
        return false;
    }
}
