/*
 * Envelope whose data list starts at the city level, so it carries only cities and their
 * districts.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class AreaTwo implements Serializable {

    private static final long serialVersionUID = 1L;

    public int code;
    public String message;
    public String time;
    public ExtraBean extra;
    public List<AreaCity> data;

    public static class ExtraBean implements Serializable{

        private static final long serialVersionUID = 1L;
    }
}
