/*
 * One goods line of an order, with ids as strings, the count and score as ints, and the profit,
 * old price and new price as doubles; refund records hold lists of this type.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

public class RechargeOrderGoodsList implements Serializable{
    public String Id;
    public String UserId;
    public String OrderId;
    public String GoodsId;
    public String Name;// 代理名称(现代理、1-2级代理)
    public String GoodsName;
    public String GoodsImg;
    public int Count;
    public int Score;
    public double ProfitMoney;
    public double OldPrice;
    public double NowPrice;
    public String Status;
    public String AddTime;
}
