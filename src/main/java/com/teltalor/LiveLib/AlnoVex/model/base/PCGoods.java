/*
 * Goods item in a live room: id and link id, name and detail, current and original price, and sold
 * and stock counts. It also holds a picture as both an object and a URL, explain start and stop
 * times, a list index and an explain status. The status constants are 0 before, 1 in progress and
 * 2 after. Only toString adds behaviour beyond the accessors.
 */
package com.teltalor.LiveLib.AlnoVex.model.base;

/**
 * @ClassName PCGoods
 * @Description 商品对象
 *
 */
public class PCGoods {
    /** 未解说 **/
    public static final int EXPLAIN_STATUS_BEFORE = 0;
    /** 正在解说 **/
    public static final int EXPLAIN_STATUS_IN = 1;
    /** 已解说结束 **/
    public static final int EXPLAIN_STATUS_AFTER = 2;

    private long id;

    private String name;

    private String detail;

    /**
     * Prices are floats, so a value such as 0.1 is stored approximately. Format prices for display
     * rather than comparing them exactly.
     */
    private float price;

    private float orgPrice;

    /**
     * Counts are longs that default to 0, so an unset item reads as nothing sold.
     */
    private long sellNum;

    private long stockNum;

    private long linkId;

    private PCResourceObject picture;

    private String pictureURL;

    /**
     * The start and stop explain times are kept as raw longs; nothing here converts them or checks
     * that start comes before stop.
     */
    private long startExplainTm;

    private long stopExplainTm;

    private int index;

    /**
     * Meant to hold EXPLAIN_STATUS_BEFORE, EXPLAIN_STATUS_IN or EXPLAIN_STATUS_AFTER. The default
     * 0 equals BEFORE, so a never-set item reads as not yet explained.
     */
    private int explainStatus;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public float getPrice() {
        return price;
    }

    public float getOrgPrice() {
        return orgPrice;
    }

    public long getSellNum() {
        return sellNum;
    }

    public long getStockNum() {
        return stockNum;
    }

    public long getLinkId() {
        return linkId;
    }

    public PCResourceObject getPicture() {
        return picture;
    }

    public String getPictureURL() {
        return pictureURL;
    }

    public long getStartExplainTm() {
        return startExplainTm;
    }

    public long getStopExplainTm() {
        return stopExplainTm;
    }

    public int getIndex() {
        return index;
    }

    public int getExplainStatus() {
        return explainStatus;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setOrgPrice(float orgPrice) {
        this.orgPrice = orgPrice;
    }

    public void setSellNum(long sellNum) {
        this.sellNum = sellNum;
    }

    public void setStockNum(long stockNum) {
        this.stockNum = stockNum;
    }

    public void setLinkId(long linkId) {
        this.linkId = linkId;
    }

    public void setPicture(PCResourceObject picture) {
        this.picture = picture;
    }

    public void setPictureURL(String pictureURL) {
        this.pictureURL = pictureURL;
    }

    public void setStartExplainTm(long startExplainTm) {
        this.startExplainTm = startExplainTm;
    }

    public void setStopExplainTm(long stopExplainTm) {
        this.stopExplainTm = stopExplainTm;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setExplainStatus(int explainStatus) {
        this.explainStatus = explainStatus;
    }

    @Override
    public String toString() {
        // Includes only name, id and detail. For example, name "Tea", id 7 and detail "green" give
        // "Tea(7), detail: green", and null values print as "null".
        return this.getName() + "(" + this.getId() + "), detail: " + this.getDetail();
    }
}
