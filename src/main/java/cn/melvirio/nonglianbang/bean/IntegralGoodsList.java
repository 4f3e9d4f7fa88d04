/*
 * Wraps a list of goods summaries with the same fields as IntegralGoodsDetails entries, except
 * that it adds IsBack and an ImageList string and drops IsCollection, ImgList and SpecList.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class IntegralGoodsList implements Serializable {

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

        public boolean IsBack;
        public int Id;
        public String ImageList;
        public String ImageSrc;
        public String Name;
        public double NowPrice;
        public double OldPrice;
        public int SurplusCount;
        public int SellOutCount;
        public int Score;
        public int EvaluateCount;
        /**
         * An int, so a fractional average can't be held here.
         */
        public int EvaluateAvgScore;
        public String Phone;
        public int TypeOne;
        public int TypeTwo;
        public String DetailContents;
        public int Status;
        public String AddTime;
    }
}
