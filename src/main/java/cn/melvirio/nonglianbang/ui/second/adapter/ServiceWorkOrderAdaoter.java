/*
 * Binds each service work order in a list to a row view. getView writes the publish time, three
 * category fields, the settlement method and the work period, then branches on the status code.
 * That branch sets only the status label and which of two action tabs appear; unlike the purchase
 * rows, no text line depends on status. Both tabs carry the row's bean as tag and share one
 * caller-supplied click listener, and setdata swaps the list and redraws.
 */
package cn.melvirio.nonglianbang.ui.second.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.second.bean.ServiceWorkOrderBean;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.utils.ViewHolder;

import java.util.List;

/**
 * List adapter for work orders: getView reads the order at the given position from list and fills
 * a reused or newly inflated row.
 */
public class ServiceWorkOrderAdaoter extends MyBaseAdapter1 {
    /**
     * Orders indexed by row position; setdata replaces the whole list.
     */
    private List<ServiceWorkOrderBean> list;
    /**
     * One handler for both tabs of every row; it is null until setOnClickListener is called.
     */
    private View.OnClickListener onClickListener;

    public ServiceWorkOrderAdaoter(Context context, List<ServiceWorkOrderBean> list) {
        super(context, list);
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows arrive non-null and are refilled in place.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_service_work, null);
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
        // Reset both tabs so a recycled row does not keep tabs from another order; statuses 4 and
        // 7 rely on this to show none.
        tv_tab1.setVisibility(View.GONE);
        tv_tab2.setVisibility(View.GONE);

        // status, and buy_comment for status 6, are compared with equals, so they must be non-null
        // when reached.
        ServiceWorkOrderBean orderBean = list.get(position);
        String orderState = orderBean.status;
        String buy_comment_state = orderBean.buy_comment;
        String sale_comment = orderBean.sale_comment;
        tv_time.setText("发布时间：" + AtyUtils.getFormatData2(list.get(position).add_time));//发布时间
        tv_name.setText(SpannableStringUtils.getBuilder("农活分类：")
                .append(list.get(position).category_zw)
                .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                .create());
        tv_category.setText(SpannableStringUtils.getBuilder("干什么活：")
                .append(list.get(position).category_lx)
                .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                .create());
        // The view ids read like price and quantity fields, but here tv_price shows category_xm
        // under the requirements label and tv_num shows category_jd under the settlement label.
        tv_price.setText(SpannableStringUtils.getBuilder("具体要求：")
                .append(list.get(position).category_xm)
                .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                .create());
        tv_num.setText(SpannableStringUtils.getBuilder("结算方式：")
                .append(list.get(position).category_jd)
                .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                .create());
        // The work period is begin_time and end_time, each formatted by AtyUtils.getFormatData and
        // joined by a hyphen.
        tv_remark.setText(SpannableStringUtils.getBuilder("作业时间：")
                .append(AtyUtils.getFormatData(list.get(position).begin_time) + "-" + AtyUtils.getFormatData(list.get(position).end_time))
                .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                .create());
        // A status outside "1" to "7" leaves the status label as the recycled row had it, with
        // both tabs hidden.
        if (orderState.equals("1")) {// 1待报价 2待确认 3待支付 4待作业 5待完成 6待评价 7已完成
            tv_order_state.setText("待报价");
            tv_tab1.setText("取消订单");
            tv_tab1.setVisibility(View.VISIBLE);
            tv_tab1.setTextColor(context.getResources().getColor(R.color.colorBlack));
            tv_tab1.setBackgroundResource(R.drawable.shape_solid_gray_tranparent_5dp);
        } else if (orderState.equals("2")) {
            tv_order_state.setText("待确认");
            tv_tab1.setText("取消订单");
            tv_tab1.setVisibility(View.VISIBLE);
            tv_tab1.setTextColor(context.getResources().getColor(R.color.colorBlack));
            tv_tab1.setBackgroundResource(R.drawable.shape_solid_gray_tranparent_5dp);
            // tab2 is styled as the primary action, white on the theme background; tab1 is
            // secondary, black on gray.
            tv_tab2.setText("立即确认");
            tv_tab2.setVisibility(View.VISIBLE);
            tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
            tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
        } else if (orderState.equals("3")) {
            tv_order_state.setText("待支付");
            tv_tab1.setText("取消订单");
            tv_tab1.setVisibility(View.VISIBLE);
            tv_tab1.setTextColor(context.getResources().getColor(R.color.colorBlack));
            tv_tab1.setBackgroundResource(R.drawable.shape_solid_gray_tranparent_5dp);
            tv_tab2.setText("立即支付");
            tv_tab2.setVisibility(View.VISIBLE);
            tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
            tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
        } else if (orderState.equals("4")) {
            tv_order_state.setText("待作业");
        } else if (orderState.equals("5")) {
            tv_order_state.setText("待完成");
            // Only the confirm-complete action is offered; tab1 stays hidden.
            tv_tab2.setText("确认完成");
            tv_tab2.setVisibility(View.VISIBLE);
            tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
            tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
        } else if (orderState.equals("6")) {
            // Unlike the purchase adapter, only "1" (completed, no action) and "2" (evaluate tab)
            // are handled. Any other buy_comment value leaves the status label unset for this bind
            // and both tabs hidden.
            if (buy_comment_state.equals("1")) {
                tv_order_state.setText("已完成");
                tv_tab2.setVisibility(View.GONE);
            } else if (buy_comment_state.equals("2")) {
                tv_order_state.setText("待评价");
                tv_tab2.setText("立即评价");
                tv_tab2.setVisibility(View.VISIBLE);
                tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
                tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
            }
        } else if (orderState.equals("7")) {
            tv_order_state.setText("已完成");
        }
        // Tag and listener go on both tabs on every bind, even hidden ones, so the shared listener
        // can recover the tapped order with getTag.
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
     * The listener is read at bind time, so rows already shown keep the earlier listener until
     * they are rebound.
     */
    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Replaces the list getView reads and rebinds visible rows via notifyDataSetChanged; the list
     * passed to the superclass constructor is not reassigned.
     */
    public void setdata(List<ServiceWorkOrderBean> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }
}
