/*
 * Wraps a list of records holding an integer result, a statement text and two money amounts,
 * current and maximum, both kept as strings, inside the code, message, time and extra envelope.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class ApplyInfo implements Serializable {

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

        public int ApplyResult;
        public String ApplyStatement;
        /**
         * Money and MaxMoney are strings, so comparing them as amounts needs a numeric parse
         * first.
         */
        public String Money;
        public String MaxMoney;
    }
}
