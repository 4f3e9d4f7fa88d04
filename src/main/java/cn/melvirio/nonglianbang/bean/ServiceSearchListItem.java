/*
 * Pairs an int count with a list of ServiceItemData entries; count is a separate field, not
 * derived from list.size().
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceSearchListItem implements Serializable{
    private static final long serialVersionUID = 1L;
    public int count;
    public List<ServiceItemData> list;
}
