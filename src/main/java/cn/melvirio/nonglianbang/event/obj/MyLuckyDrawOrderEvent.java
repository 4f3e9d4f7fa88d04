/*
 * Mutable data holder pairing an int type code with a string id, both public.
 */
package cn.melvirio.nonglianbang.event.obj;

public class MyLuckyDrawOrderEvent {// 我的福临订单操作的通知

    public int type;
    public String id;

    public MyLuckyDrawOrderEvent(int type, String id) {
        this.type = type;
        this.id = id;
    }
}
