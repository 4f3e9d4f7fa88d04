/*
 * Wraps a list of labels, each an int id and a name plus an isSelected flag that starts false and
 * lets a selection state travel with the item itself.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class CommendLabel implements Serializable {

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
        public String name;
        public boolean isSelected;
    }
}
