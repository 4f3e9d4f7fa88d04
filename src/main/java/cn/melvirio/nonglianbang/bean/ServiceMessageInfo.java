/*
 * Holds a status code, message, time, an extra object typed as MainShop.ExtraBean, and a list of
 * service messages. Each message has text fields, an image, a type id, a read status string and a
 * viewsee flag.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceMessageInfo implements Serializable{
    private static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public String time;
    public MainShop.ExtraBean extra;
    public List<ServiceMessageBean> data;
    public static class ServiceMessageBean implements Serializable {
        private static final long serialVersionUID = 1L;
        public String id;// 消息ID
        public String title;// 消息标题
        public String sub_title;// 消息子标题
        public String content;// 消息内容
        public String add_time;// 消息时间
        public String img;// 消息图片
        public String msg_group_id;
        public String data_id;// 消息ID 1订单支付成功,2取消商品订单,3商家确认订单,4确认服务完成,5提交订单评论,6订单消息,7奖励消息,8签到消息,9系统消息,10新订单提醒
        /**
         * Starts as false, so each message begins collapsed until the flag is set.
         */
        public boolean viewsee;// 是否展开
        public String read_status;// 已读状态
    }
}
