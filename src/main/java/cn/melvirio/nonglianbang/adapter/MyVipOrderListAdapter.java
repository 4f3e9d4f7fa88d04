/*
 * Binds each VIP order to a list row: the status code picks the status label and which of the
 * cancel/refund and pay/confirm buttons are shown, and taps go either to a listener set by the
 * host or to the order details screen. init first resets the reused views (status text cleared,
 * both buttons hidden) and then fills them from the order, so a recycled row never keeps the
 * previous order's buttons. The button handlers read the order's status again at tap time, so one
 * cancel view serves both cancelling an unpaid order and requesting a refund for one awaiting
 * shipment. setList replaces the data and redraws at once.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.bean.MyVipOrderList;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyVipOrderDetailsActivity;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;

import java.util.List;

public class MyVipOrderListAdapter extends ZmAdapter<MyVipOrderList.DataBean> {

    /**
     * Host callback for order actions; while it is null, taps on the cancel and action buttons do
     * nothing.
     */
    private OnMyVipOrderListListener onMyVipOrderListListener;

    public MyVipOrderListAdapter(Context mContext, List<MyVipOrderList.DataBean> itemList) {
        super(mContext, itemList);
    }

    /**
     * Hands the new list to the base adapter, then notifies so the list redraws without the caller
     * doing it.
     */
    @Override
    public void setList(List<MyVipOrderList.DataBean> itemList) {
        super.setList(itemList);
        this.notifyDataSetChanged();
    }

    @Override
    public int setLayout() {
        return R.layout.item_my_vip_order_list;
    }

    @Override
    public void init(ZmHolder zmHolder, final MyVipOrderList.DataBean t, int position) {
        TextView tv_order_number = zmHolder.getView(R.id.tv_order_number);
        TextView tv_order_status = zmHolder.getView(R.id.tv_order_status);
        // Cleared before the status branches run, because a status outside the handled codes (for
        // example "4") sets no label and would otherwise keep the label of the order this row
        // showed before.
        tv_order_status.setText(null);
        ImageView iv_goods_img = zmHolder.getView(R.id.iv_goods_img);
        TextView tv_goods_name = zmHolder.getView(R.id.tv_goods_name);
        TextView tv_goods_price = zmHolder.getView(R.id.tv_goods_price);
        TextView tv_order_price = zmHolder.getView(R.id.tv_order_price);
        TextView tv_order_time = zmHolder.getView(R.id.tv_order_time);
        TextView tv_order_cancel = zmHolder.getView(R.id.tv_order_cancel);
        // Both buttons start hidden. Only status "1" shows both, "2" shows only the cancel view as
        // a refund request, and "3" shows only the action button as confirm receipt.
        tv_order_cancel.setVisibility(View.GONE);
        TextView tv_order_button = zmHolder.getView(R.id.tv_order_button);
        tv_order_button.setText(null);
        tv_order_button.setVisibility(View.GONE);
        if (t != null) {
            tv_order_number.setText("订单号：" + t.OrderNum);
            if (TextUtils.equals(t.Status, "-3")) {// 退款完成
                tv_order_status.setText("已退款");
            } else if (TextUtils.equals(t.Status, "-2")) {// 申请退款
                tv_order_status.setText("退款中");
            } else if (TextUtils.equals(t.Status, "-1")) {// 已取消
                tv_order_status.setText("已取消");
            } else if (TextUtils.equals(t.Status, "1")) {// 待付款
                tv_order_status.setText("待付款");
                tv_order_cancel.setText("取消订单");
                tv_order_cancel.setVisibility(View.VISIBLE);
                tv_order_button.setText("立即支付");
                tv_order_button.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(t.Status, "2")) {// 待发货
                tv_order_status.setText("待发货");
                tv_order_cancel.setText("申请退款");
                tv_order_cancel.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(t.Status, "3")) {// 待收货
                tv_order_status.setText("待收货");
                tv_order_button.setText("确认收货");
                tv_order_button.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(t.Status, "5")) {// 已完成
                tv_order_status.setText("已完成");
            }
            // The view's tag holds the image URL last loaded into it, so rebinding the same order
            // skips a reload, while a new URL or a recycled row showing another order starts a
            // fresh load.
            if (!TextUtils.equals((String) iv_goods_img.getTag(), t.GoodsImg)) {
                iv_goods_img.setTag(t.GoodsImg);
                NongLianBangApp.imageLoader.loadImage(t.GoodsImg, iv_goods_img);
            }
            tv_goods_name.setText(t.GoodsName);
            tv_goods_price.setText("¥" + AtyUtils.get2Point(t.Money));
            // The prefix is 小计 (subtotal) for unpaid ("1") or cancelled ("-1") orders and 实付
            // (paid) for every other status. For example, status "2" reads 实付：¥ followed by Money
            // as formatted by AtyUtils.get2Point.
            tv_order_price.setText(SpannableStringUtils.getBuilder(
                    TextUtils.equals(t.Status, "1") || TextUtils.equals(t.Status, "-1") ? "小计：" : "实付：")
                    .append("¥ " + AtyUtils.get2Point(t.Money)).setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTheme))
                    .create());
            tv_order_time.setText(t.AddTime);
            // The cancel view is visible only for statuses "1" and "2", so status "1" cancels the
            // order and any other status that reaches here asks for a refund.
            tv_order_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMyVipOrderListListener != null) {
                        if (TextUtils.equals(t.Status, "1")) {
                            onMyVipOrderListListener.cancelOrder(t.Id);
                        } else {
                            onMyVipOrderListListener.refundOrder(t.Id);
                        }
                    }
                }
            });
            // Status "1" pays with the id, order number and amount, and status "3" confirms
            // receipt. Any other status does nothing, which matches the cases where this button is
            // shown.
            tv_order_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMyVipOrderListListener != null) {
                        if (TextUtils.equals(t.Status, "1")) {
                            onMyVipOrderListListener.payOrder(t.Id, t.OrderNum, t.Money);
                        } else if (TextUtils.equals(t.Status, "3")) {
                            onMyVipOrderListListener.confirmOrder(t.Id);
                        }
                    }
                }
            });
            // Tapping anywhere else in the row opens the details screen, passing the order id and
            // the raw status code as the extras "order_id" and "status".
            zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, MyVipOrderDetailsActivity.class)
                            .putExtra("order_id", t.Id)
                            .putExtra("status", t.Status));
                }
            });
        }
    }

    /**
     * The click handlers read this field at tap time, so replacing it also changes where taps from
     * rows that are already bound are sent.
     */
    public void setOnMyVipOrderListListener(OnMyVipOrderListListener onMyVipOrderListListener) {
        this.onMyVipOrderListListener = onMyVipOrderListListener;
    }

    /**
     * Every callback receives the order Id; payOrder also gets OrderNum and Money.
     */
    public interface OnMyVipOrderListListener {
        void refundOrder(String order_id);

        void cancelOrder(String order_id);

        void confirmOrder(String order_id);

        void payOrder(String order_id, String order_num, double order_money);
    }
}
