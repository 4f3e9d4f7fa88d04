/*
 * Middle level of a three-level area tree: each city has an id, name and hot flag as strings and
 * holds its districts in obj.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class AreaCity implements Serializable {
    private static final long serialVersionUID = 1L;

    public AreaCity() {
    }

    public AreaCity(String id, String name, String isHot) {
        this.id = id;
        this.name = name;
        this.isHot = isHot;
    }

    /**
     * Keeps the given list as obj; the three-argument constructor leaves obj null instead.
     */
    public AreaCity(String id, String name, String isHot,List<AreaDistrict> obj) {
        this.id = id;
        this.name = name;
        this.isHot = isHot;
        this.obj = obj;
    }


    // 市级
    public String id;
    public String name;
    public String isHot;
    public List<AreaDistrict> obj;
}
