/*
 * Shows the user's service messages (list type 2) ten per page in a pull-to-refresh scroll view,
 * and lets the user pick and delete them. Pull-down and a successful delete both go through
 * notifyData, which resets paging and refetches page 1; pull-up fetches the next page only when
 * the last response had rows. The title-bar menu toggles the app-wide NongLianBangApp.isDelete
 * flag: true is the browsing state and false the selecting state. deleteItemData sends the picked
 * ids and flips the flag back, and isShowDot lets a caller mark one message read and hide its dot.
 */
package cn.melvirio.nonglianbang.ui.fifth.activity;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.ServiceMessageAdapter2;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.base.BaseActivty;
import cn.melvirio.nonglianbang.bean.MessageDetailInfo;
import cn.melvirio.nonglianbang.bean.ServiceMessageInfo;
import cn.melvirio.nonglianbang.bean.UserInfo;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.net.ZmNetUtils;
import cn.melvirio.nonglianbang.net.ZmStringRequest;
import cn.melvirio.nonglianbang.titlebar.BaseTitlebar;
import cn.melvirio.nonglianbang.titlebar.DefaultTitlebar;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.widget.NoScrollListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceMessageActivity extends BaseActivty implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private PullToRefreshScrollView mPullToRefreshScrollView;
    private ScrollView mScrollView;
    private NoScrollListView mListView;
    private ServiceMessageAdapter2 adapter;
    /**
     * Page to fetch next; starts at 1, is reset to 1 by notifyData and is raised by one on each
     * allowed pull-up.
     */
    private int page_index=1;
    private List<ServiceMessageInfo.ServiceMessageBean> dataList;
    /**
     * True once a page has come back non-empty; pull-up clears it before fetching, so a second
     * pull-up while that request is pending, or after an empty page, only stops the refresh.
     */
    private boolean isMore=false;
    /**
     * Set by notifyData so that the first non-empty page after a reset scrolls the view back to
     * the top.
     */
    private boolean isFirst=true;
    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_service_message);
    }
    /**
     * Menu text view, saved on the first menu tap so later code can reset its label; it is null
     * until then, hence the null checks.
     */
    private TextView target;
    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_white)
                .setTitle("服务消息")
                .setMenuText("编辑")
                .setMenuListener(new BaseTitlebar.OnClickMenuListener() {
                    @Override
                    public void onClickMenu(View view) {
                        // In the browsing state a tap enters the selecting state: it relabels the
                        // menu, flips the flag to false and redraws the rows. In the selecting
                        // state the tap deletes whatever is picked.
                        if(NongLianBangApp.isDelete){
                            target = (TextView) view;
                            target.setText("删除");
                            NongLianBangApp.isDelete=!NongLianBangApp.isDelete;
                            adapter.notifyDataSetChanged();
                        }else{
                            deleteItemData();
                        }
                    }
                }).create();
    }
    @Override
    public void initView() {
        mPullToRefreshScrollView= (PullToRefreshScrollView) findViewById(R.id.mPullToRefreshScrollView);
        // BOTH enables pull-down (reload) and pull-up (next page), which are handled by the two
        // listener methods at the end.
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshScrollView.setOnRefreshListener(this);
        mScrollView=mPullToRefreshScrollView.getRefreshableView();
        mListView= (NoScrollListView) findViewById(R.id.mListView);
        // dataList is the list that responses append to and notifyData clears; it is handed to the
        // adapter here and again through setList after each change.
        dataList=new ArrayList<>();
        adapter=new ServiceMessageAdapter2(mActivity,dataList);
        mListView.setAdapter(adapter);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is static and app-wide, so leaving the screen restores the browsing state even
        // if the user left while selecting.
        NongLianBangApp.isDelete = true;
    }
    /**
     * Resets all paging state before clearing the rows and refetching page 1, so the next response
     * counts as the first page and pull-up starts from page 2 again.
     */
    private void notifyData() {
        isFirst=true;
        isMore=false;
        page_index = 1;
        dataList.clear();
        adapter.setList(dataList);
        initData();
    }
    @Override
    public void initData() {
        requestServiceList();
    }
    /**
     * Asks the server for one message's detail. On code 200 it sets the bean's read_status to 1
     * and hides the given dot image; offline it does nothing, and errors are only logged.
     */
    public void isShowDot(final ServiceMessageInfo.ServiceMessageBean bean, final ImageView imageView){
        Map<String, String> params = API.getParamsUser();
        params.put("message_id",bean.id);
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            ZmStringRequest zmStringRequest = new ZmStringRequest(API.Message_GetInfo,params, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    AtyUtils.i("lzw",s+"^^^");
                    MessageDetailInfo messageDetailInfo = JSON.parseObject(s, MessageDetailInfo.class);
                    if (messageDetailInfo.code==200){
                        bean.read_status="1";
                        imageView.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    AtyUtils.i("消息详情",volleyError.toString());
                }
            });
            ZmNetUtils.request(zmStringRequest);
        }
    }
    private void requestServiceList() {
        if (ZmNetUtils.isNetworkConnect(mActivity)) {
            Map<String, String> params = API.getParamsUser();
            // Each call sends the current page_index with a fixed page size of 10 and message type
            // 2.
            params.put("page_index", page_index + "");
            params.put("page_size", "10");
            params.put("type", "2");
            ZmStringRequest zmStringRequest = new ZmStringRequest(API.Message_GetList,params, new Response.Listener<String>() {
                @Override
                public void onResponse(String s) {
                    ServiceMessageInfo serviceMessageInfo = JSON.parseObject(s, ServiceMessageInfo.class);
                    // Stops the spinner before checking the code, so a failed or empty response
                    // still ends the refresh.
                    AtyUtils.stopRefresh(mPullToRefreshScrollView);
                    if (serviceMessageInfo.code == 200) {
                        // Only a non-empty page sets isMore; a page with fewer than 10 rows still
                        // sets it, so the next pull-up fetches one more page, and if that page is
                        // empty isMore stays false.
                        if (serviceMessageInfo.data != null && serviceMessageInfo.data.size() > 0) {
                            isMore = true;
                            dataList.addAll(serviceMessageInfo.data);
                            AtyUtils.i("dataList", "" + dataList.size());
                            adapter.setList(dataList);
                            if(isFirst){
                                isFirst=false;
                                // Scrolls to the top 500 ms later, after the adapter has been
                                // given the new rows.
                                mScrollView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mScrollView.scrollTo(0,0);
                                    }
                                },500);
                            }   
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    AtyUtils.stopRefresh(mPullToRefreshScrollView);
                }
            });
            ZmNetUtils.request(zmStringRequest);
        } else {
            // Offline, the spinner is stopped and no request is made.
            AtyUtils.stopRefresh(mPullToRefreshScrollView);
            ZmNetUtils.setNetworkConnect(mActivity);
        }
    }

    /**
     * Gathers the ids of rows whose viewsee is true and sends them to Message_Delete. With no
     * rows, or with nothing picked, it returns to the browsing state without a request.
     */
    public void deleteItemData(){
        List<ServiceMessageInfo.ServiceMessageBean> serviceMessageBeans = adapter.serviceMessageBeans;
        if (serviceMessageBeans.size()==0){
            if(target != null){
                target.setText("编辑");
            }
            NongLianBangApp.isDelete=!NongLianBangApp.isDelete;
            adapter.notifyDataSetChanged();
        }else{
            String ids="";
            List<Integer> is=new ArrayList<>();
            // Walks backwards, so ids come out in reverse list order: picked rows at index 1 (id
            // 7) and index 3 (id 9) build "9,7,".
            for (int i=serviceMessageBeans.size()-1;i>=0;i--){
                if(serviceMessageBeans.get(i).viewsee){
                    is.add(i);
                    ids += serviceMessageBeans.get(i).id+",";
                }
            }
            if(ids.length()>0){
                // Drops the trailing comma. Several ids are then wrapped in commas, giving
                // ",9,7,", while a single id stays bare, e.g. "7".
                ids = ids.substring(0, ids.length() - 1);

                HashMap<String, String> map = (HashMap<String, String>) API.getParamsUser();
                if(ids.contains(",")) {
                    ids = "," + ids + ",";
                }
                map.put("message_id",ids);
                if (ZmNetUtils.isNetworkConnect(mActivity)) {
                    ZmStringRequest zmStringRequest = new ZmStringRequest(API.Message_Delete,map, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            AtyUtils.i("lzw",s+"^^^");
                            UserInfo messageDetailInfo = JSON.parseObject(s, UserInfo.class);
                            // On success it leaves the selecting state and reloads from page 1 so
                            // deleted rows disappear; on any other code the screen stays in the
                            // selecting state.
                            if (messageDetailInfo.code==200){
                                NongLianBangApp.isDelete = !NongLianBangApp.isDelete;
                                if(target != null){
                                    target.setText("编辑");
                                }
                                notifyData();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            AtyUtils.i("消息详情",volleyError.toString());
                        }
                    });
                    ZmNetUtils.request(zmStringRequest);
                }
            }else{
                if(target != null){
                    target.setText("编辑");
                }
                NongLianBangApp.isDelete = !NongLianBangApp.isDelete;
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Stamps the current date and time, abbreviated, on the pull-down header only (the true,
        // false arguments), then reloads.
        String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        mPullToRefreshScrollView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel("上次刷新时间:" + label);
        notifyData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        String label = DateUtils.formatDateTime(mActivity, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        mPullToRefreshScrollView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上次加载时间:" + label);
        // Clearing isMore before the request blocks repeated page loads until this one returns
        // rows; without rows the spinner is simply stopped.
        if (isMore) {
            isMore = false;
            page_index++;
            requestServiceList();
        } else {
            AtyUtils.stopRefresh(mPullToRefreshScrollView);
        }
    }
}
