/*
 * Holds a status code, message, time and a list of reward records, each with an int id, step count
 * and score count, plus a time string.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class StepRecordList implements Serializable{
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
        public int Id;
        public int StepCount;// 奖励记步数
        public int ScoreCount;// 奖励积分数
        /**
         * The time is kept as a string and is not parsed here.
         */
        public String AddTime;// 奖励时间
    }
}
