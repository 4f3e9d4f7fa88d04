/*
 * Holds a status code, message, time and a list of goods. Each item has an id, title, double
 * price, cover path, int status and add time, plus a selection flag.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class ShopGoods implements Serializable{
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
        public String add_time;
        public int id;
        public String title;
        public double price;
        public String cover_path;
        public int status;
        /**
         * Starts as false for each new item.
         */
        public boolean isSelected;// 是否选中
    }
}
