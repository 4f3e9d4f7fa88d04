/*
 * Wraps a list of ad purchase records, each with an order number, ad type id, amount and daily
 * price as doubles, a period, area names, a status code and time strings for begin, end, add,
 * verify, refuse and pay.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class BuyAdList implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<DataBean> data;

    public static class ExtraBean implements Serializable{

        private static final long serialVersionUID = 1L;
    }


    public static class DataBean implements Serializable{

        private static final long serialVersionUID = 1L;

        public int id;
        public String no;
        public int ad_type_id;
        public double amount;
        public String begin_time;
        public String end_time;
        public String add_time;
        /**
         * Status is a bare int; the verify and refuse steps each keep a time string plus a remark,
         * while pay keeps only a time.
         */
        public int status;
        public String verify_time;
        public String verify_remark;
        public String refuse_time;
        public String refuse_remark;
        public String pay_time;
        public int period;
        public String area_names;
        public double daily_price;
    }
}
