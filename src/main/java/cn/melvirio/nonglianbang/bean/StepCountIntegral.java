/*
 * Holds a status code, message, time and a list of records. Each record has the day's total step
 * count and total score count as ints, plus a list of StepScoreList entries.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class StepCountIntegral implements Serializable{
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
        public int SumStepCount;// 当日步数合计
        public int SumScoreCount;// 当日获取积分合计
        public List<StepScoreList> StepScoreList;
    }
}
