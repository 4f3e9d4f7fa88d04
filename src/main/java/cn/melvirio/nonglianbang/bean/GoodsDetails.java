/*
 * Wraps a list of goods detail entries, each pairing shop data (id, name, star, avatar, mobile and
 * an IsColl flag) with lists of GoodsInfo rows and GoodsBanner images.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsDetails implements Serializable {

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

        public String shop_id;
        public String shop_name;
        public String shop_star;
        public String shop_avatar;
        public String shop_mobile;
        public boolean IsColl;
        public List<GoodsInfo> info;
        public List<GoodsBanner> banner;

        public static class GoodsInfo implements Serializable{

            private static final long serialVersionUID = 1L;

            public int id;
            /**
             * An int, while the enclosing DataBean keeps shop_id as a String, so comparing the two
             * needs a conversion.
             */
            public int shop_id;
            public String title;
            public double price;
            public String details;
            public String cover_path;
        }
    }
}
