/*
 * Wraps a list of entries that each carry a single URL string inside the usual code, message, time
 * and extra envelope.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class AppInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<AppBean> data;

    public static class ExtraBean implements Serializable{

        private static final long serialVersionUID = 1L;
    }

    public static class AppBean implements Serializable{

        private static final long serialVersionUID = 1L;

        /**
         * Starts out with a preset address, which stays in place unless something assigns a new
         * value.
         */
        public String url = "http://www.baidu.com";
    }
}
