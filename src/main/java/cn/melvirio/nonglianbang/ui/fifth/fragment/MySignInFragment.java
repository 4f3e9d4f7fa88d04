/*
 * Shows the user's sign-in history as a paged pull-to-refresh list from User_GetSignList, with a
 * header above it holding the running day count, today's status and a sign-in icon. The header is
 * rebuilt whenever the adapter is created, and it asks User_GetSignDays for the count and status
 * straight away. Tapping the icon sends a sign-in unless the status label already reads as signed
 * in; the label text is the only record of today's state. A successful sign-in updates the label
 * and reloads the list.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.MySignInAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.MySignInInfo;
import cn.melvirio.nonglianbang.bean.SignInNumInfo;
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

/**
 * 签到记录
 */
public class MySignInFragment extends RefreshListViewFragment<MySignInInfo.MySignInItem> {

    private View headerView;
    private ImageView iv_sgin;
    private TextView tv_sign_num;
    private TextView tv_sign_status;
    @Override
    protected void initListener() {
        super.initListener();
        // Rows are shown with zero-height dividers, set after the base setup.
        getListView().setDividerHeight(0);
    }

    @Override
    public ZmAdapter<MySignInInfo.MySignInItem> setAdapter() {
        // Each adapter build recreates the header and fetches the day count again.
        initHeaderView();
        return new MySignInAdapter(getActivity(), dataList);
    }

    private void initHeaderView() {
        // Remove the earlier header so that rebuilding does not add a second one to the list.
        if (headerView != null) {
            getListView().removeHeaderView(headerView);
            headerView = null;
        }
        headerView = View.inflate(getActivity(), R.layout.fragment_singin, null);
        tv_sign_num = (TextView) headerView.findViewById(R.id.tv_sign_num);
        iv_sgin = (ImageView) headerView.findViewById(R.id.iv_sgin);
        tv_sign_status = (TextView) headerView.findViewById(R.id.tv_sign_status);
        // Fetched at once so the count and status fill in without a tap.
        getSignInNum();
        iv_sgin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is read from the label, so until getSignInNum or requestSignIn has
                // answered, the label keeps the text the layout gives it.
                if (TextUtils.equals(AtyUtils.getText(tv_sign_status), "已签到")) {
                    AtyUtils.showShort(mActivity, "今日已签到", false);
                } else {
                    // Both requests are sent at once and answer independently of each other.
                    requestSignIn();
                    getSignInNum();
                }
            }
        });
        getListView().addHeaderView(headerView);
    }

    /**
     * 请求签到
     */
    protected void requestSignIn() {
        // Without a connection, setNetworkConnect is called and nothing is sent.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            showLoading("正在签到，请稍后...");
            Map<String, String> map = API.getParamsUser();
            ZmNetUtils.request(new ZmStringRequest(API.User_AddSign, map,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissLoading();

                            Bean bean = JSON.parseObject(response, Bean.class);
                            // The server message is always shown; on code 200 the label is set to
                            // signed in, which makes later taps only show a toast, and the list is
                            // reloaded.
                            AtyUtils.showShort(mActivity, bean.message, false);
                            if (bean.code == 200) {
                                tv_sign_status.setText("已签到");
                                onRefresh(getPullToRefreshListView());
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoading();
                            AtyUtils.i("签到", error.toString());
                            AtyUtils.showShort(mActivity, "签到失败，请稍后重试...", false);
                        }
                    }));
        } else {
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }
    /**
     * 请求签到天数
     */
    private void getSignInNum() {
        // Runs without a loading indicator; errors are only logged.
        if (ZmNetUtils.isNetworkConnect(mActivity)) {

            Map<String, String> map = API.getParamsUser();
            ZmNetUtils.request(new ZmStringRequest(API.User_GetSignDays, map,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {

                            AtyUtils.i("签到天数", response);
                            SignInNumInfo userInfo = JSON.parseObject(response, SignInNumInfo.class);
                            // Only the first data entry is read: a day of 5 shows "已累计签到5天", and
                            // an is_sign of "1" marks today as signed while any other value shows
                            // the sign-in label. A non-200 code or empty data leaves the header
                            // unchanged.
                            if (userInfo.code == 200 && userInfo.data != null && userInfo.data.size() > 0) {
                                tv_sign_num.setText(String.valueOf("已累计签到" + userInfo.data.get(0).day + "天"));
                                SignInNumInfo.SignInNumBean signNumBean = userInfo.data.get(0);
                                if (signNumBean.is_sign.equals("1")) {
                                    tv_sign_status.setText("已签到");
                                } else {
                                    tv_sign_status.setText("签到");
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {

                            AtyUtils.i("签到天数", error.toString());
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
        return "暂无任何签到记录";
    }

    @Override
    public CharSequence setAllDataMsg() {
        return "已加载全部签到记录";
    }

    @Override
    public String setUrl() {
        return API.User_GetSignList;
    }

    @Override
    public Map<String, String> setParams() {
        // Only the user paging parameters, with no filter.
        return API.getParamsUserList(pageindex);
    }

    @Override
    public List<MySignInInfo.MySignInItem> filterResponse(String response) {
        // A page is returned only for code 200 with at least one record; otherwise null.
        MySignInInfo mySignInInfo = JSON.parseObject(response, MySignInInfo.class);
        if (mySignInInfo.code == 200 && mySignInInfo.data != null && mySignInInfo.data.size() > 0) {
            return mySignInInfo.data;
        }
        return null;
    }

    @Override
    public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {

    }

}
