/*
 * Wraps a list of order confirmations, each carrying an amount, a trade number and a notify URL as
 * strings.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class ConfirmOrder implements Serializable {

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

        /**
         * Amount is a string here, unlike the double amounts in BuyAdList, so arithmetic on it
         * needs a parse.
         */
        public String amount;
        public String trade_no;
        public String notify_url;
    }
}
