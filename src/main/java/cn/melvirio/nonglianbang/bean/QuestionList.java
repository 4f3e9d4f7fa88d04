/*
 * Holds a status code, message, time and a list of question summaries. Each summary has an id, a
 * category, a title, content, an avatar and real name, one image URL and a reply count.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class QuestionList implements Serializable{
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
        public int id;
        public int category_id;
        public String content;
        public String title;
        public String avatar;
        public String real_name;
        public String add_time;
        public String ImageUrl;// 问答中间的图片
        /**
         * This is an int, so an absent value reads as 0.
         */
        public int question_sum;// 回答数量
    }
}
