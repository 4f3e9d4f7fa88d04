/*
 * Shows a paged, pull-to-refresh list of market goods that match a search keyword, with a header
 * line giving the server's total match count. The overrides supply the search endpoint and the
 * request parameters, built from the keyword, the app-wide city and location fields and the
 * current page index. filterResponse turns each response into one page of items. refreshByKey
 * swaps the keyword and reloads, and the static isRefresh flag makes the next resumed instance
 * reload.
 */
package cn.melvirio.nonglianbang.ui.third.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.MarketGoodsListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.MarketGoodsList;
import cn.melvirio.nonglianbang.bean.SearchMarketGoods;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

/**
 * The lint check is suppressed for the argument constructor below. The keyword lives only in a
 * field and not in the fragment's arguments, so an instance built through the no-arg constructor
 * sends a null search string.
 */
@SuppressLint("ValidFragment")
public class MarketGoodsListFragment extends RefreshListViewFragment<MarketGoodsList.DataBean> {

    public MarketGoodsListFragment() {
    }

    public static boolean isRefresh = false;// 为 true 时在 onResume 中刷新数据

    private TextView headerView;

    private String key;

    public MarketGoodsListFragment(String key) {
        this.key = key;
    }

    /**
     * The keyword is assigned before onRefresh so that setParams, which reads key, sends the new
     * search string.
     */
    public void refreshByKey(String key) {
        this.key = key;
        onRefresh(getPullToRefreshListView());
    }

    @Override
    public ZmAdapter<MarketGoodsList.DataBean> setAdapter() {
        initHeaderView();
        return new MarketGoodsListAdapter(getActivity(), dataList);
    }

    /**
     * Any header from an earlier call is removed first, so repeated adapter setup never stacks
     * headers. The new header starts at a count of 0, drawn in the theme color between the two
     * fixed text parts.
     */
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
        headerView.setText(SpannableStringUtils.getBuilder("搜索结果")
                .append("0").setForegroundColor(getResources().getColor(R.color.colorTheme))
                .append("条").create());
        getListView().addHeaderView(headerView);
    }

    @Override
    public void initData() {
        // Resets the header count to 0 before handing over to the base initData. Until setAdapter
        // has run there is no header to reset.
        if (headerView != null) {
            headerView.setText(SpannableStringUtils.getBuilder("搜索结果")
                    .append("0").setForegroundColor(getResources().getColor(R.color.colorTheme))
                    .append("条").create());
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
        return "http://api.example/appws.asmx/Market_SearchGoodsList";
    }

    @Override
    public Map<String, String> setParams() {
        // page_size is fixed at 10 and page_index comes from the base class's pageindex field. The
        // coordinates become strings by concatenation, and category_id is always sent empty.
        Map<String, String> map = API.getParams("0");
        map.put("category_id", "");
        map.put("search_str", key);
        map.put("city_id", NongLianBangApp.city_id);
        map.put("area_id", NongLianBangApp.district_id);
        map.put("lng", NongLianBangApp.city_longitude + "");
        map.put("lat", NongLianBangApp.city_latitude + "");
        map.put("page_index", pageindex + "");
        map.put("page_size", 10 + "");
        return map;
    }

    @Override
    public List<MarketGoodsList.DataBean> filterResponse(String response) {
        SearchMarketGoods marketGoods = JSON.parseObject(response, SearchMarketGoods.class);
        // Only a 200 code with a non-empty data array is used, and its first element carries both
        // the total count and the item list. Every other case returns null. The header is updated
        // before the list check, so a count of 23 with an empty list still shows 23 but returns
        // null.
        if (marketGoods.code == 200 && marketGoods.data != null && marketGoods.data.size() > 0) {
            SearchMarketGoods.DataBean data = marketGoods.data.get(0);
            if (headerView != null) {
                headerView.setText(SpannableStringUtils.getBuilder("搜索结果")
                        .append(data.count + "").setForegroundColor(getResources().getColor(R.color.colorTheme))
                        .append("条").create());
            }
            boolean parseResult = (data.list != null) && (data.list.size() > 0);
            if (parseResult) {
                return data.list;
            }
        }
        return null;
    }

    @Override
    public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // isRefresh is static and shared by every instance. It is cleared before the reload, so
        // only the first instance to resume after it was set refreshes.
        if (isRefresh) {
            isRefresh = false;
            onRefresh(getPullToRefreshListView());
        }
    }

}
