/*
 * Holds a status code, message, time, an empty Extra and a list of records, each with a Banner
 * list and a Category list.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceGetBanner implements Serializable {
    private static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public String time;
    public Extra extra;
    public List<Data> data;

    /**
     * Extra and Data are non-static inner classes, so each instance belongs to an enclosing
     * ServiceGetBanner.
     */
    public class Extra implements Serializable {

    }
    public class Data implements Serializable{
        public List<Banner> banner;
        public List<Category> category;
    }
}
