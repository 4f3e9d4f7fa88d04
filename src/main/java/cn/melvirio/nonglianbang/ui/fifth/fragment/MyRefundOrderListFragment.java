/*
 * Shows refund orders page by page in a pull-to-refresh list built on a generic base fragment.
 * setUrl and setParams describe each page request, filterResponse turns the raw JSON reply into
 * DataBean items, and setAdapter renders the items held in dataList. Each row shows the order
 * time, a status label and a nested goods list. The row's button opens the refund details screen
 * for that order.
 */
package cn.melvirio.nonglianbang.ui.fifth.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.adapter.RechargeOrderGoodsListAdapter;
import cn.melvirio.nonglianbang.adapter.ZmAdapter;
import cn.melvirio.nonglianbang.adapter.ZmHolder;
import cn.melvirio.nonglianbang.base.RefreshListViewFragment;
import cn.melvirio.nonglianbang.bean.MyRefundOrderList;
import cn.melvirio.nonglianbang.net.API;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyRefundOrderDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

public class MyRefundOrderListFragment extends RefreshListViewFragment<MyRefundOrderList.DataBean> {

    @Override
    public ZmAdapter<MyRefundOrderList.DataBean> setAdapter() {
        // Rows are rendered from dataList, the list the base fragment holds. setLayout supplies
        // the row layout and init binds one order to it.
        return new ZmAdapter<MyRefundOrderList.DataBean>(mActivity, dataList) {

            @Override
            public int setLayout() {
                return R.layout.item_my_refund_order_list;
            }

            @Override
            public void init(ZmHolder holder, final MyRefundOrderList.DataBean dataBean, int position) {
                TextView tv_order_time = (TextView) holder.getView(R.id.tv_order_time);
                TextView tv_order_status = (TextView) holder.getView(R.id.tv_order_status);
                TextView tv_order_button = (TextView) holder.getView(R.id.tv_order_button);
                ListView lv_goods = (ListView) holder.getView(R.id.lv_goods);
                if (dataBean != null) {
                    tv_order_time.setText(dataBean.AddTime);
                    // Status values 1, 2 and 3 map to the three refund stages. Any other value
                    // sets no text, so the label keeps whatever the reused row view showed before.
                    switch (dataBean.Status) {
                        case 1:
                            tv_order_status.setText("待审核");
                            break;
                        case 2:
                            tv_order_status.setText("退款中");
                            break;
                        case 3:
                            tv_order_status.setText("已退款");
                            break;
                    }
                    // A new goods adapter is attached on every bind, so the nested list shows only
                    // this order's GoodsList and never a previous row's goods.
                    lv_goods.setAdapter(new RechargeOrderGoodsListAdapter(mContext, dataBean.GoodsList));
                    tv_order_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // dataBean is final so this anonymous listener can capture it. The
                            // details screen receives the order id under the "order_id" extra.
                            MyRefundOrderListFragment.this.startActivity(new Intent(MyRefundOrderListFragment.this.mActivity, MyRefundOrderDetailsActivity.class).putExtra("order_id", dataBean.OrderId));
                        }
                    });
                }
            }

        };
    }

    @Override
    protected void initListener() {
        // ListView分割线
        int color = getActivity().getResources().getColor(R.color.colorBgLighterGray);
        // 8 dp is converted to pixels for the divider height. This gives a gray gap of the same
        // physical size between order cards on the white list background.
        int padding = AtyUtils.dip2px(getActivity(), 8);
        getListView().setBackgroundColor(Color.WHITE);
        getListView().setDivider(new ColorDrawable(color));
        getListView().setDividerHeight(padding);
        // Header and footer get no divider, so the gap appears only between orders.
        getListView().setHeaderDividersEnabled(false);
        getListView().setFooterDividersEnabled(false);
        super.initListener();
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
        return null;
    }

    @Override
    public CharSequence setAllDataMsg() {
        return null;
    }

    @Override
    public boolean isShowToast() {
        return false;
    }

    @Override
    public String setUrl() {
        return "http://api.farmshop.example/ScoreService.asmx/GetRefundList";
    }

    @Override
    public Map<String, String> setParams() {
        // pageindex picks which page of refund orders the request asks for.
        Map<String, String> params = API.getParamsUserList(pageindex);
        return params;
    }

    @Override
    public List<MyRefundOrderList.DataBean> filterResponse(String result) {
        MyRefundOrderList refundOrderListBean = JSON.parseObject(result, MyRefundOrderList.class);
        // A reply counts only with code 200 and a non-empty data list. For example, code 200 with
        // zero items still falls through to return null.
        if (refundOrderListBean.code == 200 && refundOrderListBean.data != null && refundOrderListBean.data.size() > 0) {
            return refundOrderListBean.data;
        }
        return null;
    }

    @Override
    public void onItemClick(PullToRefreshListView parent, AdapterView<?> view, View v, int position, long id) {

    }
}
