/*
 * Shows one destination on a Baidu map and offers driving directions to it. The destination
 * address and coordinates come from Intent extras read in initTitlebar, and initData then marks
 * the destination and centres the map on it. The inherited location callback onLocationSuccess
 * fills current, city and startAddress from the first fix only. Taps recentre the map on either
 * point, or launch the Baidu Maps app with a direction URI built from both points, offering an
 * install prompt if that fails. The activity's onPause, onResume and onDestroy are forwarded to
 * the map view.
 */
package cn.melvirio.nonglianbang.ui.first.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BMapLocationActivity;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.mapapi.utils.route.RouteParaOption;

public class BMapViewActivity extends BMapLocationActivity implements View.OnClickListener, BaiduMap.OnMapLoadedCallback {

    /**
     * Cleared by the first location fix, so later fixes neither move the start point nor add
     * another "me" marker.
     */
    private boolean isFirstLocation = true;
    public String city,startAddress;
    public LatLng current,target;
    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;

    private String address;
    private double latitude,longitude;

    private ImageView iv_to_location,iv_location;
    private TextView tv_location;

    @Override
    public BaseTitlebar initTitlebar() {
        // Missing coordinate extras default to 0, which places the destination at latitude 0,
        // longitude 0; initData relies on address, latitude and longitude already being set here.
        address = getIntent().getStringExtra("address");
        latitude = getIntent().getDoubleExtra("latitude",0);
        longitude = getIntent().getDoubleExtra("longitude",0);
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("位置详情")
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_location_details);
    }

    @Override
    public void initView() {
        mMapView = (TextureMapView) findViewById(R.id.mTexturemap);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);

        iv_to_location = (ImageView) findViewById(R.id.iv_to_location);
        iv_to_location.setOnClickListener(this);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        iv_location.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_to_location://移动至当前位置
                // Does nothing until the first location fix has set current.
                if (mBaiduMap != null && current != null) {
                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(current, 17);
                    mBaiduMap.animateMapStatus(msu);
                }
                break;
            case R.id.tv_location://移动至目的地
                if (mBaiduMap != null && target != null) {
                    MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(target, 17);
                    mBaiduMap.animateMapStatus(msu);
                }
                break;
            case R.id.iv_location://百度地图导航
                // Navigation needs both ends, so the tap is ignored until the first location fix
                // sets current.
                if (current != null && target != null) {
                    RouteParaOption para = new RouteParaOption()
                            .startPoint(current)
                            .cityName(city)
                            .startName(startAddress)
                            .endPoint(target)
                            .endName(address);
                    if (para != null) {
                        try {
                            Intent intent = new Intent();
                            // Example: current at (30.5, 114.3) and target at (31.2, 121.5) give
                            // "origin=30.5,114.3&destination=31.2,121.5". If no app handles the
                            // baidumap scheme, startActivity throws, and the catch below handles
                            // it.
                            intent.setData(Uri.parse("baidumap://map/direction?region=" + city + "&origin=" + current.latitude + "," + current.longitude + "&destination=" + target.latitude + "," + target.longitude + "&mode=driving"));
                            startActivity(intent);
                        } catch (Exception e) {
                            // Any exception from starting the intent is treated as Baidu Maps
                            // being missing or too old. Confirming calls OpenClientUtil to get the
                            // latest app, and cancelling does nothing.
                            new DefaultHintDialog(mActivity).showHintDialog("开启百度导航失败", "您尚未安装百度地图app或app版本过低，点击确定安装？", new HintDialogListener() {
                                @Override
                                public void clickConfirmButton() {
                                    OpenClientUtil.getLatestBaiduMapApp(mActivity);
                                }

                                @Override
                                public void clickCancelButton() {

                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void initData() {
        tv_location.setText(address);
        // target is never null after this construction, so the check below effectively gates only
        // on mBaiduMap.
        target = new LatLng(latitude, longitude);
        if (mBaiduMap != null && target != null) {
            // Zoom level 17 matches the level that both recentre taps use.
            MarkerOptions oo = new MarkerOptions().position(target).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_other));
            mBaiduMap.addOverlay(oo);
            MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(target, 17);
            mBaiduMap.animateMapStatus(msu);
        }
    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData locData) {
        if (isFirstLocation) {
            isFirstLocation = false;
            current = new LatLng(location.getLatitude(), location.getLongitude());
            city = location.getCity();
            startAddress = location.getAddrStr();
            MarkerOptions oo = new MarkerOptions().position(current).icon(BitmapDescriptorFactory.fromResource(R.drawable.location_me));
            // The marker is added without moving the camera, so the view stays centred on the
            // destination.
            mBaiduMap.addOverlay(oo);
        }
    }

    // 地图加载完成回调接口
    @Override
    public void onMapLoaded() {
        if (mMapView != null) {
            // Hides the map view's child at index 1 only when it is an ImageView or ZoomControls.
            // Which control sits at that index depends on how the map SDK lays out its children.
            View v = mMapView.getChildAt(1);
            if (v != null && (v instanceof ImageView || v instanceof ZoomControls)) {
                v.setVisibility(View.GONE);
            }
            //不显示比例尺
            mMapView.showScaleControl(false);
            //不显示缩放比例控件
            mMapView.showZoomControls(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            // TextureMapView must receive the activity's pause, resume and destroy calls to pause,
            // resume and release its map rendering.
            mMapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }
}
