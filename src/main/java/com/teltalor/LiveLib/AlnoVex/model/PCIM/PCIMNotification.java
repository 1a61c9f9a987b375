/*
 * IM announcement data: system and store announcement texts, a system announcement name and a
 * last-update marker. The type constants are 0 for system and 1 for store. parse reads the object
 * from JSON with Gson. When that yields nothing, parse falls back to a notification carrying the
 * raw input as its system text.
 */
package com.teltalor.LiveLib.AlnoVex.model.PCIM;

import com.google.gson.Gson;

/**
 * @ClassName PCIMNotification
 * @Description IM公告消息对象
 *
 */
public class PCIMNotification {
    /** 公告类型：系统公告 **/
    public final static int UPDATE_NOTIFICATION_TYPE_SYSTEM = 0;
    /** 公告类型：店铺公告 **/
    public final static int UPDATE_NOTIFICATION_TYPE_STORE  = 1;

    /** 最后更新标记 **/
    private int LastUpdate;
    /** 系统公告 key **/
    private String SystemNotificationName;
    /** 系统公告内容 **/
    private String SystemNotification;
    /** 店铺公告内容 **/
    private String StoreNotification;

    /**
     * Gson matches JSON keys to field names, which here are capitalised, so the input must use
     * keys such as "LastUpdate" and "SystemNotification". Keys that do not match leave their
     * fields null or 0.
     */
    public static PCIMNotification parse(String data){
        PCIMNotification notification = new Gson().fromJson(data,PCIMNotification.class);
        if(notification != null) {
            return notification;
        }
        // Gson gives null for null or blank input. In that case the result has LastUpdate 0 and
        // the raw input as its system text, and the other fields stay null.
        notification = new PCIMNotification();
        notification.setLastUpdate(0);
        notification.setSystemNotification(data);

        return notification;
    }

    public int getLastUpdate() {
        return LastUpdate;
    }

    public String getStoreNotification() {
        return StoreNotification;
    }

    public String getSystemNotification() {
        return SystemNotification;
    }

    public String getSystemNotificationName() {
        return SystemNotificationName;
    }

    public void setLastUpdate(int lastUpdate) {
        LastUpdate = lastUpdate;
    }

    public void setStoreNotification(String storeNotification) {
        StoreNotification = storeNotification;
    }

    public void setSystemNotification(String systemNotification) {
        SystemNotification = systemNotification;
    }

    public void setSystemNotificationName(String systemNotificationName) {
        SystemNotificationName = systemNotificationName;
    }
}
