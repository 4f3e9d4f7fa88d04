/*
 * Holds a status code, message, time and a list of records. Each record has two Banner lists under
 * different keys and a list of notices, each notice carrying an id, a title and a read flag.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class RollViewBean implements Serializable{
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
        public List<Banner> BannerList;
        public List<NoticeBean> notice;
        public List<Banner> banner;
        public static class NoticeBean implements Serializable {
            private static final long serialVersionUID = 1L;
            public int id;
            public String title;
            /**
             * The flag is kept as a String, so code that checks it compares against "0" or "1"
             * rather than ints.
             */
            public String is_read;//0未读1已读
        }
    }
}
