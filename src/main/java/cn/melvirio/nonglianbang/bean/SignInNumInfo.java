/*
 * Holds a status code, message, time and a list of per-day entries, each holding a day and an
 * is_sign value as strings.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class SignInNumInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<SignInNumBean> data;
    public static class ExtraBean implements Serializable {
        private static final long serialVersionUID = 1L;
    }
    /**
     * This is a non-static inner class, so each entry is bound to an enclosing SignInNumInfo
     * instance.
     */
    public class SignInNumBean implements Serializable{
        public String day;
        public String is_sign;
    }
}
