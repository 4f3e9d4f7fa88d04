/*
 * Holds a status code, message, time and a list of VIP order records with contact, logistics,
 * payment, status and gift fields. The only behaviour is getPayType, which turns the int PayType
 * into a display label without reading PayTypeStr.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MyVipOrderDetails implements Serializable{
    public static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<DataBean> data;
    public static class ExtraBean implements Serializable {
        public static final long serialVersionUID = 1L;
    }
    public static class DataBean implements Serializable {
        public static final long serialVersionUID = 1L;
        public String Id;
        public String OrderNum;
        public String UserId;
        public String Phone;
        public String Contacts;
        public String Logistics;
        public String LogisticsNum;
        public int PayType;
        public String PayTypeStr;
        public String PayTime;
        public String AddTime;
        public String Address;
        public double Money;
        public String Status;
        public String StatusStr;
        public String SendTime;
        public String EndTime;
        public String Remark;
        public String GoodsName;
        public String GoodsImg;
        public String GiftId;
        public String GiftName;

        /**
         * Returns a text label for the int PayType rather than the int itself. The values 0, 1, 2
         * and 3 each map to one fixed Chinese label. Any other value, such as 5 or -1, matches no
         * case and returns the empty string that str starts with.
         */
        public String getPayType() {
            String str = "";
            switch (PayType) {
                case 0:
                    str = "余额";
                    break;
                case 1:
                    str = "支付宝";
                    break;
                case 2:
                    str = "微信";
                    break;
                case 3:
                    str = "易宝";
                    break;
            }
            return str;
        }
    }
}
