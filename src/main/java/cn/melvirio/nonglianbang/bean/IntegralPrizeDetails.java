/*
 * Wraps a list of prize details, each with a name, period number, image URL, price, score, user
 * and remaining counts, add time, contents, an image list and a RecordList of IntegralPrizeResult
 * user entries.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class IntegralPrizeDetails implements Serializable {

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

        public int Id;
        public String Name;
        public String PeriodNum;
        public String ImageUrl;
        public double Price;
        public int Score;
        public int UserCount;
        public int SurplusCount;
        public String AddTime;
        public String Contents;
        /**
         * Each record pairs an int user id with a user name.
         */
        public List<IntegralPrizeResult> RecordList;
        public List<String> ImageList;

    }
}
