/*
 * Wraps a list of account rows, each with an id, in and out amounts as doubles, a description
 * name, remark, add time, and an order type and order id.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class IntegralRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public String time;
    public Extra extra;
    public List<IntegralRecordItem> data;

    public class Extra implements Serializable{
    }

    /**
     * Non-static inner class, so each row needs an enclosing IntegralRecord instance.
     */
    public class IntegralRecordItem implements Serializable{

        public int id;
        public double ac_in_amount;
        public double ac_out_amount;
        public String ac_desc_name;
        public String ac_remark;
        public String add_time;
        public int t_order_type_id;
        public int t_order_id;
    }
}
