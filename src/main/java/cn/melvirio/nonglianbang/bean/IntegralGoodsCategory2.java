/*
 * Second and last level of the category tree, holding only a string id and name.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

public class IntegralGoodsCategory2 implements Serializable {

    public String Id;
    public String Name;

    public IntegralGoodsCategory2() {
    }

    public IntegralGoodsCategory2(String id, String name) {
        Id = id;
        Name = name;
    }
}
