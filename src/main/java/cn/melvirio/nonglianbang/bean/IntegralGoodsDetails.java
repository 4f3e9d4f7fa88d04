/*
 * Wraps a list of goods details, each with prices, counts, score, ratings, type ids, a phone,
 * detail content, an image list and a list of specs that each carry their own id, name, score,
 * prices, remaining count and isSelected flag.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class IntegralGoodsDetails implements Serializable {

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

        /**
         * A plain boolean, so it reads false until set.
         */
        public boolean IsCollection;
        public int Id;
        public String ImageSrc;
        public String Name;
        public double NowPrice;
        public double OldPrice;
        public int SurplusCount;
        public int SellOutCount;
        public int Score;
        public int EvaluateCount;
        public int EvaluateAvgScore;
        public String Phone;
        public int TypeOne;
        public int TypeTwo;
        public String DetailContents;
        public int Status;
        public String AddTime;
        /**
         * Already a list here, unlike the single ImageList string in IntegralGoodsList.
         */
        public List<String> ImgList;
        public List<IntegralGoodsSpec> SpecList;

        public static class IntegralGoodsSpec implements Serializable{

            private static final long serialVersionUID = 1L;

            public int Id;
            public String Name;
            public int Score;
            public double OldPrice;
            public double NowPrice;
            public int SurplusCount;
            /**
             * Starts false and can mark a spec as chosen; nothing in this class keeps only one
             * spec selected at a time.
             */
            public boolean isSelected;
        }
    }
}
