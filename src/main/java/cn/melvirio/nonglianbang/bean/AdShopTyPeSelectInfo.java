/*
 * Holds the same code, message, time and extra envelope around a list of entries that each pair an
 * id and name with an amount kept as a string.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class AdShopTyPeSelectInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<AdShopTyPeSelectItem> data;

    public static class ExtraBean implements Serializable{

        private static final long serialVersionUID = 1L;
    }

    /**
     * Non-static inner class, so each entry needs an enclosing AdShopTyPeSelectInfo instance
     * before it can be created.
     */
    public class AdShopTyPeSelectItem implements Serializable{

        public String id;
        public String name;
        public String amount;
    }
}
