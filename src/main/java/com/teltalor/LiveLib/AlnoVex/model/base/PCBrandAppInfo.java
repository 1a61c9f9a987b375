/*
 * Brand-level app identity: brand id, app key and name, plus an int-typed txAppKey kept apart from
 * the String appKey. Plain fields with getters and setters.
 */
package com.teltalor.LiveLib.AlnoVex.model.base;

/**
 * @ClassName PCBrandAppInfo
 * @Description 集团app信息对象
 *
 */
public class PCBrandAppInfo {
    private long brandId;
    private String appKey;
    private String appName;
    /**
     * Unlike appKey, this is an int, so when unset it reads 0 rather than null.
     */
    private int txAppKey;

    public String getAppKey() {
        return appKey;
    }

    public String getAppName() {
        return appName;
    }

    public long getBrandId() {
        return brandId;
    }

    public int getTxAppKey() {
        return txAppKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public void setTxAppKey(int txAppKey) {
        this.txAppKey = txAppKey;
    }
}
