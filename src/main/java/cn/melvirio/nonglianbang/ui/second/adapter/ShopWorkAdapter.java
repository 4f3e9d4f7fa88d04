/*
 * Fills rows of a list with shop-side farm-work orders (ShopWorkOrderBean), using the
 * item_order_shop_work layout. getView sets the avatar, user name, order number and publish time,
 * plus five labelled detail lines. It then maps the order's status string, together with quote_id
 * or sale_comment where they matter, to a coloured state label and an optional action button
 * tv_tab2. A visible button carries its order as a tag and forwards taps to the single listener
 * installed through setOnClickListener. setdata swaps the backing list and redraws.
 */
package cn.melvirio.nonglianbang.ui.second.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.ui.second.bean.ShopWorkOrderBean;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.utils.ViewHolder;
import cn.melvirio.nonglianbang.widget.CircularImage;

import java.util.List;

public class ShopWorkAdapter extends MyBaseAdapter1 {

    /**
     * Backing list that getView reads through list.get(position), so position must be below its
     * size; setdata replaces it as a whole.
     */
    private List<ShopWorkOrderBean> list;
    /**
     * One listener serves every row's action button. It stays null until setOnClickListener runs,
     * and rows bound before that keep a null listener until they are bound again.
     */
    private View.OnClickListener onClickListener;

    public ShopWorkAdapter(Context context, List<ShopWorkOrderBean> list) {
        super(context, list);
        this.list = list;
    }


    /**
     * convertView may be a recycled row that still shows another order's state. So the button is
     * hidden first, and each status branch turns on only what its own order needs.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with a null root means the item layout's root layout_ attributes are not
            // resolved against the parent.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_shop_work, null);
        }
        CircularImage avatar = (CircularImage) ViewHolder.get(convertView, R.id.avatar);
        TextView tv_order_state = (TextView) ViewHolder.get(convertView, R.id.tv_order_state);
        TextView tv_order_code_work = (TextView) ViewHolder.get(convertView, R.id.tv_order_code_work);
        TextView tv_user_name = (TextView) ViewHolder.get(convertView, R.id.tv_user_name);
        TextView tv_name = (TextView) ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_num = (TextView) ViewHolder.get(convertView, R.id.tv_num);
        TextView tv_price = (TextView) ViewHolder.get(convertView, R.id.tv_price);
        TextView tv_category = (TextView) ViewHolder.get(convertView, R.id.tv_category);
        TextView tv_remark = (TextView) ViewHolder.get(convertView, R.id.tv_remark);
        TextView tv_tab2 = (TextView) ViewHolder.get(convertView, R.id.tv_tab2);
        // This runs on every bind so a recycled row does not keep a button from its previous
        // order. For example, a row that showed status 4 (开始作业) and now shows status 3 must show
        // no button.
        tv_tab2.setVisibility(View.GONE);
        TextView tv_publish_time = ViewHolder.get(convertView, R.id.tv_publish_time);

        // status and quote_id are compared with equals below, and sale_comment is compared only
        // under status 6. Those fields must be non-null for any branch that reads them.
        ShopWorkOrderBean orderBean = list.get(position);
        String orderState = orderBean.status;
        String quote_id = orderBean.quote_id;
        String buy_comment = orderBean.buy_comment;
        String is_comment_sale = orderBean.sale_comment;
        NongLianBangApp.imageLoader.loadImage(orderBean.user_img, avatar);
        tv_user_name.setText(list.get(position).user_name);
        tv_order_code_work.setText(SpannableStringUtils.getBuilder("订单号：")
                .append(list.get(position).no)
                .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                .create());
        // add_time goes through AtyUtils.getFormatData before the fixed prefix is added.
        tv_publish_time.setText("发布时间：" + AtyUtils.getFormatData(list.get(position).add_time));

        // Each detail line is a fixed Chinese label followed by a bean field: category_zw goes
        // under 农活分类 and category_lx under 干什么活.
        tv_name.setText(SpannableStringUtils.getBuilder("农活分类：")
                .append(list.get(position).category_zw)
                .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                .create());

        tv_category.setText(SpannableStringUtils.getBuilder("干什么活：")
                .append(list.get(position).category_lx)
                .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                .create());
        // tv_price and tv_num are reused for the requirements (category_xm) and the settlement
        // method (category_jd). Their ids do not describe what they show.
        tv_price.setText(SpannableStringUtils.getBuilder("具体要求：")
                .append(list.get(position).category_xm)
                .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                .create());
        tv_num.setText(SpannableStringUtils.getBuilder("结算方式：")
                .append(list.get(position).category_jd)
                .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                .create());
        // The work period is begin_time and end_time, each formatted by AtyUtils.getFormatData and
        // joined with a hyphen.
        tv_remark.setText(SpannableStringUtils.getBuilder("作业时间：")
                .append(AtyUtils.getFormatData(list.get(position).begin_time) + "-" + AtyUtils.getFormatData(list.get(position).end_time))
                .setForegroundColor(context.getResources().getColor(R.color.colorBlack))
                .create());

        // Statuses 1 and 2 are handled identically. A quote_id of exactly "0" means no quote yet:
        // the row shows 待报价 and offers the 立即接单 button. Any other quote_id shows 待确认 with no
        // button.
        if (orderState.equals("1")) {

            if (quote_id.equals("0")) {
                tv_order_state.setText("待报价");
                tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
                tv_tab2.setText("立即接单");
                tv_tab2.setVisibility(View.VISIBLE);
                tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
                tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
            } else {
                tv_order_state.setText("待确认");
                tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
            }

        } else if (orderState.equals("2")) {

            if (quote_id.equals("0")) {
                tv_order_state.setText("待报价");
                tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
                tv_tab2.setText("立即接单");
                tv_tab2.setVisibility(View.VISIBLE);
                tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
                tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
            } else {
                tv_order_state.setText("待确认");
                tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
            }

        } else if (orderState.equals("3")) {

            // Status 3 shows only the yellow label; the button stays hidden from the reset above.
            tv_order_state.setText("待支付");
            tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));

        } else if (orderState.equals("4")) {

            // Statuses 4 and 5 each show a label and a theme-coloured button: 开始作业 for 4 and 确认完成
            // for 5.
            tv_order_state.setText("待作业");
            tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
            tv_tab2.setText("开始作业");
            tv_tab2.setVisibility(View.VISIBLE);
            tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
            tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);

        } else if (orderState.equals("5")) {

            tv_order_state.setText("待完成");
            tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
            tv_tab2.setText("确认完成");
            tv_tab2.setVisibility(View.VISIBLE);
            tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
            tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);

        } else if (orderState.equals("6")) {

            // In status 6 the order counts as finished only when sale_comment equals "1", which
            // uses the theme colour and no button. Any other value, such as "0", shows 待评价 with
            // the 立即评价 button.
            if (is_comment_sale.equals("1")) {
                tv_order_state.setText("已完成");
                tv_order_state.setTextColor(context.getResources().getColor(R.color.colorTheme));
            } else {
                tv_order_state.setText("待评价");
                tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
                tv_tab2.setText("立即评价");
                tv_tab2.setVisibility(View.VISIBLE);
                tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
                tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
            }


        } else if (orderState.equals("7")) {

            // Status 7 is shown as finished without checking sale_comment.
            tv_order_state.setText("已完成");
            tv_order_state.setTextColor(context.getResources().getColor(R.color.colorTheme));

        }


        // The tag lets the shared listener recover the tapped ShopWorkOrderBean through getTag.
        // The listener is attached even when the button is hidden.
        tv_tab2.setTag(orderBean);
        tv_tab2.setOnClickListener(onClickListener);
        return convertView;

    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * notifyDataSetChanged makes the list view rebind its visible rows, and getView then reads
     * from the new list.
     */
    public void setdata(List<ShopWorkOrderBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }


}
