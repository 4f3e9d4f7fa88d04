/*
 * Stand-in for the Baidu search SDK (a map server): answers POI searches on the main looper. A search for a
 * keyword in a city finds 15 POIs named after the keyword ("<keyword>1" .. "<keyword>15", address
 * "<city><keyword>路<n>号"), placed by MapServer.locate, 10 to a page; an empty keyword or city finds nothing.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.MapServer;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class PoiSearch {

	private static final int TOTAL = 15;
	private static final int PAGE_CAPACITY = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		if (TextUtils.isEmpty(option.keyword) || TextUtils.isEmpty(option.city)) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.allPoi = new ArrayList<PoiInfo>();
			for (int n = option.pageNum * PAGE_CAPACITY + 1; n <= Math.min(TOTAL, (option.pageNum + 1) * PAGE_CAPACITY); n++) {
				PoiInfo info = new PoiInfo();
				info.name = option.keyword + n;
				info.address = option.city + option.keyword + "路" + n + "号";
				info.location = MapServer.locate(option.city, info.name);
				result.allPoi.add(info);
			}
		}
		handler.post(new Runnable() {

			@Override
			public void run() {
				listener.onGetPoiResult(result);
			}
		});
	}

	// 销毁后不再送出尚未送达的结果
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}
}
