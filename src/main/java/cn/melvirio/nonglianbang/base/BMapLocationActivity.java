/*
 * Activity base that ties a Baidu LocationClient to the activity lifecycle. The client is created
 * and configured in onCreate, started in onStart, asked for a fix in onResume, stopped in onStop
 * and released in onDestroy. The SDK calls onReceiveLocation with each result. GPS, network and
 * offline fixes with usable coordinates are copied into NongLianBangApp's static location fields,
 * then handed to the subclass through onLocationSuccess with a MyLocationData built from the same
 * result. The inherited image callbacks get empty bodies, so subclasses must implement only
 * onLocationSuccess.
 */
package cn.melvirio.nonglianbang.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.melvirio.nonglianbang.app.NongLianBangApp;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;

public abstract class BMapLocationActivity extends BaseImageActivity implements BDLocationListener {

	protected LocationClient mLocClient = null;// 定位SDK的核心类
	protected LocationClientOption mLocOption = null;// 配置定位SDK各配置参数
	/**
	 * Periodic request interval; initLocationOption multiplies it by 1000, so the default 10
	 * becomes a 10000 ms scan span. A new value only applies if it is set before initLocation
	 * builds the option.
	 */
	protected int mLocSecond = 10;// 定时定位SDK发起定位请求的时间间隔，单位秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, so the client already exists when BaseActivty's onCreate
		// runs the subclass's initView and initData.
		initLocation();// 定位初始化
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		// Started before super.onStart, so by onResume isStarted can be true and requestLocation
		// can act.
		startLocation();// 开启定位服务
		super.onStart();
	}

	@Override
	protected void onResume() {
		requestLocation();// 发起定位请求
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		stopLocation();// 停止定位服务
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		destoryLocation();// 销毁定位服务
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * 定位初始化
	 */
	protected void initLocation() {
		if (mLocClient == null) {
			mLocClient = new LocationClient(this);
		}
		// 注册监听函数
		mLocClient.registerLocationListener(this);
		// 配置定位SDK参数
		if (mLocOption == null) {
			// The option is built once and kept, so later changes to mLocSecond do not alter an
			// option that already exists.
			mLocOption = initLocationOption();
		}
		// 通过LocationClientOption设置LocationClient相关参数
		mLocClient.setLocOption(mLocOption);
	}
	
	/**
	 * 配置定位参数
	 */
	private LocationClientOption initLocationOption() {
		// This local shadows the field; initLocation stores the returned object into the field.
		LocationClientOption mLocOption = new LocationClientOption();
		mLocOption.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		mLocOption.setEnableSimulateGps(false);// 是否需要过滤GPS仿真结果
		mLocOption.SetIgnoreCacheException(false);// 设置是否收集Crash信息
		mLocOption.setIgnoreKillProcess(true);// 是否在stop的时候杀死这个进程
		mLocOption.setIsNeedAddress(true);// 是否需要地址信息
		mLocOption.setIsNeedLocationDescribe(true);// 是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
		mLocOption.setIsNeedLocationPoiList(true);// 是否需要POI结果，可以在BDLocation.getPoiList里得到
		mLocOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
		mLocOption.setNeedDeviceDirect(true);// 返回的定位结果是否包含手机机头的方向
		mLocOption.setOpenGps(true);// 设置是否打开gps进行定位
		mLocOption.setScanSpan(mLocSecond * 1000);// 设置发起定位请求的间隔，单位ms
		mLocOption.disableCache(true);// 禁止启用缓存定位
		return mLocOption;
	}

	/**
	 * 开始连接百度定位服务
	 */
	protected void startLocation() {
		// The guard makes repeated onStart calls harmless: start is issued only when a client
		// exists and is not already running.
		if (mLocClient != null && !mLocClient.isStarted()) {
			mLocClient.start();
		}
	}

	/**
	 * 主动请求定位请求
	 */
	protected void requestLocation() {
		// Does nothing until the client has started; requestOfflineLocation and stopLocation use
		// the same guard.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		}
	}

	/**
	 * 主动请求离线定位结果
	 */
	protected void requestOfflineLocation() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestOfflineLocation();
		}
	}

	/**
	 * 停止定位服务
	 */
	protected void stopLocation() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}

	/**
	 * 销毁定位服务
	 */
	protected void destoryLocation() {
		// Stops the client if it is running, detaches this listener and drops the reference. Later
		// start, request and stop calls then see null and do nothing.
		if (mLocClient != null) {
			if (mLocClient.isStarted()) {
				mLocClient.stop();
			}
			mLocClient.unRegisterLocationListener(this);
			mLocClient = null;
		}
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		// Only GPS (61), network (161) and offline (66) results set this flag. Every other type,
		// including any not listed in the switch, is at most logged and causes no update.
		boolean isLocationSuccess = false;
		switch (location.getLocType()) {
		case BDLocation.TypeGpsLocation:// 61 GPS定位结果
			Log.i("定位结果描述", "GPS定位结果 ，GPS定位结果需要手机打开GPS开关或者设置手机为高精度定位模式，GPS定位结果需要一定的搜星时间才能获得， 连接网络的情况下会加速GPS定位速度");
			isLocationSuccess = true;
			break;
		case BDLocation.TypeNetWorkLocation:// 161 表示网络定位成功，属于有效的定位结果
			Log.i("定位结果描述", "网络定位结果 ，表示网络定位成功，属于有效的定位结果");
			isLocationSuccess = true;
			break;
		case BDLocation.TypeServerError:// 167 server定位失败，没有对应的位置信息
			Log.i("定位结果描述", "server定位失败，没有对应的位置信息");
			break;
		case BDLocation.TypeNone:// 0 无效定位结果
			Log.i("定位结果描述", "无效定位结果，一般由于定位SDK内部逻辑异常时出现");
			break;
		case BDLocation.TypeCriteriaException:// 62 无法定位结果
			Log.i("定位结果描述", "无法定位结果，一般由于定位SDK内部检测到没有有效的定位依据，比如在飞行模式下就会返回该定位类型， 一般关闭飞行模式或者打开wifi就可以再次定位成功");
			break;
		case BDLocation.TypeOffLineLocation: // 66 离线定位成功结果，属于有效的定位结果
			Log.i("定位结果描述", "离线定位成功结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略，这种定位也属于有效的定位结果");
			isLocationSuccess = true;
			break;
		case BDLocation.TypeCacheLocation:// 65 缓存定位结果
			Log.i("定位结果描述", "缓存定位结果，目前该功能已经取消，由离线定位来代替");
			break;
		case BDLocation.TypeNetWorkException:// 63 网络连接失败
			Log.i("定位结果描述", "网络连接失败，一般由于手机无有效网络连接导致，请检查手机是否能够正常上网");
			break;
		case BDLocation.TypeOffLineLocationFail: // 67 离线定位失败结果，属于无效的定位结果
			Log.i("定位结果描述", "离线定位失败结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略但失败了，这种定位也属于无效的定位结果");
			break;
		case BDLocation.TypeOffLineLocationNetworkFail: // 68 离线定位成功结果 ，已取消
			Log.i("定位结果描述", "离线定位成功结果 ，已取消");
			 break;
		}
		// A coordinate equal to Double.MIN_VALUE counts as absent. A success type with such a
		// coordinate still leaves the shared fields and the subclass untouched.
		if (isLocationSuccess && location.getLongitude() != Double.MIN_VALUE && location.getLatitude() != Double.MIN_VALUE) {
			// The shared fields are written before onLocationSuccess runs, so the callback and any
			// other reader of NongLianBangApp already see the new fix.
			NongLianBangApp.province = location.getProvince();
			NongLianBangApp.city = location.getCity();
			NongLianBangApp.district = location.getDistrict();
			NongLianBangApp.address = location.getAddrStr();
			NongLianBangApp.latitude = location.getLatitude();
			NongLianBangApp.longitude = location.getLongitude();
			// Accuracy comes from the result's radius, and direction, satellite count and speed
			// are copied as is into the map's location data.
			onLocationSuccess(location, new MyLocationData.Builder().accuracy(location.getRadius()).direction(location.getDirection())// 方向
					.latitude(location.getLatitude())// 纬度
					.longitude(location.getLongitude())// 经度
					.satellitesNum(location.getSatelliteNumber())// 卫星数
					.speed(location.getSpeed())// 获取速度（单位km/h）
					.build());
		} 
	}

	/**
	 * Empty overrides that satisfy BaseImageActivity; a subclass that picks images overrides them.
	 */
	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {

	}
	
	/**
	 * 获取定位成功
	 */
	public abstract void onLocationSuccess(BDLocation location, MyLocationData myLocationData);

}
