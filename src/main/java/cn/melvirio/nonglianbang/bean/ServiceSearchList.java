/*
 * Holds a status code, message, time, an empty Extra and a list of ServiceSearchListItem results,
 * each of which nests its own count and entries.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class ServiceSearchList implements Serializable{
    private static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public String time;
    public Extra extra;
    public List<ServiceSearchListItem> data;
    public class Extra implements Serializable{

    }
}
