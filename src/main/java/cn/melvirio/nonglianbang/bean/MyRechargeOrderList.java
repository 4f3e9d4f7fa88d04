/*
 * Holds a list of recharge orders in the shared envelope. Each DataBean computes its display
 * values from DetailList rather than from its own Goods* fields or Money. The getters follow the
 * same BuyType rules as MyRechargeOrderDetails: type 0 prices only the first item at NowPrice, and
 * type 1 sums all items at OldPrice.
 */
package cn.melvirio.nonglianbang.bean;

import android.text.TextUtils;

import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.io.Serializable;
import java.util.List;

public class MyRechargeOrderList implements Serializable {

	/**
	 * @Field : serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * "code": 100,
	 */
	public int code;
	/**
	 * "message": "",
	 */
	public String message;
	/**
	 * "time": "",
	 */
	public String time;
	/**
	 * "extra": {},
	 */
	public ExtraBean extra;
	/**
	 * "data": [ { } ]
	 */
	public List<DataBean> data;

	public static class ExtraBean implements Serializable {
		private static final long serialVersionUID = 1L;
	}

	public static class DataBean implements Serializable {

		/**
		 * @Field : serialVersionUID
		 */
		private static final long serialVersionUID = 1L;

		public String AddTime;

		public int BuyCount;

		public String BuyRemark;

		public int BuyType;

		public String ContactsAddress;

		public String ContactsPhone;

		public String ContactsUser;

		public int DeliveryType;

		public String EndTime;

		public String GoodsId;

		public String GoodsImg;

		public String GoodsName;

		public double GoodsNowPrice;

		public double GoodsOldPrice;

		public int GoodsScore;

		public String Id;

		public double Money;

		public String OrderNum;

		public String PayTime;

		public int PayType;

		public String ReceivedTime;
		
		public double ScoreDeduction;

		public String SendTime;

		public String Status;

		public int UserId;

		public List<RechargeOrderGoodsList> DetailList;

		/**
		 * Returns 0 when DetailList is null or empty or BuyType is neither 0 nor 1. For example,
		 * BuyType 1 with items priced 4 × 2 and 1 × 5 gives 13.
		 */
		public double getPayPrice() {
			double payPrice = 0;
			if (DetailList != null && DetailList.size() > 0) {
				if (BuyType == 0) {
					RechargeOrderGoodsList goodsInfo = DetailList.get(0);
					payPrice = goodsInfo.NowPrice * goodsInfo.Count;
				} else if (BuyType == 1) {
					for (int i = 0; i < DetailList.size(); i++) {
						RechargeOrderGoodsList goodsInfo = DetailList.get(i);
						payPrice += goodsInfo.OldPrice * goodsInfo.Count;
					}
				}
			}
			return payPrice;
		}
		
		/**
		 * Unlike the details class, BuyType 0 here also appends "+", the first item's Score times
		 * Count and a fixed label. So NowPrice 2.5, Count 3 and Score 20 give the currency sign,
		 * the get2Point form of 7.5, then +60 and the label.
		 */
		public String getOrderPrice() {
			String orderPrice = "";
			if (DetailList != null && DetailList.size() > 0) {
				if (BuyType == 0) {
					RechargeOrderGoodsList goodsInfo = DetailList.get(0);
					double price = goodsInfo.NowPrice * goodsInfo.Count;
					orderPrice = "\u00a5 " + AtyUtils.get2Point(price) + "+" + goodsInfo.Score * goodsInfo.Count + "积分";

				} else if (BuyType == 1) {
					double price = 0;
					for (int i = 0; i < DetailList.size(); i++) {
						RechargeOrderGoodsList goodsInfo = DetailList.get(i);
						price += goodsInfo.OldPrice * goodsInfo.Count;
					}
					orderPrice = "\u00a5 " + AtyUtils.get2Point(price);
				}
			}
			return orderPrice;
		}

		/**
		 * Joins the GoodsId of each DetailList item with commas and cuts the final comma,
		 * returning an empty string for a null or empty list.
		 */
		public String getGoodsIds() {
			String orderGoodsId = "";
			if (DetailList != null && DetailList.size() > 0) {
				for (int i = 0; i < DetailList.size(); i++) {
					orderGoodsId += DetailList.get(i).GoodsId + ",";
				}
				if (!TextUtils.isEmpty(orderGoodsId) && orderGoodsId.endsWith(",")) {
					orderGoodsId = orderGoodsId.substring(0, orderGoodsId.length() - 1);
				}
			}
			return orderGoodsId;
		}
	}

}
