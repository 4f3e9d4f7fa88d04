/*
 * Wraps a list of cart lines, each naming a goods id and spec, prices, a score, a count and a
 * stock, plus an isSelected flag for the line.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class IntegralGoodsCart implements Serializable {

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

        public String Id;
        public String SpecsId;
        public String Name;
        /**
         * Defaults to Integer.MAX_VALUE, so until a real stock is set any check that Count does
         * not exceed Stock passes.
         */
        public int Stock = Integer.MAX_VALUE;
        public String SpecsName;
        public double NowPrice;
        public double OldPrice;
        public String ImgUrl;
        public String GoodsId;
        public int Score;
        public int Count;

        public boolean isSelected;
    }
}
