/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), a map renderer that cannot be had here. It is
 * not the SDK: only what MapActivity uses. A plain FrameLayout with a flat background
 * colour (no tiles are drawn). It keeps the centre and zoom, and places marker icons and the info
 * window's view as children at their points (an equirectangular projection of 256 * 2^zoom pixels
 * per 360 degrees around the centre), each with its bottom centre on the point.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private LatLng center = new LatLng(0, 0);
    private float zoom = 12;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE9E5DC);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing is drawn in the background, so there is nothing to pause. */
    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * The SDK's onDestroy releases the map itself; here only the child views are removed.
     */
    public void onDestroy() {
        removeAllViews();
    }

    void update(MapStatusUpdate update) {
        if (update.target != null) {
            center = update.target;
        }
        if (update.zoom > 0) {
            zoom = update.zoom;
        }
        requestLayout();
    }

    void addAt(View child, LatLng position, int yOffset) {
        PointParams params = new PointParams();
        params.position = position;
        params.yOffset = yOffset;
        addView(child, params);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child.getLayoutParams() instanceof PointParams)) {
                continue;
            }
            PointParams params = (PointParams) child.getLayoutParams();
            int x = (right - left) / 2 + (int) Math.round((params.position.longitude - center.longitude) * pixelsPerDegree);
            int y = (bottom - top) / 2 - (int) Math.round((params.position.latitude - center.latitude) * pixelsPerDegree);
            int childLeft = x - child.getMeasuredWidth() / 2;
            int childBottom = y + params.yOffset;
            child.layout(childLeft, childBottom - child.getMeasuredHeight(), childLeft + child.getMeasuredWidth(), childBottom);
        }
    }

    /** Where a child stands: its point and the vertical offset of its bottom. */
    private static class PointParams extends LayoutParams {
        LatLng position;
        int yOffset;

        PointParams() {
            super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
    }
}
