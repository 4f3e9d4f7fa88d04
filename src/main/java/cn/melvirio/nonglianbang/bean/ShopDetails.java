/*
 * Holds a status code, message, time and a list of shop detail records. Each record carries the
 * shop info and server entries as lists, plus is_collect and is_verity flags stored as strings.
 * ShopInfoBean has the shop's name, address parts, images, star count, coordinates and phone.
 * ServerDtBean has the same fields as the standalone ShopServerBean.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class ShopDetails implements Serializable{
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
        public List<ShopInfoBean> shop_info;
        public List<ServerDtBean> server_dt;
        public String is_collect;
        public String is_verity;
        public static class ShopInfoBean implements Serializable {
            private static final long serialVersionUID = 1L;
            public String address;
            public String address_sheng;
            public String address_shi;
            public String address_xian;
            public String address_details;
            public String background_path;
            public String name;
            public int id;
            /**
             * This is an int here, whereas ShopGoodsDetails holds shop_star as a string.
             */
            public int star_num;
            public String intro;
            public String lat;
            public String lng;
            public String tel;
            public String avatar_path;
        }
        public static class ServerDtBean implements Serializable {
            private static final long serialVersionUID = 1L;
            public int id;
            public int shop_id;
            public int category_id;
            public String name;
            public int Row;
            public int user_id;
        }
    }
}
