/*
 * Mutable data holder carrying a single int type code given at construction.
 */
package cn.melvirio.nonglianbang.event.obj;

public class LoginEvent {// 用户登录的通知

    public int type;

    public LoginEvent(int type) {
        this.type = type;
    }
}
