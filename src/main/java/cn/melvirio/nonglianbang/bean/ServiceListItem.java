/*
 * Holds a status code, message, time, an empty Extra and a list of ServiceItemData entries given
 * directly, with no count wrapper.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceListItem implements Serializable{
    private static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public String time;
    public Extra extra;
    public List<ServiceItemData> data;
    public class Extra implements Serializable{

    }
}
