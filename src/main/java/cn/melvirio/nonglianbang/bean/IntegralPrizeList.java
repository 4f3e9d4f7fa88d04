/*
 * Wraps a list of prize summaries with the same fields as IntegralPrizeDetails entries, except
 * that ImageList is a single string and there are no Contents or RecordList.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class IntegralPrizeList implements Serializable {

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
        /**
         * A String here but a List<String> in IntegralPrizeDetails, so code moving data between
         * the two must convert it.
         */
        public String ImageList;

    }
}
