/*
 * Holds a status code, message, time and a list of question detail records. Each record bundles a
 * QuestionInfo, a Manager account record and a list of lists of QuestionDetail entries. Each entry
 * also carries its own parent_id and class_layer.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionDetails implements Serializable{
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
        public QuestionInfo info;
        public Manager manager;
        /**
         * Reaching an entry takes two indexes; for example, list.get(0).get(2) is the third entry
         * of the first inner list, and either level may be empty.
         */
        public List<List<QuestionDetail>> list;
        public static class QuestionInfo implements Serializable {
            public int id;
            public int msg_group_id;
            public int msg_type_id;
            public int msg_id;
            public String title;
            public String sub_title;
            public String add_time;
            public String content;
            public String covers_guid;// 缩略图
            public String area_names;
            public String area_ids;
            public String receive_ids;
            public String read_ids;
            public String send_time;
            public String send_id;
        }
        public static class Manager implements Serializable {
            public int id;
            public String user_name;
            public String password;
            public String salt;
            public int role_type;
            public int role_id;
            public int is_lock;
            public int is_audit;
            public int type;
            public String telephone;
            public String email;
            public String area;
            public String avatar;
            public String add_time;
            public String real_name;
        }
        public static class QuestionDetail implements Serializable {
            public int id;
            public String add_time;
            /**
             * One entry holds both the sys_name and sys_avatar pair and the user_name and
             * user_avatar pair, next to this user_type_id.
             */
            public int user_type_id;
            public String content;
            /**
             * parent_id and class_layer are plain ints, so each reads 0 when unset.
             */
            public int parent_id;
            public int class_layer;
            public String sys_name;
            public String sys_avatar;
            public String user_name;
            public String user_avatar;
        }
    }
}
