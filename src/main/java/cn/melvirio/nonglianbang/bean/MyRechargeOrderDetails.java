/*
 * Holds recharge order details in the shared envelope and derives display values from each
 * DataBean's GoodsList. getPayType maps PayType to a label. The three price getters branch on
 * BuyType: type 0 uses only the first item at its NowPrice, and type 1 sums every item at its
 * OldPrice. None of the getters reads the top-level Goods* fields or Money.
 */
package cn.melvirio.nonglianbang.bean;

import android.text.TextUtils;

import cn.melvirio.nonglianbang.utils.AtyUtils;

import java.io.Serializable;
import java.util.List;

public class MyRechargeOrderDetails implements Serializable {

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

		public String SendTime;

		public String Status;

		public int UserId;

		public String GoodsId;
		
		public double ScoreDeduction;

		/**
		 * goodsList GoodsScore integer
		 * 
		 * GoodsId string
		 * 
		 * GoodsNowPrice number
		 * 
		 * GoodsOldPrice number
		 * 
		 * GoodsName string
		 * 
		 * GoodsImg string
		 * 
		 * Count integer
		 */
		public List<RechargeOrderGoodsList> GoodsList;

		/**
		 * Returns the items' GoodsIds joined by commas, or an empty string when GoodsList is null
		 * or empty. Each id is appended with a comma and the last comma is cut off, so ids "7" and
		 * "9" give "7,9". A null id is appended as the text null.
		 */
		public String getGoodsIds(){
			String orderGoodsId = "";
			if(GoodsList != null && GoodsList.size() > 0){
				for(int i = 0 ; i < GoodsList.size() ; i ++){
					orderGoodsId += GoodsList.get(i).GoodsId + ",";
				}
				if(!TextUtils.isEmpty(orderGoodsId) && orderGoodsId.endsWith(",")){
					orderGoodsId = orderGoodsId.substring(0 , orderGoodsId.length() - 1);
				}
			}
			return orderGoodsId;
		}

		/**
		 * Maps codes 0 to 3 to fixed labels; any other code returns an empty string.
		 */
		public String getPayType() {
			String payType = "";
			switch (PayType) {
			case 0:
				payType = "余额";
				break;
			case 1:
				payType = "支付宝";
				break;
			case 2:
				payType = "微信";
				break;
			case 3:
				payType = "易宝";
				break;
			default:
				break;
			}
			return payType;

		}

		/**
		 * Formats the amount with a currency sign through AtyUtils.get2Point. BuyType 0 takes the
		 * first item's NowPrice times Count, e.g. 2.5 × 3 = 7.5. BuyType 1 sums OldPrice × Count
		 * over all items, e.g. 4 × 2 + 1 × 5 = 13. An empty list or any other BuyType gives an
		 * empty string.
		 */
		public String getOrderPrice() {
			String orderPrice = "";
			if (GoodsList != null && GoodsList.size() > 0) {
				if (BuyType == 0) {
					RechargeOrderGoodsList goodsInfo = GoodsList.get(0);
					double price = goodsInfo.NowPrice * goodsInfo.Count;
					orderPrice = "¥ " + AtyUtils.get2Point(price);

				} else if (BuyType == 1) {
					double price = 0;
					for (int i = 0; i < GoodsList.size(); i++) {
						RechargeOrderGoodsList goodsInfo = GoodsList.get(i);
						price += goodsInfo.OldPrice * goodsInfo.Count;
					}
					orderPrice = "¥ " + AtyUtils.get2Point(price);
				}
			}
			return orderPrice;
		}

		/**
		 * For BuyType 0, returns "-" followed by the first item's Score times Count, so Score 20
		 * and Count 3 give "-60", or "-0" when there are no items. BuyType 1 always gives "-0",
		 * and any other BuyType gives an empty string.
		 */
		public String getOrderIntegral() {
			String orderIntegral = "";
			if (BuyType == 0) {
				if (GoodsList != null && GoodsList.size() > 0) {
					RechargeOrderGoodsList goodsInfo = GoodsList.get(0);
					int integral = goodsInfo.Score * goodsInfo.Count;
					orderIntegral = "-" + integral;
				} else {
					orderIntegral = "-0";
				}
			} else if (BuyType == 1) {
				orderIntegral = "-0";
			}
			return orderIntegral;
		}

		/**
		 * Numeric twin of getOrderPrice with the same BuyType rules; it returns 0 for an empty
		 * list or a BuyType other than 0 or 1, so the two must change together to agree.
		 */
		public double getPayPrice() {
			double payPrice = 0;
			if (GoodsList != null && GoodsList.size() > 0) {
				if (BuyType == 0) {
					RechargeOrderGoodsList goodsInfo = GoodsList.get(0);
					payPrice = goodsInfo.NowPrice * goodsInfo.Count;
				} else if (BuyType == 1) {
					for (int i = 0; i < GoodsList.size(); i++) {
						RechargeOrderGoodsList goodsInfo = GoodsList.get(i);
						payPrice += goodsInfo.OldPrice * goodsInfo.Count;
					}
				}
			}
			return payPrice;
		}

	}

}
