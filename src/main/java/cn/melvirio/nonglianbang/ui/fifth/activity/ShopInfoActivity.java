/*
 * Edits a shop's profile (background image, logo, name, phone, intro and address) and posts it to
 * the server, both when applying to become a seller and when editing an existing shop. Sellers get
 * their saved fields loaded from the server. Other users get the address prefilled from the first
 * location fix. After that, the map drives the address: when a pan ends, the map centre is
 * reverse-geocoded and the province, city, district, detail text and coordinates are rewritten,
 * then shown through setAddress. The flags isFromLocation and isFromPoi decide whether a camera
 * move updates the address and which detail text wins. Picked images are cropped and kept as
 * Base64 strings until saving.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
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
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BMapLocationActivity;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.ShopDetails;
import cn.melvirio.nonglianbang.imageloader.LoadingBitmapListener;
import cn.melvirio.nonglianbang.listener.BMapAnimationListener;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.BMapUtils;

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

public class ShopInfoActivity extends BMapLocationActivity implements View.OnClickListener,
        BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {

    private String shop_id;// 店铺ID
    private int is_seller;// 是否卖家，1-是

    private ImageView iv_shop_bg;
    private TextView tv_shop_bg;
    private ImageView iv_shop_logo;
    private EditText et_shop_name;
    private EditText et_shop_phone;
    private EditText et_shop_intro;
    private TextView tv_shop_address;
    private EditText et_shop_detail;

    private TextureMapView mMapView;
    private BaiduMap mBaiduMap;
    /**
     * Coordinates of the first location fix. The recenter button animates back to this point; it
     * stays null until a fix arrives.
     */
    public LatLng current;
    /**
     * Set to false after the first fix, so later location callbacks never overwrite an address the
     * user has already chosen.
     */
    private boolean isFirstLocation = true;
    /**
     * Set just before a camera move made by code. The next onMapStatusChangeFinish then clears it
     * and skips the reverse geocode, so the address just filled in from location or the server is
     * kept.
     */
    private boolean isFromLocation;
    private ImageView iv_map_center;
    private ImageView iv_to_location;

    /**
     * Stays empty until a server image loads or the user crops one. addShop refuses to save while
     * it is empty.
     */
    private String background_img = "";// 店铺背景，base64位
    private String logo_img = "";// 店铺头像，base64位
    private String province_name;// 省
    private String city_name;// 市
    private String area_name;// 县
    private String detail;// 详细地址
    /**
     * Updated, in turn, by the location fix, the server data and each reverse geocode. addShop
     * sends them as text, so unset values go out as "0.0".
     */
    private double lat, lng;// 经纬度

    public GeoCoder mGeoSearch = null;
    /**
     * Marks that the next reverse geocode follows a place chosen in SearchPoiActivity. setAddress
     * clears it after the address is shown.
     */
    private boolean isFromPoi;
    private PoiInfo poiInfo;
    /**
     * Says which image the picker result is for: 1 is the shop background, 2 is the logo. Both
     * getImageBitmap overloads branch on it.
     */
    private int index;

    @Override
    public BaseTitlebar initTitlebar() {
        // initData and onLocationSuccess branch on is_seller, and initData sends shop_id, so both
        // must be read before those run. A missing extra gives 0, which counts as not a seller.
        is_seller = getIntent().getIntExtra("is_seller", 0);
        shop_id = getIntent().getStringExtra("shop_id");
        return new DefaultTitlebar.Builder(this).setBackImage(R.drawable.back_white)
                .setTitle("店铺资料")
                .setMenuText("保存")
                .setLineHeight(0)
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View v) {
                        addShop();
                    }
                }).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_shop_info);
    }

    @Override
    public void initView() {
        iv_shop_bg = (ImageView) findViewById(R.id.iv_shop_bg);
        iv_shop_bg.setOnClickListener(this);
        tv_shop_bg = (TextView) findViewById(R.id.tv_shop_bg);
        tv_shop_bg.setOnClickListener(this);
        iv_shop_logo = (ImageView) findViewById(R.id.iv_shop_logo);
        iv_shop_logo.setOnClickListener(this);

        et_shop_name = (EditText) findViewById(R.id.et_shop_name);
        et_shop_phone = (EditText) findViewById(R.id.et_shop_phone);
        et_shop_intro = (EditText) findViewById(R.id.et_shop_intro);
        tv_shop_address = (TextView) findViewById(R.id.tv_shop_address);
        tv_shop_address.setOnClickListener(this);
        et_shop_detail = (EditText) findViewById(R.id.et_shop_detail);
        // Keeps the detail field in step with manual typing, so a save or a POI search uses
        // whatever the user typed. Text set by setAddress also comes through here.
        et_shop_detail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    detail = "";
                } else {
                    detail = s.toString();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        iv_map_center = (ImageView) findViewById(R.id.iv_map_center);
        iv_to_location = (ImageView) findViewById(R.id.iv_to_location);
        iv_to_location.setOnClickListener(this);
        mMapView = (TextureMapView) findViewById(R.id.mTexturemap);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapLoadedCallback(this);
        mBaiduMap.setOnMapStatusChangeListener(this);
        // 获取实例
        if (mGeoSearch == null) {
            mGeoSearch = GeoCoder.newInstance();
        }
        // 注册获取地理编码结果的监听者
        mGeoSearch.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shop_bg:
            case R.id.tv_shop_bg:
                // Tapping the image or its placeholder text both pick the background. The index
                // chosen here later selects a 2:1 crop.
                index = 1;
                uploadImg.showDialog();
                break;
            case R.id.iv_shop_logo:
                index = 2;
                uploadImg.showDialog();
                break;
            case R.id.iv_to_location:
                // This move does not set isFromLocation, so when it ends the recentred point is
                // reverse-geocoded and the address follows it.
                if (mBaiduMap != null && current != null) {
                    mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(current, 17f));
                }
                break;
            case R.id.tv_shop_address:
                // The current city and detail text are passed as the search context. The chosen
                // place comes back under request code 101.
                startActivityForResult(new Intent(mActivity, SearchPoiActivity.class)
                        .putExtra("city", city_name).putExtra("key", detail), 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The camera move below ends in onMapStatusChangeFinish, which triggers a
                        // reverse geocode. isFromPoi makes that geocode keep the chosen place's
                        // name and coordinates rather than the nearest POI.
                        isFromPoi = true;
                        poiInfo = data.getParcelableExtra("poiInfo");
                        if (poiInfo.location != null) {
                            if (mBaiduMap != null) {
                                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(poiInfo.location, 17f));
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onLocationSuccess(BDLocation location, MyLocationData locData) {
        // Only the first fix is used. A seller's address comes from the server instead, so for
        // sellers this only records current.
        if (isFirstLocation) {
            isFirstLocation = false;
            current = new LatLng(location.getLatitude(), location.getLongitude());
            if (is_seller != 1) {
                province_name = location.getProvince();
                city_name = location.getCity();
                area_name = location.getDistrict();
                // The name of the nearest listed POI is preferred. Without one, the street and
                // street number are joined, for example "Main Rd" + "12" gives "Main Rd12".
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
                    // The camera move is delayed by 500 ms. isFromLocation is set inside the
                    // runnable, right before the move, so the geocode that would follow it is
                    // skipped.
                    mMapView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isFromLocation = true;
                            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(current, 17f));
                        }
                    }, 500);
                }
            }
        }
    }

    private void setAddress() {
        // The three region parts are joined with no separator. This text is also what addShop
        // checks to decide whether an address was chosen.
        tv_shop_address.setText(province_name + city_name + area_name);
        et_shop_detail.setText(detail);
        // Puts the cursor at the end of the newly set text.
        et_shop_detail.setSelection(et_shop_detail.getText().length());
        if (isFromPoi) {
            isFromPoi = false;
        }
    }

    @Override
    public void initData() {
        // Non-sellers start with an empty form. Sellers load their shop, but with no network the
        // method returns without any message.
        if (is_seller == 1) {
            if (!ZmNetUtils.isNetworkConnect(mActivity)) {
                return;
            }
            Map<String, String> map = API.getParams("0");
            map.put("user_id", API.getUserId());
            map.put("shop_id", shop_id);
            ZmStringRequest request = new ZmStringRequest("http://shop.example/appws.asmx/Shop_GetInfo", map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            AtyUtils.i("店铺详情", response);
                            ShopDetails sp = JSON.parseObject(response, ShopDetails.class);
                            // Only the first shop_info entry of the first data item is used. A
                            // non-200 code or an empty list shows the server's message instead.
                            if (sp.code == 200 && sp.data != null && sp.data.size() > 0) {
                                if (sp.data.get(0).shop_info != null && sp.data.get(0).shop_info.size() > 0) {
                                    setData(sp.data.get(0).shop_info.get(0));
                                } else {
                                    AtyUtils.showShort(mActivity, sp.message, false);
                                }
                            } else {
                                AtyUtils.showShort(mActivity, sp.message, false);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AtyUtils.i("店铺详情", error.toString());
                }
            });
            ZmNetUtils.request(request);
        }
    }

    private void setData(ShopDetails.DataBean.ShopInfoBean shopInfo) {
        if (shopInfo != null) {
            tv_shop_bg.setVisibility(View.GONE);
            iv_shop_bg.setVisibility(View.VISIBLE);
            // The background is shown before loading. On failure the placeholder text returns. On
            // success the bitmap is re-encoded to Base64, so the shop can be saved without picking
            // the image again.
            NongLianBangApp.imageLoader.loadImage(shopInfo.background_path, iv_shop_bg, new LoadingBitmapListener() {
                @Override
                public void loadingBitmapSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        background_img = bitmapToBase64(bitmap);
                    }
                }

                @Override
                public void loadingBitmapFailed() {
                    tv_shop_bg.setVisibility(View.VISIBLE);
                    iv_shop_bg.setVisibility(View.GONE);
                }
            });
            // The logo shows the camera drawable until the image loads. A failed load leaves
            // logo_img empty, so addShop will ask for a new logo.
            NongLianBangApp.imageLoader.loadImage(shopInfo.avatar_path, iv_shop_logo, R.drawable.add_validate_camera, new LoadingBitmapListener() {
                @Override
                public void loadingBitmapSuccess(Bitmap bitmap) {
                    if (bitmap != null) {
                        logo_img = bitmapToBase64(bitmap);
                    }
                }

                @Override
                public void loadingBitmapFailed() {

                }
            });
            et_shop_name.setText(shopInfo.name);
            et_shop_phone.setText(shopInfo.tel);
            et_shop_intro.setText(shopInfo.intro);
            province_name = shopInfo.address_sheng;
            city_name = shopInfo.address_shi;
            area_name = shopInfo.address_xian;
            detail = shopInfo.address_details;
            // An empty coordinate string becomes 0. A non-numeric string makes parseDouble throw.
            lat = TextUtils.isEmpty(shopInfo.lat) ? 0 : Double.parseDouble(shopInfo.lat);
            lng = TextUtils.isEmpty(shopInfo.lng) ? 0 : Double.parseDouble(shopInfo.lng);
            setAddress();

            if (mMapView != null && mBaiduMap != null) {
                // The delay here is 1000 ms, and isFromLocation again suppresses the reverse
                // geocode, so the server address stays as loaded.
                mMapView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFromLocation = true;
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17f));
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void getImageBitmap(Uri uri, String path, Bitmap bitmap) {
        // First callback with the picked image: the image is sent to cropping. Background crops
        // are 2:1 at 1000 x 500, and logo crops are 1:1 at 360 x 360.
        switch (index) {
            case 1:// 店铺背景，裁剪尺寸2:1
                cuttingImage(true, uri, 2, 1, 1000, 500);
                break;
            case 2:// 店铺头像，正方形
                cuttingImage(false, uri, 1, 1, 360, 360);
                break;
        }
    }

    @Override
    public void getImageBitmap(Bitmap bitmap) {
        // Second callback with the cropped bitmap: it is shown and encoded to Base64 for the save
        // request.
        switch (index) {
            case 1:
                tv_shop_bg.setVisibility(View.GONE);
                iv_shop_bg.setVisibility(View.VISIBLE);
                iv_shop_bg.setImageBitmap(bitmap);
                background_img = bitmapToBase64(bitmap);
                break;
            case 2:
                iv_shop_logo.setImageBitmap(bitmap);
                logo_img = bitmapToBase64(bitmap);
                break;
        }
    }

    @Override
    public void onMapLoaded() {
        if (mMapView != null) {
            // Hides the map view's second child when that child is an image or zoom control. The
            // scale and zoom controls are turned off as well.
            View view = mMapView.getChildAt(1);
            if (view != null
                    && (view instanceof ImageView || view instanceof ZoomControls)) {
                view.setVisibility(View.GONE);
            }
            mMapView.showScaleControl(false);//设置比例尺不可见
            mMapView.showZoomControls(false);//隐藏缩放控件
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // A move made by code consumes the flag and is ignored. Any other finished move, whether a
        // user pan, the recenter button or a POI jump, reverse-geocodes the new map centre.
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
        // A null result or any error code goes to the shared error toast, and the address is left
        // as it was.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            onGetReverseGeoCodeSuccess(result);
        } else {
            BMapUtils.showErrorToast(mActivity, result);
        }
    }

    public void onGetReverseGeoCodeSuccess(final ReverseGeoCodeResult result) {
        // The address is updated only after the centre-pin animation ends.
        BMapUtils.startTranslateAnim(iv_map_center, new BMapAnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // This local detail hides the field of the same name, which is why the field is
                // written through ShopInfoActivity.this.
                ReverseGeoCodeResult.AddressComponent detail = result.getAddressDetail();
                if (detail != null) {
                    province_name = detail.province;
                    city_name = detail.city;
                    area_name = detail.district;
                    ShopInfoActivity.this.detail = detail.street + detail.streetNumber;
                }
                // The coordinates follow the geocoded point first. Either branch below may then
                // replace them with a POI's own location.
                LatLng location = result.getLocation();
                if (location != null) {
                    lat = location.latitude;
                    lng = location.longitude;
                }
                // Detail text priority: a place chosen in search, then the first nearby POI, then
                // street plus number. For example, after choosing "Farm Market", its name and
                // coordinates replace the geocoded street. poiInfo is then cleared so that a later
                // pan uses the nearby POI again.
                if (isFromPoi) {
                    if (poiInfo != null) {
                        ShopInfoActivity.this.detail = poiInfo.name;
                        if (poiInfo.location != null) {
                            lat = poiInfo.location.latitude;
                            lng = poiInfo.location.longitude;
                        }
                        poiInfo = null;
                    }
                } else {
                    if (result.getPoiList() != null && result.getPoiList().size() > 0) {
                        PoiInfo poi = result.getPoiList().get(0);
                        ShopInfoActivity.this.detail = poi.name;
                        if (poi.location != null) {
                            lat = poi.location.latitude;
                            lng = poi.location.longitude;
                        }
                    }
                }
                setAddress();// 设置地址
            }
        });
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            onGetGeoCodeSuccess(result);
        } else {
            BMapUtils.showErrorToast(mActivity, result);
        }
    }

    public void onGetGeoCodeSuccess(GeoCodeResult result) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map view must get the activity's pause, resume and destroy calls to manage its
        // rendering.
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
        // The geocoder is destroyed and dropped before the map, so no more results arrive in this
        // activity.
        if (mGeoSearch != null) {
            mGeoSearch.destroy();
        }
        mGeoSearch = null;
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * 申请成为卖家或者编辑店铺资料
     */
    private void addShop() {
        // Checks run in a fixed order, and only the first failure is shown, for example a missing
        // background before a missing logo. The phone must also pass isMobile, so a valid landline
        // is rejected.
        if (TextUtils.isEmpty(background_img)) {
            AtyUtils.showShort(mActivity, "请上传店铺背景图", false);
        } else if (TextUtils.isEmpty(logo_img)) {
            AtyUtils.showShort(mActivity, "请上传店铺头像", false);
        } else if (AtyUtils.isTextEmpty(et_shop_name)) {
            AtyUtils.showShort(mActivity, "请填写店铺名称", false);
        } else if (AtyUtils.isTextEmpty(et_shop_phone)) {
            AtyUtils.showShort(mActivity, "请填写店铺电话", false);
        } else if (!AtyUtils.isMobile(AtyUtils.getText(et_shop_phone))) {
            AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
        } else if (AtyUtils.isTextEmpty(et_shop_intro)) {
            AtyUtils.showShort(mActivity, "请填写店铺介绍", false);
        } else if (AtyUtils.isTextEmpty(tv_shop_address)) {
            AtyUtils.showShort(mActivity, "请选择地址", false);
        } else if (AtyUtils.isTextEmpty(et_shop_detail)) {
            AtyUtils.showShort(mActivity, "请填写详细地址", false);
        } else {
            // Unlike initData, a missing network here calls setNetworkConnect before giving up.
            if (!ZmNetUtils.isNetworkConnect(mActivity)) {
                ZmNetUtils.setNetworkConnect(mActivity);
                return;
            }
            // Both the success and error listeners dismiss this loading dialog.
            showLoading("正在保存店铺资料，请稍后...");
            // The region names, detail and coordinates sent here are the latest values from
            // location, the server or the map.
            Map<String, String> map = API.getParamsUser();
            map.put("background_img", background_img);
            map.put("logo_img", logo_img);
            map.put("shop_name", AtyUtils.getText(et_shop_name));
            map.put("shop_mobile", AtyUtils.getText(et_shop_phone));
            map.put("shop_intro", AtyUtils.getText(et_shop_intro));
            map.put("province_name", province_name);
            map.put("city_name", city_name);
            map.put("area_name", area_name);
            map.put("detail", detail);
            map.put("lng", lng + "");
            map.put("lat", lat + "");
            ZmStringRequest request = new ZmStringRequest("http://shop.example/appws.asmx/Shop_Add", map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            AtyUtils.i("保存店铺资料", response);
                            Bean bean = JSON.parseObject(response, Bean.class);
                            // The server message is always shown. Only code 200 with at least one
                            // data item returns the new shop id to the caller with RESULT_OK and
                            // closes the screen. Otherwise the form stays open.
                            AtyUtils.showShort(mActivity, bean.message, false);
                            if (bean.code == 200) {
                                if (bean.data != null && bean.data.size() > 0) {
                                    Intent data = new Intent();
                                    shop_id = bean.data.get(0).id + "";
                                    data.putExtra("shop_id", shop_id);
                                    setResult(RESULT_OK, data);
                                    finish();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    AtyUtils.i("保存店铺资料", error.toString());
                    // On a network or server error, the loading dialog is closed and a fixed retry
                    // message is shown, so the user can save again.
                    AtyUtils.showShort(mActivity, "保存店铺资料失败，请稍后再试！", false);
                }
            });
            ZmNetUtils.request(request);
        }
    }
}
