/*
 * Leaner envelope with only code, message and a list of top-level categories; it has no time or
 * extra fields.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class IntegralGoodsCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public List<IntegralGoodsCategory1> data;
}
