/*
 * Wraps a list of information items, each with type and group ids, a title, subtitle, summary,
 * content, a cover guid, an add time, and a publish status, publishing manager id and publish
 * time.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class InformationList implements Serializable {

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
        public int type_id;
        public int group_id;
        public String title;
        public String add_time;
        public String content;
        public String covers_guid;
        /**
         * Status and manager id are ints that read 0 when never set, so an unset value can't be
         * told apart from a real zero.
         */
        public int pub_status;
        public int pub_manager_id;
        public String pub_time;
        public String summary;
        public String subtitle;
    }
}
