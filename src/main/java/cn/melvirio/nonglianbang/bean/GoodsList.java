/*
 * Wraps a list of goods rows, each with an id, shop id, title, double price, cover path and count.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsList implements Serializable {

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
        public int shop_id;
        public String title;
        public double price;
        public String cover_path;
        public int count;

        /**
         * Needed alongside the full constructor, since declaring that one removes the implicit
         * no-argument constructor.
         */
        public DataBean() {

        }

        /**
         * Assigns all six fields in order; count is a plain int with no check, so zero or negative
         * values are kept as given.
         */
        public DataBean(int id, int shop_id, String title, double price, String cover_path, int count) {
            this.id = id;
            this.shop_id = shop_id;
            this.title = title;
            this.price = price;
            this.cover_path = cover_path;
            this.count = count;
        }
    }
}
