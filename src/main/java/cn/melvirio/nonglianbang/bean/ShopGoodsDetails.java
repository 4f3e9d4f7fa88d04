/*
 * Holds a status code, message, time and a list of goods detail records. Each record carries the
 * shop's id, name, avatar, phone and star value as strings. It also holds a list of GoodsBanner
 * entries and a list of GoodsInfo entries with title, price, category and details.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class ShopGoodsDetails implements Serializable{
    private static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<DataBean> data;
    public static class ExtraBean implements Serializable {
        private static final long serialVersionUID = 1L;
    }
    public static class DataBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public String shop_id;
        public String shop_name;
        public String shop_avatar;
        public String shop_mobile;
        public String shop_star;
        public List<GoodsBanner> banner;
        /**
         * info is a list, so one record can hold several GoodsInfo entries.
         */
        public List<GoodsInfo> info;
        public static class GoodsInfo implements Serializable {
            private static final long serialVersionUID = 1L;
            public int id;
            public String title;
            public double price;
            public int category_id;
            public String category_name;
            public String cover_path;
            public String details;
        }
    }
}
