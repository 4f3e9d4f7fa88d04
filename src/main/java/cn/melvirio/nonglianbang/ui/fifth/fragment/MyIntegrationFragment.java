/*
 * Shows the user's points records as a paged pull-to-refresh list, with a header that displays the
 * current points balance. setAdapter builds the header, and building it starts a separate
 * User_GetInfo request whose reply fills in the balance text. The list itself comes from
 * Intergal_GetRecordList, ten records per page. Both requests send the user id from API.getUserId.
 * Item taps do nothing.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.IntegralRecordAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.IntegralRecord;
import cn.melvirio.nonglianbang.bean.UserInfo;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class MyIntegrationFragment extends RefreshListViewFragment<IntegralRecord.IntegralRecordItem> {

    /**
     * Kept so that a rebuild can remove the previous header before adding a new one.
     */
    private View headerView;
    private TextView tv_integration_num;

    @Override
    public ZmAdapter<IntegralRecord.IntegralRecordItem> setAdapter() {
        // The header is added during adapter creation, so it is already on the ListView when the
        // adapter is returned.
        getListView().setDividerHeight(0);
        initHeaderView();
        return new IntegralRecordAdapter(getActivity(),dataList);
    }

    private void initHeaderView() {
        // Removing the old header first means a second call to setAdapter replaces the balance
        // header instead of stacking another one.
        if (headerView != null) {
            getListView().removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(getActivity(), R.layout.fragment_record_top, null);
        tv_integration_num = (TextView)headerView.findViewById(R.id.tv_integration_num);
        getListView().addHeaderView(headerView);
        // Every header rebuild fetches the balance again, so the number shown is as fresh as the
        // adapter.
        getIntegrationNum();
    }

    private  void getIntegrationNum(){
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在获取积分余额信息，请稍后...");
            Map<String, String> params = API.getParams(API.getUserId());
            params.put("user_id",API.getUserId());
            ZmNetUtils.request(new ZmStringRequest("http://farmapp.example/appws.asmx/User_GetInfo", params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dismissLoading();
                    AtyUtils.i("积分余额信息", response);
                    UserInfo userInfo = JSON.parseObject(response, UserInfo.class);
                    // A missing or empty reply leaves the header text as it was. Only the first
                    // user record is read.
                    if (userInfo == null || userInfo.data == null || userInfo.data.isEmpty()) {
                        return;
                    }
                    double intergral_blance = userInfo.data.get(0).intergral_blance;
                    AtyUtils.i("wxy2",intergral_blance+"");
                    // The balance is a double, and the cast truncates toward zero, so 125.9 shows
                    // as "125". The color is applied only once a value arrives.
                    tv_integration_num.setText(""+(int) intergral_blance);
                    tv_integration_num.setTextColor(Color.parseColor("#EB8217"));
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors only hide the loader and log; the user sees no message and the header
                    // keeps its layout text.
                    dismissLoading();
                    AtyUtils.i("获取积分余额信息", error.toString());
                }
            }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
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
        return "暂无任何积分记录";
    }

    @Override
    public CharSequence setAllDataMsg() {
        return "已加载全部积分记录";
    }

    @Override
    public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public String setUrl() {
        return "http://farmapp.example/appws.asmx/Intergal_GetRecordList";
    }

    @Override
    public Map<String, String> setParams() {
        Map<String, String> params = API.getParams(API.getUserId());
        params.put("user_id",API.getUserId());
        // page_index comes from the inherited pageindex, and page_size is fixed at 10, so each
        // load asks for that page of ten records.
        params.put("page_index", pageindex + "");
        params.put("page_size", "10");
        AtyUtils.i("wxy", params.toString());
        return params;
    }

    @Override
    public List<IntegralRecord.IntegralRecordItem> filterResponse(String response) {
        // Gives null unless the code is 200 and at least one record came back; otherwise returns
        // the records as parsed.
        IntegralRecord integralRecord = JSON.parseObject(response,IntegralRecord.class);
        if(integralRecord.code == 200){
            if (integralRecord.data != null && integralRecord.data.size() > 0) {
                return integralRecord.data;
            }
        }
        return null;
    }


}
