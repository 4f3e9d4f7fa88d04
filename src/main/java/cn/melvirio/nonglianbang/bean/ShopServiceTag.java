/*
 * A shop service tag with ids, category, name and Row, plus a selection flag that starts as true.
 * The no-argument constructor keeps every default, while the second constructor sets only the
 * category, the name and the flag.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

public class ShopServiceTag implements Serializable{
    private static final long serialVersionUID = 1L;
    public int id;
    public String shop_id;// 店铺ID
    public int user_id;// 用户ID
    public int category_id;
    public String name;// 服务标签名称
    public int Row;
    public boolean isSelected = true;

    public ShopServiceTag() {
    }

    /**
     * id, shop_id, user_id and Row stay at their defaults, which are 0 or null.
     */
    public ShopServiceTag(int category_id, String name, boolean isSelected) {
        this.category_id = category_id;
        this.name = name;
        this.isSelected = isSelected;
    }
}
