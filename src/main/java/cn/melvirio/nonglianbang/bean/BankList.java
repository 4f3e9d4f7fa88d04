/*
 * Wraps a list of banks, each with an id, a name and an image path string, in the code, message,
 * time and extra envelope.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class BankList implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<BankListItem> data;

    public static class ExtraBean implements Serializable{

        private static final long serialVersionUID = 1L;
    }


    /**
     * Non-static, unlike ExtraBean, so an instance needs an enclosing BankList.
     */
    public class BankListItem implements Serializable{

        public String id;
        public String name;
        public String img_path_app;
    }
}
