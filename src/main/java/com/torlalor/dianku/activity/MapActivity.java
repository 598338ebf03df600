/*
 * Shows one store location on a map view. initData first sets the zoom level and gesture rules,
 * then adds a marker at a fixed coordinate and opens an info window built from an inflated popup
 * layout. The activity lifecycle callbacks are passed on to the MapView, which needs them to
 * pause, resume and release the map.
 */
package com.torlalor.dianku.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;

@ContentViewById(R.layout.activity_map)
public class MapActivity extends BaseActivity {


    @ViewById(R.id.bmapView)
    private MapView mMapView;

    /**
     * The marker icon is loaded when the field is set up, before initData runs.
     */
    private BitmapDescriptor markaBitmap = BitmapDescriptorFactory
            .fromResource(R.drawable.icon_map_location);

    private View popView;

    private BaiduMap mBaiduMap;

    private InfoWindow mInfoWindow;

    private TextView titleTV;

    @Override
    public void initData() {
        super.initData();
        setTitleBarVisiable(true);
        mUiActionBar.setTitleText("门店地址");
        mUiActionBar.setLeftOnclickListenerFinish(this);
        mBaiduMap = mMapView.getMap();
        // Inflated with no parent because it is used only as the content of the info window, not
        // added to this activity's layout.
        popView = View.inflate(this, R.layout.cell_pop_layout, null);
        titleTV = (TextView) popView.findViewById(R.id.textView3);
        titleTV.setText("示例路1号示例大厦A区(示例公园正对面)");
        // setMapAttr runs before addMapMark, so zoom 17 is already set when the map animates to
        // the marker point.
        setMapAttr();
        addMapMark();
    }


    private void addMapMark() {
        LatLng ll = new LatLng(30.66037,
                107.780999);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
        OverlayOptions ooA = new MarkerOptions().position(ll)
                .icon(markaBitmap).zIndex(9);
        // addOverlay returns a general Overlay; the cast to Marker relies on the MarkerOptions
        // passed in.
        Marker mMarker = (Marker) (mBaiduMap.addOverlay(ooA));
        LatLng l = mMarker.getPosition();
        // The third argument is the window's vertical offset from the marker position.
        mInfoWindow = new InfoWindow(popView, l, -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
    }

    //设置地图属性
    private void setMapAttr() {
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setOverlookingGesturesEnabled(false);
        mUiSettings.setCompassEnabled(false);
        mUiSettings.setRotateGesturesEnabled(true);
        mUiSettings.setScrollGesturesEnabled(true);
        mUiSettings.setZoomGesturesEnabled(true);
        MapStatusUpdate u2 = MapStatusUpdateFactory.zoomTo(17.0f);
        mBaiduMap.setMapStatus(u2);

        // Hides the map's child views at index 1 and 2 only if they are image or zoom controls. If
        // either index is missing, getChildAt returns null and the instanceof check fails, so
        // nothing is hidden.
        final View child = mMapView.getChildAt(1);
        final View child2 = mMapView.getChildAt(2);
        if ((child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        if ((child2 instanceof ImageView || child2 instanceof ZoomControls)) {
            child2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }
}
