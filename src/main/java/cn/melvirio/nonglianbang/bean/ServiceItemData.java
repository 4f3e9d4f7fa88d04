/*
 * One service entry with the location fields sheng, shi, xian, area_names, area_ids and address.
 * It also has a phone number, lng and lat as strings, an int sort number and descriptive text.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

public class ServiceItemData implements Serializable {
    private static final long serialVersionUID = 1L;
    public int id;
    public String category_id;
    public String name;
    public String sheng;
    public String shi;
    public String xian;
    public String area_names;
    public String area_ids;
    public String address;
    public String tel;
    /**
     * lng and lat are strings, so they must be parsed before any numeric use.
     */
    public String lng;
    public String lat;
    public String intro;
    public int sort_num;
    public String add_time;
    public String remark;
    public String details;
}
