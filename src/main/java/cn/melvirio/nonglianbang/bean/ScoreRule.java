/*
 * Holds a status code, a message and a plain list of rule strings, with no time or extra field.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;
import java.util.List;

public class ScoreRule implements Serializable{

    private static final long serialVersionUID = 1L;
    public int code;
    public String message;
    public List<String> data;
}
