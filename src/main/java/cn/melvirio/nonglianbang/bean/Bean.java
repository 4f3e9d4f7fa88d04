/*
 * Generic envelope whose list entries each carry only a count and an id, both int and reading 0
 * when unset.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class Bean implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<DataBean> data;

    public static class ExtraBean implements Serializable{

        private static final long serialVersionUID = 1L;
    }


    /**
     * Static nested class, so it can be created without a Bean instance.
     */
    public static class DataBean implements Serializable{

        private static final long serialVersionUID = 1L;

        public int count;
        public int id;
    }

}
