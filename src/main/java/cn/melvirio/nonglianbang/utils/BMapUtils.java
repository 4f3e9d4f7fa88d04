/*
 * Thin wrappers that start Baidu map searches and a marker bounce animation. The geocoding and POI
 * methods only build an option and fire the request on the caller's GeoCoder or PoiSearch. Results
 * come back later, and only through the listener registered on that object. The animation method
 * runs on the given ImageView and reports when it finishes through BMapAnimationListener.
 */
package cn.melvirio.nonglianbang.utils;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.melvirio.nonglianbang.listener.BMapAnimationListener;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;

/**
 * 百度地图检索与地图中心图标动画
 */
public class BMapUtils {

	/**
	 * 地理编码：城市中的地址 → 经纬度，结果回到 OnGetGeoCoderResultListener.onGetGeoCodeResult
	 */
	public static void searchAddressToLatLng(GeoCoder geoCoder, String city, String address) {
		geoCoder.geocode(new GeoCodeOption().city(city).address(address));
	}

	/**
	 * 反地理编码：经纬度 → 地址，结果回到 OnGetGeoCoderResultListener.onGetReverseGeoCodeResult
	 */
	public static void searchLatLngToAddress(GeoCoder geoCoder, LatLng latLng) {
		geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
	}

	/**
	 * 城市内POI检索，pageNum 从1开始（百度检索的页码从0开始）
	 */
	public static void searchInCity(PoiSearch poiSearch, String city, String key, int pageNum) {
		// Callers count pages from 1 while the search option counts from 0, so page 1 is sent as 0
		// and page 3 as 2.
		poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(key).pageNum(pageNum - 1));
	}

	/**
	 * 检索失败提示，result 可为 null
	 */
	public static void showErrorToast(Context context, SearchResult result) {
		AtyUtils.showShort(context, "抱歉，未能找到结果", false);
	}

	/**
	 * 地图中心图标跳一下（上移半个图标高度再落回），结束后回调
	 */
	public static void startTranslateAnim(ImageView imageView, final BMapAnimationListener listener) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.5f);
		animation.setDuration(200);
		// One reverse repeat plays the rise back down, so the bounce takes 400 ms in all and the
		// icon ends where it started.
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// This runs only after the return trip, and the listener must not be null.
				listener.onAnimationEnd(animation);
			}
		});
		imageView.startAnimation(animation);
	}
}
