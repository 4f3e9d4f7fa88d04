/*
 * Holds a status code, message, time and a list of refund records; each record carries a double
 * amount, its timestamps as strings, an int status and back type, and the goods involved as a list
 * of RechargeOrderGoodsList items.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MyRefundOrderList implements Serializable{
    private static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<DataBean> data;
    public static class ExtraBean implements Serializable {
        private static final long serialVersionUID = 1L;
    }
    public static class DataBean implements Serializable{
        public String Id;
        public String UserId;
        public double Money;
        public String AddTime;
        public String Phone;
        public String EndTime;
        public String CheckTime;
        public int Status;
        public String OrderId;
        public String Reasons;
        public int BackType;
        /**
         * The goods lines of this refund use the same order-goods type that other order records
         * use.
         */
        public List<RechargeOrderGoodsList> GoodsList;
    }
}
