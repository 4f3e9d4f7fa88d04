/*
 * Wraps a list of card rows, each with its own id, a bank id with bank name, a holder name, card
 * number, mobile, add time and an edit type code.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class BankCardList implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public String time;
    public Extra extra;
    public List<BankCardListItem> data;

    /**
     * Both nested classes are non-static inner classes, so creating one needs an enclosing
     * BankCardList instance.
     */
    public class Extra implements Serializable{
    }

    public class BankCardListItem implements Serializable{

        public int id;
        public int bi_id;
        public String name;
        public String no;
        public String mobile;
        public String add_time;
        public String bi_name;
        public int edit_type;
    }
}
