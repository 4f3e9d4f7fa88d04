/*
 * Binds purchase orders to list rows, one row per order, filling order number, buyer avatar and
 * name, publish time, category, name, quantity and remark, then choosing the status label, colour,
 * price text and optional action button from the order's status string. The status and quote_id
 * together pick the branch, and a single shared click listener serves each row's action button.
 * The row's order bean is stored as the button's tag so that listener can tell which order was
 * tapped. The list passed in, or later swapped in through setdata, is read by position each time a
 * row is drawn.
 */
package cn.melvirio.nonglianbang.ui.second.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.app.NongLianBangApp;
import cn.melvirio.nonglianbang.ui.second.bean.ShopBuyOrderBean;
import cn.melvirio.nonglianbang.utils.AtyUtils;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;
import cn.melvirio.nonglianbang.utils.ViewHolder;
import cn.melvirio.nonglianbang.widget.CircularImage;

import java.util.List;

public class ShopBuyAdapter extends MyBaseAdapter1 {
	/**
	 * Row data read by position in getView; setdata swaps this reference.
	 */
	private List<ShopBuyOrderBean> list;
	/**
	 * Shared by every row's action button; rows pick it up only when bound, so set it before the
	 * list is shown or rows drawn earlier keep the old one.
	 */
	private View.OnClickListener onClickListener;

	public ShopBuyAdapter(Context context, List<ShopBuyOrderBean> list) {
		super(context, list);
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_shop_buy2, null);
			
		}
		CircularImage avatar =ViewHolder.get(convertView, R.id.avatar);
		TextView tv_order_code = ViewHolder.get(convertView, R.id.tv_order_code);
		TextView tv_order_state = ViewHolder.get(convertView, R.id.tv_order_state);
		TextView tv_user_name = ViewHolder.get(convertView, R.id.tv_user_name);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_num = ViewHolder.get(convertView, R.id.tv_num);
		TextView tv_price = ViewHolder.get(convertView, R.id.tv_price);
		TextView tv_category = ViewHolder.get(convertView, R.id.tv_category);
		TextView tv_remark = ViewHolder.get(convertView, R.id.tv_remark);
		TextView tv_tab2=ViewHolder.get(convertView, R.id.tv_tab2);
		// Recycled rows may still show the button from an earlier order, so it starts hidden and
		// only the statuses that offer an action make it visible again.
		tv_tab2.setVisibility(View.GONE);
		TextView tv_publish_time = ViewHolder.get(convertView,R.id.tv_publish_time);
		ShopBuyOrderBean orderBean = list.get(position);
		 // equals is called on this value below, so a null status throws NullPointerException;
		 // quote_id is likewise read only in statuses 1 and 2.
		 final String orderState = orderBean.status;
		 final String quote_id = orderBean.quote_id;
		 String is_comment_buy = orderBean.is_comment_buy;
		 String is_comment_sale = orderBean.is_comment_sale;
		//status 1、2 待报价（quote_id 为 0）或待确认 3待支付 4待发货 5待收货 6待评价 7已完成
		NongLianBangApp.imageLoader.loadImage(orderBean.user_img, avatar);
		tv_order_code.setText(SpannableStringUtils.getBuilder("订单号：").append(list.get(position).no).setForegroundColor(context.getResources().getColor(R.color.colorBlack))
				.create());
		tv_user_name.setText(list.get(position).user_name);
		tv_publish_time.setText("发布时间：" + AtyUtils.getFormatData(list.get(position).add_time));
		tv_category.setText(SpannableStringUtils.getBuilder("商品种类：").append(list.get(position).goods_category).setForegroundColor(context.getResources().getColor(R.color.colorBlack))
		.create());
		tv_name.setText(SpannableStringUtils.getBuilder("商品名称：").append(list.get(position).goods_name).setForegroundColor(context.getResources().getColor(R.color.colorBlack))
		.create());
		// Commas are stripped and only the first remaining character is used as the unit, so names
		// "a,b" give "ab" and a count of 10 shows as "10a"; an empty result leaves the quantity
		// text unchanged.
		String unit = list.get(position).unit_category_names.replaceAll(",", "");
		if (!TextUtils.isEmpty(unit)) {
			tv_num.setText(SpannableStringUtils.getBuilder("商品数量：").append(list.get(position).count+unit.substring(0, 1))
					.setForegroundColor(context.getResources().getColor(R.color.colorBlack)).create());
			
		}
		
		tv_remark.setText(SpannableStringUtils.getBuilder("留言备注：").append(list.get(position).message).setForegroundColor(context.getResources().getColor(R.color.colorBlack))
		.create());
		// A status outside 1 to 7 matches no branch, leaving the state label and price as the
		// reused row last had them.
		if (orderState.equals("1")) {
			// A quote_id of "0" means no quote yet, so the accept-order button is shown; otherwise
			// the row waits for confirmation with no button.
			if (quote_id.equals("0")) {
				tv_order_state.setText("待报价");
				tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
				tv_tab2.setText("立即接单");
				tv_tab2.setVisibility(View.VISIBLE);
				tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
				tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
				// No confirmed price exists before payment, so only the label is shown.
				tv_price.setText(SpannableStringUtils.getBuilder("商品价格："). append("").setForegroundColor(
						context.getResources().getColor(R.color.colorBlack)).create());
			} else {
				tv_order_state.setText("待确认");
				tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
				tv_price.setText(SpannableStringUtils.getBuilder("商品价格："). append("").setForegroundColor(
						context.getResources().getColor(R.color.colorBlack)).create());
			}
		} else if (orderState.equals("2")) {
			if (quote_id.equals("0")) {
				tv_order_state.setText("待报价");
				tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
				tv_tab2.setText("立即接单");
				tv_tab2.setVisibility(View.VISIBLE);
				tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
				tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
				tv_price.setText(SpannableStringUtils.getBuilder("商品价格："). append("").setForegroundColor(
						context.getResources().getColor(R.color.colorBlack)).create());
			} else {
				tv_order_state.setText("待确认");
				tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
				tv_price.setText(SpannableStringUtils.getBuilder("商品价格："). append("").setForegroundColor(
						context.getResources().getColor(R.color.colorBlack)).create());
			}
		} else if (orderState.equals("3")) {
			tv_order_state.setText("待支付");
			tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
			// From status 3 onward the price shown is comfirm_price.
			tv_price.setText(SpannableStringUtils.getBuilder("商品价格："). append(list.get(position).comfirm_price).setForegroundColor(
					context.getResources().getColor(R.color.colorBlack)).create());
		} else if (orderState.equals("4")) {
			tv_order_state.setText("待发货");
			tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
			tv_tab2.setText("立即发货");
			tv_tab2.setVisibility(View.VISIBLE);
			tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
			tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
			tv_price.setText(SpannableStringUtils.getBuilder("商品价格："). append(list.get(position).comfirm_price).setForegroundColor(
					context.getResources().getColor(R.color.colorBlack)).create());
		} else if (orderState.equals("5")) {
			tv_order_state.setText("待收货");
			tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
			tv_price.setText(SpannableStringUtils.getBuilder("商品价格："). append(list.get(position).comfirm_price).setForegroundColor(
					context.getResources().getColor(R.color.colorBlack)).create());
		} else if (orderState.equals("6")) {
			// In status 6, is_comment_sale "1" shows the order as finished; any other value offers
			// the review button. Both show the confirmed price.
			if(is_comment_sale.equals("1")){
				tv_order_state.setText("已完成");
				tv_order_state.setTextColor(context.getResources().getColor(R.color.colorTheme));
				tv_price.setText(SpannableStringUtils.getBuilder("商品价格："). append(list.get(position).comfirm_price).setForegroundColor(
						context.getResources().getColor(R.color.colorBlack)).create());
			}else{
				tv_order_state.setText("待评价");
				tv_order_state.setTextColor(context.getResources().getColor(R.color.colorYellow));
				tv_tab2.setText("立即评价");
				tv_tab2.setVisibility(View.VISIBLE);
				tv_tab2.setTextColor(context.getResources().getColor(R.color.colorWhite));
				tv_tab2.setBackgroundResource(R.drawable.shape_solid_theme_5dp);
				tv_price.setText(SpannableStringUtils.getBuilder("商品价格："). append(list.get(position).comfirm_price).setForegroundColor(
						context.getResources().getColor(R.color.colorBlack)).create());
			}
			
		} else if (orderState.equals("7")) {
			tv_order_state.setText("已完成");
			tv_order_state.setTextColor(context.getResources().getColor(R.color.colorTheme));
			tv_price.setText(SpannableStringUtils.getBuilder("商品价格："). append(list.get(position).comfirm_price).setForegroundColor(
					context.getResources().getColor(R.color.colorBlack)).create());
		
		}
		// The shared listener reads this tag to find which order's button was tapped.
		tv_tab2.setTag(orderBean);
		tv_tab2.setOnClickListener(onClickListener);
		return convertView;
	}
	/**
	 * Returns the listener currently attached to newly bound rows, or null if none was set.
	 */
	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}
	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	/**
	 * Replaces the row data and asks the list to redraw, so getView reads the new list on the next
	 * pass.
	 */
	public void setdata(List<ShopBuyOrderBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
