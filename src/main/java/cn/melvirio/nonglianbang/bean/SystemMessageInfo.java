/*
 * Holds a status code, message, time, an extra object typed as MainShop.ExtraBean, and a list of
 * system messages. Each message has an id, titles, content, a time, an image and a read status
 * string.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class SystemMessageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public String time;
    public MainShop.ExtraBean extra;
    public List<SystemMessageBean> data;
    public static class SystemMessageBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id;// 消息ID
        public String title;// 消息标题
        public String sub_title;// 消息子标题
        public String content;// 消息内容
        public String add_time;// 消息时间
        public String img;// 消息图片
        public String read_status;// 已读1未读0
    }
}
