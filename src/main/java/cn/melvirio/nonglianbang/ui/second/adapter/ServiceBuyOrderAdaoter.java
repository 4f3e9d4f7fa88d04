/*
 * Binds each service purchase order in a list to a row view. getView fills the publish time,
 * category, name, quantity, remark and price lines. It then branches on the order's status code to
 * pick the status label, the price wording and which of two action tabs appear. Both tabs carry
 * the row's order bean as their tag and share one click listener handed in by the caller, so a tap
 * can be traced back to its order. setdata swaps in a new list and triggers a redraw.
 */
package cn.melvirio.nonglianbang.ui.second.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.second.bean.ServiceBuyOrderBean;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.utils.ViewHolder;

import java.util.List;

/**
 * List adapter for purchase orders: getView reads the order at the given position from list and
 * writes its fields into a reused or newly inflated row.
 */
public class ServiceBuyOrderAdaoter extends MyBaseAdapter1 {
    /**
     * Orders shown, indexed by row position; setdata replaces the whole list.
     */
    private List<ServiceBuyOrderBean> list;
    /**
     * One handler attached to both tabs of every row at bind time; it is null until
     * setOnClickListener is called.
     */
    private View.OnClickListener onClickListener;

    /**
     * Keeps its own reference to the list as well as passing it to the superclass, and getView
     * reads from this field.
     */
    public ServiceBuyOrderAdaoter(Context context, List<ServiceBuyOrderBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives non-null and is refilled in place, so nothing below may assume
        // its views start empty.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_service_buy, null);
        }
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_order_state = ViewHolder.get(convertView, R.id.tv_order_state);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_num = ViewHolder.get(convertView, R.id.tv_num);
        TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
        TextView tv_category = ViewHolder.get(convertView, R.id.tv_category);
        TextView tv_remark = ViewHolder.get(convertView, R.id.tv_remark);

        TextView tv_tab1 = ViewHolder.get(convertView, R.id.tv_tab1);
        TextView tv_tab2 = ViewHolder.get(convertView, R.id.tv_tab2);
        // Hide both tabs before branching, because a recycled row may still show tabs from another
        // order's state and some statuses, such as 4, show none.
        tv_tab1.setVisibility(View.GONE);
        tv_tab2.setVisibility(View.GONE);

        // status, and is_comment_buy for status 6, are compared with equals below, so they must be
        // non-null when their branch is reached.
        ServiceBuyOrderBean orderBean = list.get(position);
        String orderState = orderBean.status;
        String is_comment_buy = orderBean.is_comment_buy;
        String is_comment_sale = orderBean.is_comment_sale;
        tv_time.setText("发布时间：" + AtyUtils.getFormatData2(list.get(position).add_time));//发布时间
        tv_category.setText(SpannableStringUtils.getBuilder("商品种类：")
                .append(list.get(position).goods_category)
                .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                .create());
        tv_name.setText(SpannableStringUtils.getBuilder("商品名称：")
                .append(list.get(position).goods_name)
                .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                .create());
        // Commas are stripped from the unit names and only the first remaining character is used
        // as the unit. For example, "箱,件" becomes "箱件", and a count of 5 shows as "5箱".
        String unit = list.get(position).unit_category_names.replaceAll(",", "");
        // When no unit remains, tv_num is not written at all, so substring(0, 1) below never sees
        // an empty string.
        if (!TextUtils.isEmpty(unit)) {
            tv_num.setText(SpannableStringUtils.getBuilder("商品数量：")
                    .append(list.get(position).count + unit.substring(0, 1))
                    .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                    .create());
        }
        tv_remark.setText(SpannableStringUtils.getBuilder("留言备注：")
                .append(list.get(position).message)
                .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                .create());
        // A status outside "1" to "7" matches no branch, which leaves the status label and price
        // line as they were and both tabs hidden.
        if (orderState.equals("1")) {// 1待报价 2待确认 3待支付 4待发货 5待收货 6待评价 7已完成
            tv_order_state.setText("待报价");
            tv_tab1.setText("取消订单");
            tv_tab1.setVisibility(View.VISIBLE);
            tv_tab1.setOnClickListener(onClickListener);
            tv_tab1.setTextColor(context.getResources().getColor(R.color.colorBlack));
            tv_tab1.setBackgroundResource(R.drawable.shape_solid_gray_tranparent_5dp);
            // Before a quote exists, the price line shows only its label with an empty value.
            tv_price.setText(SpannableStringUtils.getBuilder("参考价格：")
                    .append("")
                    .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                    .create());
        } else if (orderState.equals("2")) {
            tv_order_state.setText("待确认");
            tv_tab1.setText("取消订单");
            tv_tab1.setVisibility(View.VISIBLE);
            tv_tab1.setTextColor(context.getResources().getColor(R.color.colorBlack));
            tv_tab1.setBackgroundResource(R.drawable.shape_solid_gray_tranparent_5dp);
            // tab2 is styled as the primary action (white text on the theme background), while
            // tab1 is secondary (black on gray).
            tv_tab2.setText("立即确认");
            tv_tab2.setVisibility(View.VISIBLE);
            tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
            tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
            tv_price.setText(SpannableStringUtils.getBuilder("参考价格：")
                    .append("")
                    .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                    .create());
        } else if (orderState.equals("3")) {
            // From this status on, the price line shows comfirm_price. Math.min keeps the unit
            // substring in range when unit is empty, so a price of 120 with no unit shows as
            // "120/".
            tv_order_state.setText("待支付");
            tv_tab1.setText("取消订单");
            tv_tab1.setVisibility(View.VISIBLE);
            tv_tab1.setTextColor(context.getResources().getColor(R.color.colorBlack));
            tv_tab1.setBackgroundResource(R.drawable.shape_solid_gray_tranparent_5dp);
            tv_tab2.setText("立即支付");
            tv_tab2.setVisibility(View.VISIBLE);
            tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
            tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
            // The first character of the unit, if there is one, follows the paid price here and
            // in every later branch that shows the paid price.
            tv_price.setText(SpannableStringUtils.getBuilder("支付价格：")
                    .append(list.get(position).comfirm_price + "/" + unit.substring(0, Math.min(1, unit.length())))
                    .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                    .create());
        } else if (orderState.equals("4")) {
            // Status 4 offers no action, so both tabs stay hidden from the reset above.
            tv_order_state.setText("待发货");
            tv_price.setText(SpannableStringUtils.getBuilder("支付价格：")
                    .append(list.get(position).comfirm_price + "/" + unit.substring(0, Math.min(1, unit.length())))
                    .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                    .create());
        } else if (orderState.equals("5")) {
            tv_order_state.setText("待收货");
            // Only the primary tab appears here; tab1 stays hidden.
            tv_tab2.setText("确认收货");
            tv_tab2.setVisibility(View.VISIBLE);
            tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
            tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
            tv_price.setText(SpannableStringUtils.getBuilder("支付价格：")
                    .append(list.get(position).comfirm_price + "/" + unit.substring(0, Math.min(1, unit.length())))
                    .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                    .create());
        } else if (orderState.equals("6")) {
            // Status 6 splits on the buyer's comment flag. "1" makes the row read completed with
            // no action, and any other value offers the evaluate tab instead.
            if (is_comment_buy.equals("1")) {
                tv_order_state.setText("已完成");
                tv_tab2.setVisibility(View.GONE);
                tv_price.setText(SpannableStringUtils.getBuilder("支付价格：")
                        .append(list.get(position).comfirm_price + "/" + unit.substring(0, Math.min(1, unit.length())))
                        .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                        .create());
            } else {
                tv_order_state.setText("待评价");
                tv_tab2.setText("立即评价");
                tv_tab2.setVisibility(View.VISIBLE);
                tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
                tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
                tv_price.setText(SpannableStringUtils.getBuilder("支付价格：")
                        .append(list.get(position).comfirm_price + "/" + unit.substring(0, Math.min(1, unit.length())))
                        .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                        .create());
            }
        } else if (orderState.equals("7")) {
            tv_order_state.setText("已完成");
            tv_price.setText(SpannableStringUtils.getBuilder("支付价格：")
                    .append(list.get(position).comfirm_price + "/" + unit.substring(0, Math.min(1, unit.length())))
                    .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                    .create());
        }
        // Tag and listener are set on both tabs on every bind, even when hidden, so one listener
        // serves every row and recovers the order from getTag. The action is not stored; only the
        // tab's id and text distinguish it.
        tv_tab1.setTag(orderBean);
        tv_tab1.setOnClickListener(onClickListener);
        tv_tab2.setTag(orderBean);
        tv_tab2.setOnClickListener(onClickListener);
        return convertView;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    /**
     * The listener is read when each row binds, so rows already on screen keep the previous one
     * until they are bound again.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Replaces the list getView reads and calls notifyDataSetChanged so visible rows rebind; the
     * list given to the superclass constructor is not reassigned here.
     */
    public void setdata(List<ServiceBuyOrderBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }
}
