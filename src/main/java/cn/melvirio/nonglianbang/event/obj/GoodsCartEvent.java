/*
 * Mutable data holder with an int type code and an optional id and count, which the one-argument
 * constructor leaves null and zero.
 */
package cn.melvirio.nonglianbang.event.obj;

public class GoodsCartEvent {// 购物车操作的通知

    public int type;
    public String id;
    public int count;

    public GoodsCartEvent(int type) {
        this.type = type;
    }

    public GoodsCartEvent(int type, String id, int count) {
        this.type = type;
        this.id = id;
        this.count = count;
    }
}
