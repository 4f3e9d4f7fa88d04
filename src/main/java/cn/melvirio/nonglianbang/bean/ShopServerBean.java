/*
 * One shop service entry with ids, category, name and a Row value; ShopDetails.ServerDtBean holds
 * the same fields.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

public class ShopServerBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public int id;
    public int shop_id;
    public int category_id;
    public String name;
    public int Row;
    public int user_id;
}
