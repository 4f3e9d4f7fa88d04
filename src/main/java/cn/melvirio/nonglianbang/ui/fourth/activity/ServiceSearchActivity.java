/*
 * Shows service search results page by page for a keyword, starting with the keyword passed in the
 * launching intent. A new search, from the keyboard search action, the cancel text or a pull-down,
 * goes through notifyData: it clears the rows, resets page_index to 1 and calls getSearchContent.
 * A pull-up asks for the next page only when isMore allows it. getSearchContent posts the keyword
 * and page to the search endpoint and appends the rows it gets back to serviceItemDatas, which the
 * adapter shares. Every response path ends the pull-to-refresh animation through stopRefresh.
 */
package cn.melvirio.nonglianbang.ui.fourth.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ServiceItemAdapter;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.ServiceItemData;
import cn.melvirio.nonglianbang.bean.ServiceSearchList;
import cn.melvirio.nonglianbang.bean.ServiceSearchListItem;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 便民服务搜索
 *
 */
public class ServiceSearchActivity extends BaseActivty implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageView iv_back;
    private EditText et_fourth_search;
    private PullToRefreshListView lv_search;
    private TextView tv_search_cancel,tv_search_number;
    private ServiceSearchList serviceSearchList;
    /**
     * The keyword sent as search_str. It is set from the intent in initData and later replaced
     * from the edit box, but only when the box is not empty.
     */
    private String searchText;
    /**
     * The 1-based page to request. notifyData resets it to 1 and each accepted pull-up adds one,
     * so the second page goes out as page_index "2" with page_size "10".
     */
    private int page_index = 1;
    /**
     * True only after a response whose first data item carried a non-empty list, and cleared when
     * every request starts. A pull-up during a load, or after an empty or failed page, therefore
     * just ends the refresh instead of asking for another page.
     */
    private boolean isMore = false;
    /**
     * Holds every page of the current search; the adapter is given this same list.
     */
    private List<ServiceItemData> serviceItemDatas;
    private ServiceItemAdapter serviceItemAdapter;

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_service_search_header);
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        et_fourth_search = (EditText) findViewById(R.id.et_fourth_search);
        et_fourth_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed and starts a search; returning
                // false for any other action leaves it to the default handling.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchEdit(v);
                    flag = true;
                }
                return flag;
            }
        });
        lv_search = (PullToRefreshListView) findViewById(R.id.lv_search);
        lv_search.setOnRefreshListener(this);
        // BOTH enables pull-down, which restarts from page 1, and pull-up, which loads the next
        // page.
        lv_search.setMode(PullToRefreshBase.Mode.BOTH);
        tv_search_cancel= (TextView) findViewById(R.id.tv_search_cancel);
        tv_search_number= (TextView) findViewById(R.id.tv_search_number);
        tv_search_cancel.setOnClickListener(this);
        serviceItemDatas = new ArrayList<>();
        serviceItemAdapter = new ServiceItemAdapter(mActivity, serviceItemDatas);
        lv_search.setAdapter(serviceItemAdapter);
    }

    /**
     * Empty input only shows a toast and keeps the previous keyword and results; otherwise the new
     * keyword restarts the search from page 1 through notifyData.
     */
    public void searchEdit(View v){
        if (AtyUtils.isTextEmpty(et_fourth_search)) {
            AtyUtils.showShort(mActivity, "请输入搜索关键字", false);
        } else {
            searchText = AtyUtils.getText(et_fourth_search);
            notifyData();
        }
    }

    @Override
    public void initData() {
        // For this first request page_index is still 1 and the list is empty, so no reset is
        // needed before getSearchContent.
        searchText = getIntent().getStringExtra("searchText");
        et_fourth_search.setText(searchText);
        // Puts the cursor after the prefilled keyword.
        et_fourth_search.setSelection(et_fourth_search.getText().length());
        getSearchContent();
    }

    /**
     * Requests page page_index for searchText and appends its rows; callers reset or advance
     * page_index before calling.
     */
    private void getSearchContent(){
        isMore=false;
        // The count label reads 0 until a successful response replaces it, including while a later
        // page is loading.
        tv_search_number.setText(SpannableStringUtils.getBuilder("搜索结果")
                .append("0").setForegroundColor(getResources().getColor(R.color.colorTheme))
                .append("条").create());
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在获取便民服务搜索列表，请稍后...");
            Map<String, String> params = API.getParams("0");
            params.put("search_str", searchText);
            params.put("page_index", "" + page_index + "");
            params.put("page_size", "10");
            ZmNetUtils.request(new ZmStringRequest("http://api.example/appws.asmx/Service_SearchList", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    // Both callbacks end the refresh animation, so a gesture never stays spinning
                    // after a response or an error.
                    stopRefresh();
                    AtyUtils.i("wxy1", response);
                    serviceSearchList = JSON.parseObject(response, ServiceSearchList.class);
                    // Only code 200 updates the screen; any other code leaves the rows and the
                    // zero count as they are. The total comes from the first data element, whose
                    // list holds just this page's rows.
                    if (serviceSearchList.code == 200) {
                        if (serviceSearchList.data != null && serviceSearchList.data.size() > 0) {
                            final ServiceSearchListItem serviceSearchListItem = serviceSearchList.data.get(0);
                            tv_search_number.setText(SpannableStringUtils.getBuilder("搜索结果")
                                    .append(serviceSearchListItem.count + "").setForegroundColor(getResources().getColor(R.color.colorTheme))
                                    .append("条").create());
                            if (serviceSearchListItem.list!=null && serviceSearchListItem.list.size() >0){
                                // Appends rather than replaces, so page 2 rows follow the page 1
                                // rows already shown.
                                serviceItemDatas.addAll(serviceSearchList.data.get(0).list);
                                isMore=true;
                                serviceItemAdapter.setList(serviceItemDatas);
                            }
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dismissLoading();
                    stopRefresh();
                    AtyUtils.i("获取便民服务搜索列表", error.toString());
                    AtyUtils.showShort(mActivity, "获取便民服务搜索列表信息失败，请稍后重试...", false);
                }
            }));
        } else {
            // Without a network no request is sent, but the refresh indicator is still stopped.
            ZmNetUtils.setNetworkConnect(mActivity);
            stopRefresh();
        }
    }

    @Override
    public void onClick(View view) {
        // The cancel text works as a search button, with the same empty-input check as the
        // keyboard action.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_search_cancel:
                if (AtyUtils.isTextEmpty(et_fourth_search)) {
                    AtyUtils.showShort(mActivity, "请输入搜索关键字", false);
                } else {
                    searchText = AtyUtils.getText(et_fourth_search);
                    notifyData();
                }
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down writes the refresh time into the header label and then restarts the search
        // from page 1.
        String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        lv_search.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间" + label);
        notifyData();
    }

    /**
     * Drops the previous search's flag, page and rows and shows the empty list before fetching
     * page 1, so results for different keywords never mix.
     */
    private void notifyData(){
        isMore=false;
        page_index=1;
        serviceItemDatas.clear();
        serviceItemAdapter.setList(serviceItemDatas);
        getSearchContent();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        lv_search.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上次加载时间" + label);
        if (isMore){
            // Clearing isMore before the request stops repeated pull-ups from asking for the same
            // next page twice while it loads.
            isMore=false;
            page_index++;
            getSearchContent();
        }else {
            stopRefresh();
        }
    }

    /**
     * onRefreshComplete is posted with a 1000 ms delay, so the header or footer stays visible for
     * about a second even when the response arrives at once.
     */
    private void stopRefresh() {
        lv_search.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv_search.onRefreshComplete();
            }
        }, 1000);
    }

}
