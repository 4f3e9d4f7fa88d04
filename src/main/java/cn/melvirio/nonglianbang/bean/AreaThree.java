/*
 * Envelope whose data list starts at the province level, so it carries the full province, city and
 * district tree.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class AreaThree implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<AreaProvince> data;

    public static class ExtraBean implements Serializable{

        private static final long serialVersionUID = 1L;
    }
}
