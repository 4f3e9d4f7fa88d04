/*
 * Mutable data holder pairing an int type code with a string id.
 */
package cn.melvirio.nonglianbang.event.obj;

public class IntegralDrawEvent {

    public int type;
    public String id;

    public IntegralDrawEvent(int type, String id) {
        this.type = type;
        this.id = id;
    }
}
