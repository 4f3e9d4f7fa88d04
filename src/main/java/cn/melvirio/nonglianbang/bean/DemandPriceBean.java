/*
 * Wraps a list of entries each holding a count, an intergal amount, an intergal value and an HTML
 * string, all four as strings.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class DemandPriceBean implements Serializable {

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

        public String count;
        public String intergal_amount;
        public String intergal;
        /**
         * Holds markup text as a plain string; nothing in this class parses or escapes it.
         */
        public String html;
    }
}
