/*
 * Holds a status code, message, time and a list of sign-in records; each record stores all its
 * values as strings, including the amount and the day count.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MySignInInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<MySignInItem> data;
    public static class ExtraBean implements Serializable {
        private static final long serialVersionUID = 1L;
    }
    /**
     * This is a non-static inner class, so each item is bound to an enclosing MySignInInfo
     * instance, and Java serialization of an item also writes that instance.
     */
    public class MySignInItem implements Serializable{
        public String id;
        public String user_id;
        public String amount;// 积分数值
        public String add_time;
        public String si_time;
        public String si_consecutive_days;// 当前连续签到的天数
        public String si_month;// 月份
        public String ac_type_id;// 1:日签到,2:月签到
    }
}
