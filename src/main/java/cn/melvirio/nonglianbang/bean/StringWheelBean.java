/*
 * A simple pair of string id and name, built either empty or with both values through its two
 * constructors.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

public class StringWheelBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;

    public StringWheelBean() {
    }

    public StringWheelBean(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
