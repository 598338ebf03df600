/*
 * Stand-in for FixedIndicatorView of the "com.lazy" indicator library, which no registry serves. It
 * is not that library: a horizontal LinearLayout of equal-width tabs, written from MainActivity's
 * calls. IndicatorViewPager fills it from its adapter's tab views and keeps the selected tab on the
 * current page.
 */
package com.lazy.view.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FixedIndicatorView extends LinearLayout {

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** The tab view made by the adapter for this position; its click listener switches the page. */
    public View getItemView(int position) {
        return getChildAt(position);
    }

    void addTab(View tab) {
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    void setCurrentItem(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
