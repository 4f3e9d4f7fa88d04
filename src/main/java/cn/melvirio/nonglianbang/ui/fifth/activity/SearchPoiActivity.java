/*
 * Searches map POIs inside the city passed in the "city" extra, starting from the "key" extra, and
 * hands the tapped result back to the caller. initView creates the PoiSearch and registers this
 * activity as its listener, and initData sends a city search for the current pageNum. Replies
 * arrive in onGetPoiResult, which appends any POIs through onGetAllPoiListSuccess. Editing the
 * text clears the list and restarts at page 1, and reaching the list bottom asks for the next page
 * only when the last reply had POIs. onDestroy releases the search module.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.SearchPoiAdapter;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.utils.BMapUtils;
import cn.melvirio.nonglianbang.widget.TopBottomListView;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiAddrInfo;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorInfo;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class SearchPoiActivity extends BaseActivty implements TextWatcher, TopBottomListView.OnScrollToListener,
		AdapterView.OnItemClickListener, OnGetPoiSearchResultListener {

	private String city, key;
	private EditText mEditText;
	private TopBottomListView mListView;

	/**
	 * Cleared by initData before every request and set again only when a page returns POIs, so a
	 * bottom scroll while a request is pending, after an error or after an empty page sends no
	 * request.
	 */
	private boolean isMore;
	private List<PoiInfo> itemList;
	private SearchPoiAdapter adapter;

	public PoiSearch mPoiSearch = null;// 搜索模块，通过PoiSearch.newInstance();获取
	/**
	 * Page passed to searchInCity: reset to 1 for each new text and increased by one for each
	 * further page.
	 */
	public int pageNum = 1;// 分页编号
	public int currentPage = 1;

	@Override
	public void initContent(Bundle savedInstanceState) {
		city = getIntent().getStringExtra("city");
		key = getIntent().getStringExtra("key");
		setContent(R.layout.activity_search_poi);
	}

	@Override
	public void initView() {
		if (mPoiSearch == null) {
			mPoiSearch = PoiSearch.newInstance();
		}
		// The listener is set on every initView call, including when an existing instance is kept.
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		mEditText = (EditText) findViewById(R.id.mEditText);
		// The text is set before the watcher is added, so the preset key does not trigger
		// onTextChanged; the first search comes from initData.
		mEditText.setText(key);
		mEditText.setSelection(mEditText.getText().length());
		mEditText.addTextChangedListener(this);

		mListView = (TopBottomListView) findViewById(R.id.mListView);
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideSoftKeyboard();
				// Returning false lets the list still scroll and take item clicks after the
				// keyboard is hidden.
				return false;
			}
		});
		mListView.setOnScrollToListener(this);
		mListView.setOnItemClickListener(this);

		itemList = new ArrayList<PoiInfo>();
		adapter = new SearchPoiAdapter(mActivity, itemList);
		mListView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		isMore = false;
		BMapUtils.searchInCity(mPoiSearch, this.city, this.key, pageNum);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The old results are cleared and shown before the new search, so new pages are not
		// appended to results for the previous text.
		itemList.clear();
		adapter.setList(itemList);
		if (s != null) {
			key = s.toString();
			pageNum = 1;
			initData();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onScrollToTop(AbsListView view) {
	}

	@Override
	public void onScrollToBottom(AbsListView view) {
		if (isMore) {
			// Example: page 1 returns POIs, so isMore becomes true; at the bottom pageNum becomes
			// 2 and initData clears isMore until page 2 comes back.
			pageNum += 1;
			initData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (itemList != null && itemList.get(position) != null) {
			PoiInfo poiInfo = itemList.get(position);
			// The chosen PoiInfo goes back under the "poiInfo" extra with RESULT_OK.
			setResult(RESULT_OK, new Intent().putExtra("poiInfo", poiInfo));
			finish();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			onGetPoiDetailSuccess(result);
		} else {
			// Both null results and error codes go to showErrorToast.
			BMapUtils.showErrorToast(mActivity, result);
		}
	}

	/**
	 * 详情检索结果
	 * 
	 * @param result
	 */
	public void onGetPoiDetailSuccess(PoiDetailResult result) {

	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {
		// An indoor reply with no POIs is handled like an error and goes to the toast path.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getmArrayPoiInfo() != null
				&& result.getmArrayPoiInfo().size() > 0) {
			onGetPoiIndoorSuccess(result.getmArrayPoiInfo());
		} else {
			BMapUtils.showErrorToast(mActivity, result);
		}
	}

	/**
	 * 室内检索结果
	 * 
	 * @param list
	 */
	public void onGetPoiIndoorSuccess(List<PoiIndoorInfo> list) {

	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			onGetPoiSuccess(result);
			// Each list in the reply is forwarded only when it is present and non-empty; a page
			// with no POIs leaves isMore false, which stops paging.
			if (result.getAllPoi() != null && result.getAllPoi().size() > 0) {
				onGetAllPoiListSuccess(result.getAllPoi());
			}
			if (result.getSuggestCityList() != null && result.getSuggestCityList().size() > 0) {
				onGetSuggestCityListSuccess(result.getSuggestCityList());
			}
			if (result.getAllAddr() != null && result.getAllAddr().size() > 0) {
				onGetAllAddressListSuccess(result.getAllAddr());
			}
		} else {
			BMapUtils.showErrorToast(mActivity, result);
		}
	}

	/**
	 * 返回POI搜索结果
	 * 
	 * @param result
	 */
	public void onGetPoiSuccess(PoiResult result) {

	}

	/**
	 * 获取POI搜索结果
	 * 
	 * @param list
	 */
	public void onGetAllPoiListSuccess(List<PoiInfo> list) {
		// Results are appended rather than replaced, so the pages build up in itemList, which the
		// adapter is given again to refresh.
		isMore = true;
		itemList.addAll(list);
		adapter.setList(itemList);
	}

	/**
	 * 获得POI相关的城市检索结果
	 * 
	 * @param list
	 */
	public void onGetSuggestCityListSuccess(List<CityInfo> list) {

	}

	/**
	 * 获得位置检索建议结果
	 * 
	 * @param list
	 */
	public void onGetAllAddressListSuccess(List<PoiAddrInfo> list) {

	}

	@Override
	protected void onDestroy() {
		if (mPoiSearch != null) {
			mPoiSearch.destroy();
		}
		// Set to null after destroy so the released search instance is not used again.
		mPoiSearch = null;
		super.onDestroy();
	}
}
