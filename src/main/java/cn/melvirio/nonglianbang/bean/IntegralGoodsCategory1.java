/*
 * Top level of a two-level category tree: an id and name as strings, with Children holding the
 * second level.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class IntegralGoodsCategory1 implements Serializable {

    public String Id;
    public String Name;
    public List<IntegralGoodsCategory2> Children;

    public IntegralGoodsCategory1() {
    }

    /**
     * Leaves Children null.
     */
    public IntegralGoodsCategory1(String id, String name) {
        Id = id;
        Name = name;
    }
}
