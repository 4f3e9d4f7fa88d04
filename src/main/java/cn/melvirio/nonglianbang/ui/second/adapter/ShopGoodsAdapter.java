/*
 * Binds shop goods orders to list rows, showing order number, time, shop name, item count, status
 * and amount, and nests a second adapter so each row lists that order's goods. The order's status
 * string picks the label, colour and amount text, and only one status shows the action button.
 * Tapping the button goes to a listener shared by all rows, which gets the order bean as the
 * button's tag. Tapping anywhere else on the row opens the order detail screen for that order's
 * id.
 */
package cn.melvirio.nonglianbang.ui.second.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.ui.second.activity.SHopGoodsOrderDetailActivity;
import cn.melvirio.nonglianbang.ui.second.bean.ShopGoodsOrcerBean;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.utils.ViewHolder;
import cn.melvirio.nonglianbang.widget.NoScrollListView;

import java.util.List;

public class ShopGoodsAdapter extends MyBaseAdapter1 {
	/**
	 * Read by position both when a row is bound and later when it is clicked; setdata swaps this
	 * reference.
	 */
	private List<ShopGoodsOrcerBean> list;
	private View.OnClickListener onClickListener;
	/**
	 * Held here because the click handler below and the nested goods adapter both need it.
	 */
	private Context context;

	public ShopGoodsAdapter(Context context, List<ShopGoodsOrcerBean> list) {
		super(context, list);
		this.list = list;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_shop_goods2, null);

		}
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		TextView tv_good_order_code = ViewHolder.get(convertView, R.id.tv_good_order_code);
		TextView tv_order_state = ViewHolder.get(convertView, R.id.tv_order_type);
		TextView tv_store_name = ViewHolder.get(convertView, R.id.tv_store_name);
		TextView tv_goods_num = ViewHolder.get(convertView, R.id.tv_goods_num);
		TextView tv_pay_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_tab2 = ViewHolder.get(convertView, R.id.tv_tab2);
		// Hidden first because a recycled row may still show the button from an earlier order.
		tv_tab2.setVisibility(View.GONE);
		NoScrollListView listview = ViewHolder.get(convertView, R.id.listview);
		ShopGoodsOrcerBean orderBean = list.get(position);
		//订单信息 待付款 1 待发货2 待收货3 待评价4  已完成5
		String orderState = orderBean.order.status;
		tv_good_order_code.setText(SpannableStringUtils.getBuilder("订单号：").append(list.get(position).order.no).setForegroundColor(
				context.getResources().getColor(R.color.colorBlack)).create());
		tv_time.setText(AtyUtils.getFormatData(list.get(position).order.add_time));
		tv_store_name.setText(list.get(position).order.shop_name);
		// The count is the number of goods entries, so an order with three lines shows "共3件"
		// whatever each line's quantity.
		tv_goods_num.setText("共" + orderBean.goods.size() + "件");
		// A new nested adapter is built on every bind, and it receives the status so each goods
		// line can be drawn for that order state.
		GoodAdapter2 goodAdapter2 = new GoodAdapter2(context, orderBean.goods, orderState);
		listview.setAdapter(goodAdapter2);
		// Status 1 shows the amount still due, y_pay_amount; all later statuses show s_pay_amount.
		// A status outside 1 to 5 leaves the label and amount as the reused row had them.
		if (orderState.equals("1")) {
			tv_order_state.setText("待付款");
			tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
			tv_pay_price.setText(SpannableStringUtils.getBuilder("需付：").append("¥ " + list.get(position).order.y_pay_amount).setForegroundColor(
					context.getResources().getColor(R.color.colorBlack)).create());
		} else if (orderState.equals("2")) {
			// Only status 2 offers an action, the confirm-shipment button.
			tv_order_state.setText("待发货");
			tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
			tv_tab2.setText("确认发货");
			tv_tab2.setVisibility(View.VISIBLE);
			tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
			tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
			tv_pay_price.setText(SpannableStringUtils.getBuilder("实付：").append("¥ " + list.get(position).order.s_pay_amount).setForegroundColor(
					context.getResources().getColor(R.color.colorBlack)).create());
		} else if (orderState.equals("3")) {
			tv_order_state.setText("待收货");
			tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
			tv_pay_price.setText(SpannableStringUtils.getBuilder("实付：").append("¥ " + list.get(position).order.s_pay_amount).setForegroundColor(
					context.getResources().getColor(R.color.colorBlack)).create());
		} else if (orderState.equals("4")) {
			tv_order_state.setText("待评价");
			tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
			tv_pay_price.setText(SpannableStringUtils.getBuilder("实付：").append("¥ " + list.get(position).order.s_pay_amount).setForegroundColor(
					context.getResources().getColor(R.color.colorBlack)).create());
		} else if (orderState.equals("5")) {
			tv_order_state.setText("已完成");
			tv_order_state.setTextColor(context.getResources().getColor(R.color.colorTheme));
			tv_pay_price.setText(SpannableStringUtils.getBuilder("实付：").append("¥ " + list.get(position).order.s_pay_amount).setForegroundColor(
					context.getResources().getColor(R.color.colorBlack)).create());
		} 
		// The shared listener uses this tag to find the tapped order.
		tv_tab2.setTag(orderBean);
		tv_tab2.setOnClickListener(onClickListener);
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The order is looked up again when tapped, so after setdata the same position
				// maps to the order in the new list; its id is passed as the "orderId" extra.
				context.startActivity(new Intent(context,SHopGoodsOrderDetailActivity.class).putExtra("orderId", list.get(position).order.id));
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
	 * Replaces the row data and triggers a redraw so rows and click targets use the new list.
	 */
	public void setdata(List<ShopGoodsOrcerBean> list) {
		this.list = list;
		notifyDataSetChanged();

	}
}
