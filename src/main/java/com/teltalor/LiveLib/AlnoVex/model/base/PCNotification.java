/*
 * Plain mutable holder for a notification: message text, an optional goods item, an id and a read
 * marker, with no logic beyond getters and setters.
 */
package com.teltalor.LiveLib.AlnoVex.model.base;

public class PCNotification {

    private String notify;
    private PCGoods goods;
    private long id;
    /**
     * Stored as an int rather than a boolean, and no allowed values are defined or checked here.
     */
    private int isRead;

    public PCGoods getGoods() {
        return goods;
    }

    public long getId() {
        return id;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getNotify() {
        return notify;
    }

    public void setGoods(PCGoods goods) {
        this.goods = goods;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }
}
