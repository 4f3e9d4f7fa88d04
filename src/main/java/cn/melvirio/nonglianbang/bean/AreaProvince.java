/*
 * Top level of the area tree: each province holds its cities in obj, and each city in turn holds
 * its districts.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class AreaProvince implements Serializable {
    private static final long serialVersionUID = 1L;

    public AreaProvince() {
    }

    /**
     * Only non-default constructor; it takes all four fields at once.
     */
    public AreaProvince(String id, String name, String isHot, List<AreaCity> obj) {
        this.id = id;
        this.name = name;
        this.isHot = isHot;
        this.obj = obj;
    }

    // 省份级
    public String id;
    public String name;
    public String isHot;
    public List<AreaCity> obj;
}
