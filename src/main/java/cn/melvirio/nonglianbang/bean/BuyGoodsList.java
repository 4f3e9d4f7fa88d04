/*
 * Wraps a list of buyer entries linking a user, by name, phone and head image, to a goods id and
 * name, with every field, ids included, kept as a string.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class BuyGoodsList implements Serializable {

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
         * Ids are strings here, while GoodsList uses int ids, so matching the two needs a
         * conversion.
         */
        public String Id;
        public String UserName;
        public String UserPhone;
        public String GoodsId;
        public String GoodsName;
        public String HeadImg;
    }
}
