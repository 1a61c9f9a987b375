/*
 * Gift message parameters, a gift id and a count, read from a custom message's param by turning it
 * into a string and parsing that with Gson.
 */
package com.teltalor.LiveLib.AlnoVex.model.PCIM;

import com.google.gson.Gson;

/**
 * @ClassName PCIMGiftParam
 * @Description 送礼消息参数对象
 *
 */
public class PCIMGiftParam {

    private long giftId;

    private int num;

    /**
     * Needs a non-null param. Keys missing from it leave the fields at 0. For example,
     * {"giftId":5,"num":2} gives giftId 5 and num 2.
     */
    public static PCIMGiftParam parse(PCIMCustomMsg customMsg){
        PCIMGiftParam giftParam = new Gson().fromJson(customMsg.getParam().toString(),PCIMGiftParam.class);
        return giftParam;
    }

    public long getGiftId() {
        return giftId;
    }

    public int getNum() {
        return num;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
