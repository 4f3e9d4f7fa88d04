/*
 * Holds a status code, message, time and a list of released items, each with an id, image, title,
 * intro, double price and int status.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class MyReleaseList implements Serializable{
    private static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<DataBean> data;
    public static class ExtraBean implements Serializable {
        private static final long serialVersionUID = 1L;
    }
    public static class DataBean implements Serializable{
        private static final long serialVersionUID = 1L;
        public int id;
        public String add_time;
        public String img;
        public String title;
        public String intro;
        public double price;
        public int status;
        /**
         * Starts as false, so every new item is unselected until something sets the flag.
         */
        public boolean isSelected;// 是否选中
    }
}
