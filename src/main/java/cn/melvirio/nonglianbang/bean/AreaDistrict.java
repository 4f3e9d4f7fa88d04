/*
 * Bottom level of the area tree, with id, name, hot flag and obj all as plain strings, so a
 * district has no child list.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

public class AreaDistrict implements Serializable {
    private static final long serialVersionUID = 1L;

    public AreaDistrict() {
    }

    public AreaDistrict(String id, String name, String isHot, String obj) {
        this.id = id;
        this.name = name;
        this.isHot = isHot;
        this.obj = obj;
    }

    // 县级
    public String id;
    public String name;
    public String isHot;
    public String obj;
}
