/*
 * Lets the user add a new plot of land or edit an existing one by filling a form and placing a map
 * pin. The address parts, detail line and coordinates are shared state with four sources: the
 * passed-in land record when editing, the first location fix when adding, a reverse geocode of the
 * map centre after a camera move, and a place picked on the search screen. setAddress copies that
 * state into the views. Two flags steer the map callbacks so chosen camera moves skip or reshape
 * reverse geocoding. Saving validates the form, then posts to the add or the update endpoint
 * depending on whether a land record was passed in.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.base.BMapLocationActivity;
import cn.melvirio.nonglianbang.bean.MyLandList;
import cn.melvirio.nonglianbang.event.BusProvider;
import cn.melvirio.nonglianbang.listener.BMapAnimationListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.BMapUtils;
import cn.melvirio.nonglianbang.utils.SpUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.Map;

/**
 * Acts as its own click, map-loaded, map-status and geocoder listener, so every map and geocoder
 * event arrives in the methods of this class.
 */
public class AddMyLandActivity extends BMapLocationActivity implements View.OnClickListener, BaiduMap.OnMapLoadedCallback,
        BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {

    private EditText et_land_area;
    private TextView tv_mu;
    private EditText et_land_name;
    private EditText et_land_mobile;
    private TextView tv_land_address;

    private EditText et_land_detail;
    private ImageView iv_map_center;
    private ImageView iv_to_location;
    private TextureMapView mMapView;

    private BaiduMap mBaiduMap;
    /**
     * Reverse geocoder set up in initView and destroyed in onDestroy; its results return through
     * onGetReverseGeoCodeResult.
     */
    public GeoCoder mGeoSearch = null; // 搜索模块
    /**
     * Device position from the first location fix; it stays null until then, and while it is null
     * the back-to-my-location button does nothing.
     */
    public LatLng current;

    /**
     * Address parts sent to the server; each address source writes these fields, and setAddress
     * shows them.
     */
    private String province_name;
    private String city_name;
    private String area_name;
    private String detail;

    /**
     * Coordinates sent to the server; they stay 0 until a land record, location fix or geocode
     * result supplies them, so a save before that sends "0.0".
     */
    private double lng;
    private double lat;

    /**
     * Server id of the edited land as text; it stays empty when adding and is sent only with the
     * update request.
     */
    private String land_id = "";
    /**
     * Record passed in under the "land" extra; null selects add mode for the title, initData,
     * location handling and the save request.
     */
    private MyLandList.DataBean land;

    @Override
    public BaseTitlebar initTitlebar() {
        // Read here because the title depends on it; initData, onLocationSuccess and addLand all
        // rely on this field having been set.
        land = (MyLandList.DataBean) getIntent().getSerializableExtra("land");
        String title = land == null ? "新增土地" : "编辑土地";
        return new DefaultTitlebar.Builder(this)
                .setTitle(title)
                .setBackImage(R.drawable.back_white)
                .setMenuText("保存")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        addLand();
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_my_land);
    }

    @Override
    public void initView() {
        et_land_area = (EditText) findViewById(R.id.et_land_area);
        tv_mu = (TextView) findViewById(R.id.tv_mu);
        et_land_name = (EditText) findViewById(R.id.et_land_name);
        et_land_mobile = (EditText) findViewById(R.id.et_land_mobile);
        // Contact name and phone default to the saved user values; initData overwrites them when
        // editing.
        et_land_name.setText((String) SpUtils.getData(mActivity, "user_name", ""));
        et_land_mobile.setText((String) SpUtils.getData(mActivity, "user_phone", ""));
        tv_land_address = (TextView) findViewById(R.id.tv_land_address);
        tv_land_address.setOnClickListener(this);
        et_land_detail = (EditText) findViewById(R.id.et_land_detail);
        // Keeps detail in step with manual typing so the edited text is what gets sent; setAddress
        // writing the field also fires this watcher.
        et_land_detail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    detail = "";
                } else {
                    detail = s.toString();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        iv_map_center = (ImageView) findViewById(R.id.iv_map_center);
        iv_to_location = (ImageView) findViewById(R.id.iv_to_location);
        iv_to_location.setOnClickListener(this);
        // 初始化地图
        mMapView = (TextureMapView) findViewById(R.id.mTexturemap);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);

        // 初始化搜索模块，注册事件监听
        if (mGeoSearch == null) {
            mGeoSearch = GeoCoder.newInstance();
        }
        mGeoSearch.setOnGetGeoCodeResultListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_to_location:// 定位到当前位置
                if (mBaiduMap != null && current != null) {
                    // Zoom 17 is the level used for every programmatic move in this class.
                    // isFromLocation is not set here, so this move is reverse geocoded and refills
                    // the address.
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(current, 17));
                }
                break;
            case R.id.tv_land_address:// 选择地址
                // Passes the current city and detail text as the search scope and keyword; the
                // chosen place returns in onActivityResult under request code 101.
                startActivityForResult(new Intent(mActivity, SearchPoiActivity.class)
                        .putExtra("city", city_name).putExtra("key", detail), 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Marks the next reverse geocode as search-driven so it keeps the chosen
                    // place's name and coordinates instead of the geocoded street.
                    isFromPoi = true;
                    poiInfo = data.getParcelableExtra("poiInfo");
                    if (poiInfo.location != null && mBaiduMap != null) {
                        // This camera move ends in onMapStatusChangeFinish, which reverse geocodes
                        // the new centre and, through isFromPoi, applies poiInfo.
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(poiInfo.location, 17));
                    }
                }
            }
        }
    }

    @Override
    public void initData() {
        if (land != null) {
            // An id of 15, for example, becomes "15" for the land_id parameter.
            land_id = land.id + "";
            // All form fields are filled only when the record has an area; with an empty area the
            // form keeps its defaults.
            if (!TextUtils.isEmpty(land.area)) {
                // The unit label is hidden when the stored area already contains the unit, e.g.
                // "5亩", and shown for a bare number such as "5".
                if (land.area.contains("亩")) {
                    tv_mu.setVisibility(View.GONE);
                } else {
                    tv_mu.setVisibility(View.VISIBLE);
                }
                et_land_area.setText(land.area);
                et_land_name.setText(land.name);
                et_land_mobile.setText(land.tel);
                province_name = land.sheng;
                city_name = land.shi;
                area_name = land.xian;
                detail = land.details;
                // Missing coordinates become 0 instead of being parsed.
                lat = TextUtils.isEmpty(land.lat) ? 0 : Double.parseDouble(land.lat);
                lng = TextUtils.isEmpty(land.lng) ? 0 : Double.parseDouble(land.lng);
                setAddress();
                if (mMapView != null && mBaiduMap != null) {
                    // After 500 ms the camera moves to the stored point with isFromLocation set,
                    // so the resulting status callback skips geocoding and the stored address is
                    // kept.
                    mMapView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isFromLocation = true;
                            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                                    new LatLng(lat, lng), 17));
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Only the first fix is used; later fixes neither move the map nor overwrite the form.
     */
    private boolean isFirstLocation = true;

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData locData) {
        if (isFirstLocation) {
            isFirstLocation = false;
            current = new LatLng(location.getLatitude(), location.getLongitude());
            // In edit mode only current is updated; the form keeps the land record's address.
            if (land == null) {
                province_name = location.getProvince();
                city_name = location.getCity();
                area_name = location.getDistrict();
                // Prefers the name of the first POI in the fix as the detail line and falls back
                // to street plus street number.
                if (location.getPoiList() != null && location.getPoiList().size() > 0) {
                    Poi poi = location.getPoiList().get(0);
                    detail = poi.getName();
                } else {
                    detail = location.getStreet() + location.getStreetNumber();
                }
                lat = location.getLatitude();
                lng = location.getLongitude();
                setAddress();
                if (mMapView != null && mBaiduMap != null) {
                    // After 1000 ms the camera moves to the fix with isFromLocation set, so the
                    // address just taken from the fix is not replaced by a reverse geocode.
                    mMapView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            isFromLocation = true;
                            try {
                                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
                                        current, 17));
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * Place chosen on the search screen; held until the reverse geocode that follows the camera
     * move consumes it, then cleared.
     */
    private PoiInfo poiInfo;

    /**
     * Shows province, city and district joined without separators, puts detail in the editable
     * field with the cursor at its end, and clears isFromPoi so later drags are geocoded normally.
     */
    private void setAddress() {
        tv_land_address.setText(province_name + city_name + area_name);
        et_land_detail.setText(detail);
        et_land_detail.setSelection(et_land_detail.getText().length());
        if (isFromPoi) {
            isFromPoi = false;
        }
    }

    @Override
    public void onMapLoaded() {
        if (mMapView != null) {
            // Hides the map view's second child when it is an image or zoom control, besides the
            // scale and zoom controls below.
            View child = mMapView.getChildAt(1);
            if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
                child.setVisibility(View.GONE);
            }
            mMapView.showScaleControl(false);// 隐藏比例尺
            mMapView.showZoomControls(false);// 隐藏放大缩小按钮
        }
    }

    /**
     * Set just before a programmatic camera move so the next onMapStatusChangeFinish skips reverse
     * geocoding once; it is reset there.
     */
    private boolean isFromLocation;
    /**
     * True from choosing a search result until setAddress runs; tells the geocode handler to use
     * poiInfo instead of the nearby POI list.
     */
    private boolean isFromPoi;

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }

    @Override
    public void onMapStatusChange(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // Consumes the one-shot flag; any other finished move, such as a user drag, reverse
        // geocodes the new map centre.
        if (isFromLocation) {
            isFromLocation = false;
        } else {
            if (status != null) {
                BMapUtils.searchLatLngToAddress(mGeoSearch, status.target);
            }
        }
    }

    @Override
    public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
        // A null or failed lookup only shows an error toast and leaves the address unchanged.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            BMapUtils.showErrorToast(mActivity, result);
            return;
        }
        onGetReverseGeoCodeSuccess(result);
    }

    public void onGetReverseGeoCodeSuccess(final ReverseGeoCodeResult result) {
        // The fields change only when the animation on the centre pin ends.
        BMapUtils.startTranslateAnim(iv_map_center, new BMapAnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // Later steps override earlier ones: the geocoded street and position first, then
                // either the chosen place or the first nearby POI.
                ReverseGeoCodeResult.AddressComponent addressDetail = result.getAddressDetail();
                if (addressDetail != null) {
                    province_name = addressDetail.province;
                    city_name = addressDetail.city;
                    area_name = addressDetail.district;
                    detail = addressDetail.street + addressDetail.streetNumber;
                }
                LatLng location = result.getLocation();
                if (location != null) {
                    lat = location.latitude;
                    lng = location.longitude;
                }
                // For a search pick, the chosen place wins over the geocoded data and is cleared
                // so it applies once.
                if (isFromPoi) {
                    if (poiInfo != null) {
                        detail = poiInfo.name;
                        if (poiInfo.location != null) {
                            lat = poiInfo.location.latitude;
                            lng = poiInfo.location.longitude;
                        }
                        poiInfo = null;
                    }
                } else {
                    // After a drag, the first nearby POI's name and position replace the street
                    // address when the result lists any.
                    if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                        PoiInfo info = result.getPoiList().get(0);
                        detail = info.name;
                        if (info.location != null) {
                            lat = info.location.latitude;
                            lng = info.location.longitude;
                        }
                    }
                }
                setAddress();
            }
        });
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            BMapUtils.showErrorToast(mActivity, result);
            return;
        }
        onGetGeoCodeSuccess(result);
    }

    public void onGetGeoCodeSuccess(GeoCodeResult result) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view's lifecycle is forwarded from the activity's own pause, resume and destroy.
        if (mMapView != null) {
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
        // The geocoder is released and the field cleared when the activity is destroyed.
        if (mGeoSearch != null) {
            mGeoSearch.destroy();
        }
        mGeoSearch = null;
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    // 添加、编辑土地
    private void addLand() {
        // Checks run in order and only the first failure is shown; the phone must also pass the
        // mobile-number check.
        if (AtyUtils.isTextEmpty(et_land_area)) {
            AtyUtils.showShort(mActivity, "请填写土地面积", false);
        } else if (AtyUtils.isTextEmpty(et_land_name)) {
            AtyUtils.showShort(mActivity, "请填写联系人", false);
        } else if (AtyUtils.isTextEmpty(et_land_mobile)) {
            AtyUtils.showShort(mActivity, "请填写联系电话", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_land_mobile))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else if (AtyUtils.isTextEmpty(tv_land_address)) {
            AtyUtils.showShort(mActivity, "请选择地址", false);
        } else if (AtyUtils.isTextEmpty(et_land_detail)) {
            AtyUtils.showShort(mActivity, "请填写详细地址", false);
        } else if (ZmNetUtils.isNetworkConnect(mActivity)) {
            // Starts from the user parameters from API and adds the form values plus the shared
            // address state.
            Map<String, String> params = API.getParamsUser();
            params.put("area", AtyUtils.getText(et_land_area));
            params.put("name", AtyUtils.getText(et_land_name));
            params.put("mobile", AtyUtils.getText(et_land_mobile));
            params.put("province_name", province_name);
            params.put("city_name", city_name);
            params.put("area_name", area_name);
            params.put("detail", detail);
            // Coordinates go as decimal text, e.g. 31.2 becomes "31.2".
            params.put("lng", lng + "");
            params.put("lat", lat + "");

            String url = null;
            if (land == null) {
                showLoading("正在添加土地，请稍后...");
                url = "https://app-server.example/appws.asmx/Land_AddInfo";
            } else {
                showLoading("正在修改土地，请稍后...");
                url = "https://app-server.example/appws.asmx/Land_UpdateInfo";
                // Only the update request carries the land id.
                params.put("land_id", land_id);
            }

            if (url != null) {
                ZmNetUtils.request(new ZmStringRequest(url, params, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        AtyUtils.i("新增土地/编辑土地", response);
                        // A parse failure is logged and treated like an empty reply.
                        MyLandList MyLandList = null;
                        try {
                            MyLandList = JSON.parseObject(response, MyLandList.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (MyLandList == null) {
                            AtyUtils.showShort(mActivity, land == null ? "添加土地失败，请稍后再试！" : "修改土地失败，请稍后再试！", false);
                            return;
                        }
                        // Success needs code 200 and at least one returned land; otherwise the
                        // server message is shown and the screen stays open.
                        if (MyLandList.code == 200 && MyLandList.data != null && MyLandList.data.size() > 0) {
                            if (land == null) {
                                AtyUtils.showShort(mActivity, "添加土地成功", false);
                            } else {
                                // In edit mode the first returned land is posted on the event bus
                                // with edit_type 2 for subscribers.
                                land = MyLandList.data.get(0);
                                land.edit_type = 2;
                                BusProvider.getInstance().post(land);
                                AtyUtils.showShort(mActivity, "修改土地成功", false);
                            }
                            // Both modes return RESULT_OK to the caller and close.
                            setResult(RESULT_OK, new Intent());
                            finish();
                        } else {
                            AtyUtils.showShort(mActivity, MyLandList.message, false);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A request error dismisses the loader and shows a failure toast worded
                        // for add or edit mode.
                        dismissLoading();
                        AtyUtils.i("新增土地/编辑土地", error.toString());
                        if (land == null) {
                            AtyUtils.showShort(mActivity, "添加土地失败，请稍后再试！", false);
                        } else {
                            AtyUtils.showShort(mActivity, "修改土地失败，请稍后再试！", false);
                        }
                    }
                }));
            }
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }


}
