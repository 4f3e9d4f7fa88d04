/*
 * One banner record: ids for its group, type, target data and sort order, a display title,
 * subtitle, image path and URL, area ids and names, and add, begin and end times as strings.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

public class Banner implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int group_id;
    public int BannerType;
    public int type_id;
    public int data_id;
    public String data_tile;
    public String data_subtitle;
    public String data_img_path;
    public String data_url;
    public int order_id;

    public int target_type_id;
    public String area_ids;
    public String area_names;
    public int data_sort_id;

    public int  add_manager_id;
    public String  add_time;
    public String  begin_time;
    public String  end_time;

}
