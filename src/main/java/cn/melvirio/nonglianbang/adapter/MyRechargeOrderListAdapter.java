/*
 * Binds each recharge order row: a status code string picks the status label and which of the two
 * action buttons appear, a nested ListView shows the goods, and the price line is labelled 小计 or
 * 实付 by status. Button clicks reach the OnMyRechargeOrderListListener through a second check of
 * the same status codes. Tapping the row or any goods item opens MyRechargeOrderDetailsActivity
 * with the order id and status. An order whose single goods item sits in its own fields gets it
 * wrapped into DetailList, so both shapes render through one goods adapter.
 */
package cn.melvirio.nonglianbang.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melvirio.nonglianbang.R;
import cn.melvirio.nonglianbang.bean.MyRechargeOrderList;
import cn.melvirio.nonglianbang.bean.RechargeOrderGoodsList;
import cn.melvirio.nonglianbang.ui.fifth.activity.MyRechargeOrderDetailsActivity;
import cn.melvirio.nonglianbang.utils.SpannableStringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyRechargeOrderListAdapter extends ZmAdapter<MyRechargeOrderList.DataBean> {

	private OnMyRechargeOrderListListener onMyRechargeOrderListListener;

	public MyRechargeOrderListAdapter(Context mContext,
			List<MyRechargeOrderList.DataBean> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<MyRechargeOrderList.DataBean> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_my_recharge_order_list;
	}

	@Override
	public void init(ZmHolder zmHolder, final MyRechargeOrderList.DataBean t, int position) {
		TextView tv_order_number = zmHolder.getView(R.id.tv_order_number);
		TextView tv_order_status = zmHolder.getView(R.id.tv_order_status);
		// Status text, cancel button and main button are cleared first because rows are recycled;
		// a status code not matched below leaves all three empty and hidden.
		tv_order_status.setText(null);
		ListView lv_goods = zmHolder.getView(R.id.lv_goods);
		TextView tv_order_price = zmHolder.getView(R.id.tv_order_price);
		TextView tv_order_time = zmHolder.getView(R.id.tv_order_time);
		TextView tv_order_cancel = zmHolder.getView(R.id.tv_order_cancel);
		tv_order_cancel.setVisibility(View.GONE);
		TextView tv_order_button = zmHolder.getView(R.id.tv_order_button);
		tv_order_button.setText(null);
		tv_order_button.setVisibility(View.GONE);
		if (t != null) {
			tv_order_number.setText("订单号：" + t.OrderNum);
			// Only codes 1, 2 and 3 show actions: 1 shows cancel and pay, 2 shows refund only, and
			// 3 shows refund and confirm receipt.
			if (TextUtils.equals(t.Status, "-3")) {
				tv_order_status.setText("已退款");
			} else if (TextUtils.equals(t.Status, "-2")) {
				tv_order_status.setText("退款中");
			} else if (TextUtils.equals(t.Status, "-1")) {
				tv_order_status.setText("已取消");
			} else if (TextUtils.equals(t.Status, "1")) {
				tv_order_status.setText("待付款");
				tv_order_cancel.setText("取消订单");
				tv_order_cancel.setVisibility(View.VISIBLE);
				tv_order_button.setText("立即支付");
				tv_order_button.setVisibility(View.VISIBLE);
			} else if (TextUtils.equals(t.Status, "2")) {
				tv_order_status.setText("待发货");
				tv_order_cancel.setText("申请退款");
				tv_order_cancel.setVisibility(View.VISIBLE);
			} else if (TextUtils.equals(t.Status, "3")) {
				tv_order_status.setText("待收货");
				tv_order_cancel.setText("申请退款");
				tv_order_cancel.setVisibility(View.VISIBLE);
				tv_order_button.setText("确认收货");
				tv_order_button.setVisibility(View.VISIBLE);
			} else if (TextUtils.equals(t.Status, "4")) {
				tv_order_status.setText("待评价");
			} else if (TextUtils.equals(t.Status, "5")) {
				tv_order_status.setText("已完成");
			}
			// When DetailList is missing or empty, a one-element list is built from the order's
			// own goods fields and stored back on the item. Later binds then reuse it; an order
			// with GoodsName set and no DetailList ends up with a DetailList of size 1.
			if (t.DetailList == null || t.DetailList.size() == 0) {
				t.DetailList = new ArrayList<RechargeOrderGoodsList>();
				RechargeOrderGoodsList goods = new RechargeOrderGoodsList();
				goods.GoodsId = t.GoodsId;
				goods.GoodsName = t.GoodsName;
				goods.GoodsImg = t.GoodsImg;
				goods.OldPrice = t.GoodsOldPrice;
				goods.NowPrice = t.GoodsNowPrice;
				goods.Score = t.GoodsScore;
				goods.Count = t.BuyCount;
				t.DetailList.add(goods);
			}
			lv_goods.setAdapter(new RechargeOrderGoodsListAdapter(mContext, t.DetailList));
			// Opens the same details screen as tapping the row, with the order id and status as
			// extras.
			lv_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					mContext.startActivity(new Intent(mContext, MyRechargeOrderDetailsActivity.class)
					.putExtra("order_id", t.Id)
					.putExtra("status", t.Status));
				}
			});
			// Statuses 1 and -1 use the 小计 label and all others 实付; the amount from getOrderPrice
			// is tinted with the theme color.
			tv_order_price.setText(
					SpannableStringUtils
					.getBuilder(TextUtils.equals(t.Status, "1") || TextUtils.equals(t.Status, "-1") ? "小计：" : "实付：")
					.append(t.getOrderPrice())
					.setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTheme))
					.create());
			tv_order_time.setText(t.AddTime);
			tv_order_cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onMyRechargeOrderListListener != null) {
						// The cancel button is visible only in statuses 1, 2 and 3. Status 1
						// cancels the order; 2 and 3 request a refund of getPayPrice, with
						// isReceived true only for status 3.
						if (TextUtils.equals(t.Status, "1")) {// 取消订单
							onMyRechargeOrderListListener.cancelOrder(t.Id);
						} else {// 申请退款
							onMyRechargeOrderListListener.refundOrder(t.Id, t.getPayPrice(), TextUtils.equals(t.Status, "3"));
						}
					}
				}
			});
			tv_order_button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (onMyRechargeOrderListListener != null) {
						// Status 1 pays using both Id and OrderNum with the getPayPrice amount,
						// status 3 confirms receipt, and status 4 passes the goods ids with an
						// empty images string.
						if (TextUtils.equals(t.Status, "1")) {// 立即支付
							onMyRechargeOrderListListener.payOrder(t.Id, t.OrderNum, t.getPayPrice());
						} else if (TextUtils.equals(t.Status, "3")) {// 确认收货
							onMyRechargeOrderListListener.confirmOrder(t.Id);
						} else if (TextUtils.equals(t.Status, "4")) {// 去评价
							onMyRechargeOrderListListener.commentOrder(t.Id, t.getGoodsIds(), "");
						}
					}
				}
			});
			zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, MyRechargeOrderDetailsActivity.class)
					.putExtra("order_id", t.Id)
					.putExtra("status", t.Status));
				}
			});
		}
	}

	/**
	 * Every callback receives the order Id; payOrder also receives the order number and amount.
	 */
	public interface OnMyRechargeOrderListListener {
		void cancelOrder(String orderId);
		
		void refundOrder(String orderId, double price, boolean isReceived);

		void payOrder(String orderId, String OrderNum, double Amount);

		void confirmOrder(String orderId);

		void commentOrder(String orderId, String goodsIds, String images);
	}

	public void setOnMyRechargeOrderListListener(
			OnMyRechargeOrderListListener onMyRechargeOrderListListener) {
		this.onMyRechargeOrderListListener = onMyRechargeOrderListListener;
	}

}
