/*
 * One user entry of a prize record: an int id and a name.
 */
package cn.melvirio.nonglianbang.bean;

import java.io.Serializable;

public class IntegralPrizeResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public int UserId;
    public String UserName;
}
