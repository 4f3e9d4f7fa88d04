/*
 * Holds a response envelope of an integer code, message and time strings, an extra object and a
 * list whose entries each carry four contact strings: email, logo, mobile and wx.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class AboutWe implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<AboutWeDataBean> data;

    /**
     * Declares no fields, so it only gives the extra slot a serializable type.
     */
    public static class ExtraBean implements Serializable{

        private static final long serialVersionUID = 1L;
    }

    public static class AboutWeDataBean implements Serializable{

        private static final long serialVersionUID = 1L;

        public String email;
        public String logo;
        public String mobile;
        public String wx;
    }
}
