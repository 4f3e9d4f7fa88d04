/*
 * Searches one shop's goods by keyword and shows the results in a paged pull-to-refresh list. A
 * text header above the list shows the total match count. The count resets to 0 when loading
 * starts and is set from the response's count field, even when that page has no goods.
 * refreshByKey swaps the keyword and reloads the same shop.
 */
package cn.melvirio.nonglianbang.ui.first.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.GoodsListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.GoodsList;
import cn.melvirio.nonglianbang.bean.ShopGoodsList;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class ShopGoodsListFragment extends RefreshListViewFragment<GoodsList.DataBean> {

	private TextView headerView;
	private String shop_id;
	private String key;

	public ShopGoodsListFragment() {
		super();
	}

	/**
	 * Shop id and keyword live only in fields; the no-argument constructor leaves both null.
	 */
	public ShopGoodsListFragment(String shop_id, String key) {
		this.shop_id = shop_id;
		this.key = key;
	}

	public void refreshByKey(String key) {
		this.key = key;
		onRefresh(getPullToRefreshListView());
	}

	@Override
	public ZmAdapter<GoodsList.DataBean> setAdapter() {
		// The header is rebuilt whenever the adapter is created, so it exists before a response
		// updates the count.
		initHeaderView();
		return new GoodsListAdapter(getActivity(), dataList);
	}

	private void initHeaderView() {
		if (headerView != null) {
			getListView().removeHeaderView(headerView);
			headerView = null;
		}
		headerView = new TextView(getActivity(), null, R.style.SimpleTextView);
		headerView.setTextColor(getResources().getColor(R.color.colorTextDarkerGray));
		headerView.setTextSize(14);
		int padding = AtyUtils.dip2px(getActivity(), 12);
		headerView.setPadding(padding, padding, padding, padding);
		// The header reads 搜索结果, then the count in the theme color, then 条, starting at 0.
		headerView.setText(SpannableStringUtils.getBuilder("搜索结果").append("0").setForegroundColor(getResources().getColor(R.color.colorTheme))
				.append("条").create());
		getListView().addHeaderView(headerView);
	}

	@Override
	public void initData() {
		// Resets the shown count to 0 before loading, so a total from a previous keyword is not
		// left on screen.
		if (headerView != null) {
			headerView.setText(SpannableStringUtils.getBuilder("搜索结果").append("0")
					.setForegroundColor(getResources().getColor(R.color.colorTheme)).append("条").create());
		}
		super.initData();
	}

	@Override
	public View setEmptyView() {
		return null;
	}

	@Override
	public boolean setRefreshMode() {
		return true;
	}

	@Override
	public CharSequence setNoDataMsg() {
		return "暂无任何商品";
	}

	@Override
	public CharSequence setAllDataMsg() {
		return "已加载全部商品";
	}

	@Override
	public String setUrl() {
		return "http://api.example/appws.asmx/Shop_SearchGoodsList";
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getParams("0");
		params.put("shop_id", shop_id);
		params.put("search_str", key);
		params.put("page_index", pageindex + "");
		params.put("page_size", 10 + "");
		return params;
	}

	@Override
	public List<GoodsList.DataBean> filterResponse(String response) {
		ShopGoodsList shopGoodsList = JSON.parseObject(response, ShopGoodsList.class);
		if (shopGoodsList.code == 200) {
			if (shopGoodsList.data != null && shopGoodsList.data.size() > 0) {
				// Only the first data element is read. Its count updates the header, e.g. count
				// "23" shows 搜索结果23条, while its list may still be empty, in which case null is
				// returned.
				ShopGoodsList.DataBean dataBean = shopGoodsList.data.get(0);
				if (headerView != null) {
					headerView.setText(SpannableStringUtils.getBuilder("搜索结果").append(dataBean.count)
							.setForegroundColor(getResources().getColor(R.color.colorTheme)).append("条").create());
				}
				if (dataBean.list != null && dataBean.list.size() > 0) {
					return dataBean.list;
				}
			}
		}
		return null;
	}

	@Override
	public void onItemClick(PullToRefreshListView refreshListView, AdapterView<?> adapterView, View view, int position,
			long id) {

	}

}
