/*
 * Shows the signed-in user's collected goods as a pull-to-refresh list, paged by pageindex, and
 * lets the user remove an item from it. The adapter reports a cancel tap through MyCollectCanel.
 * That method confirms in a dialog, posts the item's data_id, and reloads the list from the server
 * when the reply's code is 200. The static int_type flag asks for a reload from outside: the next
 * onResume reloads once and clears it.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.view.View;
import android.widget.AdapterView;

import cn.melvirio.nonglianbang.adapter.MyCollectGoodsAdapter2;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.Bean;
import cn.melvirio.nonglianbang.bean.MyCollectGoods;
import cn.melvirio.nonglianbang.dialog.DefaultHintDialog;
import cn.melvirio.nonglianbang.listener.HintDialogListener;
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

public class MyCollectFragment2 extends RefreshListViewFragment<MyCollectGoods.DataBean> implements MyCollectGoodsAdapter2.OnMyCollectCanelListener {

    /**
     * When true, the next onResume reloads the list and resets the flag. Because it is static, all
     * instances share it, and only the first to resume performs the refresh.
     */
    public static boolean int_type;

    @Override
    public ZmAdapter<MyCollectGoods.DataBean> setAdapter() {
        // Registers this fragment as the cancel listener, so taps on an item's cancel control
        // reach MyCollectCanel.
        MyCollectGoodsAdapter2 myCollectGoodsAdapter=new MyCollectGoodsAdapter2(mActivity,dataList);
        myCollectGoodsAdapter.setOnMyCollectCanelListener(this);
        return myCollectGoodsAdapter;
    }

    @Override
    protected void initListener() {
        super.initListener();
        getListView().setDividerHeight(0);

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
        return "暂无任何收藏信息";
    }

    @Override
    public CharSequence setAllDataMsg() {
        return "已加载全部收藏信息";
    }

    @Override
    public boolean isShowToast() {
        return false;
    }

    @Override
    public String setUrl() {
        return "http://farmapp.example/appws.asmx/GetMyCollList";
    }

    @Override
    public Map<String, String> setParams() {
        return API.getParamsUserList(pageindex);
    }

    @Override
    public List<MyCollectGoods.DataBean> filterResponse(String response) {
        MyCollectGoods myCollectGoods= JSON.parseObject(response,MyCollectGoods.class);
        if(myCollectGoods.code==200){
            if(myCollectGoods.data != null && myCollectGoods.data.size()>0){
                return myCollectGoods.data;
            }
        }
        return null;
    }

    /**
     * Item taps have no action in this list.
     */
    @Override
    public void onItemClick(PullToRefreshListView refreshView, AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void MyCollectCanel(final MyCollectGoods.DataBean t) {
        // Nothing is sent until the user confirms; the cancel button of the dialog does nothing.
        new DefaultHintDialog(getActivity()).showHintDialog("确定取消该收藏吗？", new HintDialogListener() {
            @Override
            public void clickConfirmButton() {
                if (ZmNetUtils.isNetworkConnect(mActivity)) {
                    showLoading("正在取消该收藏，请稍后...");
                    Map<String, String> params = API.getParamsUser();
                    // The server identifies the item by data_id, sent as text, so 57 is sent as
                    // "57".
                    params.put("id", t.data_id+"");
                    ZmNetUtils.request(new ZmStringRequest("http://farmapp.example/appws.asmx/Goods_AddColect", params, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            dismissLoading();
                            AtyUtils.i("取消该收藏", response);
                            Bean bean = JSON.parseObject(response, Bean.class);
                            // The server's message is shown whatever the code, so failures
                            // reported in the body still reach the user.
                            AtyUtils.showShort(mActivity, bean.message, false);
                            // Only success reloads. The removed item disappears because the list
                            // is fetched again, not because dataList is edited locally.
                            if (bean.code == 200) {
                                onRefresh(getPullToRefreshListView());
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP errors hide the loader and show a fixed failure
                            // toast, leaving the list unchanged.
                            dismissLoading();
                            AtyUtils.i("取消该收藏", error.toString());
                            AtyUtils.showShort(mActivity, "取消该收藏失败，请稍后再试！", false);
                        }
                    }));
                } else {
                    ZmNetUtils.setNetworkConnect(mActivity);
                }
            }

            @Override
            public void clickCancelButton() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing before refreshing means one request to reload gives a single reload, even if
        // onResume runs again later.
        if(int_type){
            int_type=false;
            onRefresh(getPullToRefreshListView());
        }
    }
}
