/*
 * Holds a status code, message, time and a list of records. Each record splits service entries
 * into a select list of ShopServiceTag items and an other list of ShopServiceListOther entries,
 * which carry group, parent, type, image and number fields.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class ShopServiceList implements Serializable{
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
        /**
         * The select items are ShopServiceTag objects, whose isSelected flag starts as true.
         */
        public List<ShopServiceTag> select;
        public List<ShopServiceListOther> other;
        public static class ShopServiceListOther implements Serializable {
            private static final long serialVersionUID = 1L;
            public int id;
            public int group_id;
            public String name;
            public int parent_id;
            public String intro;
            public String remark;
            public int type_id;
            public String img_url;
            public String no;
        }
    }
}
