/*
 * Fills rows of a list with the user's goods orders (ShopGoodsOrcerBean), using the
 * item_order_shop_goods layout. Each row shows the order time, shop name and goods count, plus a
 * nested list of the order's goods drawn by GoodAdapter. order.status picks the state label, which
 * of the buttons tv_tab1 and tv_tab2 appear, and whether the price line reads 需付 or 实付. Both
 * buttons carry the order as a tag and report to one listener set through setOnClickListener.
 * Tapping the row itself opens UserGoodsOrderDetailActivity with the order id.
 */
package cn.melvirio.nonglianbang.ui.second.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.second.activity.UserGoodsOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.bean.ShopGoodsOrcerBean;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.utils.ViewHolder;
import cn.melvirio.nonglianbang.widget.NoScrollListView;

import java.util.List;

public class UserGoodsAdapter extends MyBaseAdapter1 {
    /**
     * Read during binding and again when a row is tapped, so a tap resolves against whatever list
     * setdata last installed.
     */
    private List<ShopGoodsOrcerBean> list;
    /**
     * Used for colour resources, for the nested GoodAdapter and to start the detail activity.
     */
    private Context context;
    private View.OnClickListener onClickListener;

    public UserGoodsAdapter(Context context, List<ShopGoodsOrcerBean> list) {
        super(context, list);
        this.list = list;
        this.context = context;
    }


    /**
     * position is final because the row's anonymous click listener captures it.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_shop_goods, null);
        }
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_order_state = ViewHolder.get(convertView, R.id.tv_order_type);
        TextView tv_store_name = ViewHolder.get(convertView, R.id.tv_store_name);
        TextView tv_goods_num = ViewHolder.get(convertView, R.id.tv_goods_num);
        TextView tv_pay_price = ViewHolder.get(convertView, R.id.tv_price);
        TextView tv_tab1 = ViewHolder.get(convertView, R.id.tv_tab1);
        // Both buttons are hidden on every bind, so a recycled row shows only the buttons its
        // current status turns back on.
        tv_tab1.setVisibility(View.GONE);
        TextView tv_tab2 = ViewHolder.get(convertView, R.id.tv_tab2);
        tv_tab2.setVisibility(View.GONE);
        NoScrollListView listview = ViewHolder.get(convertView, R.id.listview);
        ShopGoodsOrcerBean orderBean = list.get(position);
        String orderState = orderBean.order.status;
        tv_time.setText(list.get(position).order.add_time);
        tv_store_name.setText(list.get(position).order.shop_name);
        // The count is the number of entries in goods; for example, three entries give 共3件商品.
        tv_goods_num.setText("共" + orderBean.goods.size() + "件商品");
        // A new GoodAdapter over this order's goods is created on every bind, including when the
        // row is recycled.
        listview.setAdapter(new GoodAdapter(context, orderBean.goods));

        // Status 1 is the only state that shows both buttons: 取消订单 in black on a grey outline, and
        // 立即支付 in white on the theme shape.
        if (orderState.equals("1")) {
            tv_order_state.setText("待付款");
            tv_tab1.setText("取消订单");
            tv_tab1.setVisibility(View.VISIBLE);
            tv_tab1.setTextColor(context.getResources().getColor(R.color.colorBlack));
            tv_tab1.setBackgroundResource(R.drawable.shape_solid_gray_tranparent_5dp);
            tv_tab2.setText("立即支付");
            tv_tab2.setVisibility(View.VISIBLE);
            tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
            tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);

            // The amount due depends on an exact string compare. A discount of "0.00" shows
            // y_pay_amount, while any other text, including "0" or "0.0", shows s_pay_amount.
            // Either amount is appended without a ¥ prefix.
            if (list.get(position).order.intergral_discount_amount.equals("0.00")) {
                tv_pay_price.setText(SpannableStringUtils.getBuilder("需付：")
                        .append(list.get(position).order.y_pay_amount)
                        .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                        .create());
            } else {
                tv_pay_price.setText(SpannableStringUtils.getBuilder("需付：")
                        .append(list.get(position).order.s_pay_amount)
                        .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                        .create());
            }


        } else if (orderState.equals("2")) {
            // Statuses 2 and 5 show only the label and the paid amount, with both buttons left
            // hidden.
            tv_order_state.setText("待发货");
            tv_pay_price.setText(SpannableStringUtils.getBuilder("实付：")
                    .append("¥ " +list.get(position).order.s_pay_amount)
                    .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                    .create());

        } else if (orderState.equals("3")) {
            // Statuses 3 and 4 show only tv_tab2 (确认收货 or 去评价) next to the paid amount.
            tv_order_state.setText("待收货");
            tv_tab2.setText("确认收货");
            tv_tab2.setVisibility(View.VISIBLE);
            tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
            tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
            tv_pay_price.setText(SpannableStringUtils.getBuilder("实付：")
                    .append("¥ " + list.get(position).order.s_pay_amount)
                    .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                    .create());

        } else if (orderState.equals("4")) {
            tv_order_state.setText("待评价");
            tv_tab2.setText("去评价");
            tv_tab2.setVisibility(View.VISIBLE);
            tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
            tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
            tv_pay_price.setText(SpannableStringUtils.getBuilder("实付：")
                    .append("¥ " + list.get(position).order.s_pay_amount)
                    .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                    .create());

        } else if (orderState.equals("5")) {
            tv_order_state.setText("已完成");
            tv_pay_price.setText(SpannableStringUtils.getBuilder("实付：")
                    .append("¥ " +list.get(position).order.s_pay_amount)
                    .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                    .create());
        }
        // Both buttons get the order as a tag and the shared listener, even when hidden, so the
        // listener must use the tag and the button's text or id to tell the actions apart.
        tv_tab1.setTag(orderBean);
        tv_tab1.setOnClickListener(onClickListener);
        tv_tab2.setTag(orderBean);
        tv_tab2.setOnClickListener(onClickListener);
        // Each bind replaces the row's previous click listener. The listener looks up
        // list.get(position) when tapped rather than when bound, and passes order.id under the
        // extra key orderId.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, UserGoodsOrderDetailActivity.class).putExtra("orderId", list.get(position).order.id));
            }
        });
        return convertView;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * notifyDataSetChanged makes the list view rebind visible rows from the new list. The row
     * listeners also read this field at tap time.
     */
    public void setdata(List<ShopGoodsOrcerBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
