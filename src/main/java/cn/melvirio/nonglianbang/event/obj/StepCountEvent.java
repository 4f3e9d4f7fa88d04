/*
 * Mutable data holder carrying a single int type code given at construction.
 */
package cn.melvirio.nonglianbang.event.obj;

public class StepCountEvent {

    public int type;

    public StepCountEvent(int type) {
        this.type = type;
    }
}
