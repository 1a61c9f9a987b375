/*
 * Parameters of a member-is-shopping message, a goods id and a quantity. They are parsed from a
 * custom message's param the same way as the gift parameters.
 */
package com.teltalor.LiveLib.AlnoVex.model.PCIM;

import com.google.gson.Gson;

/**
 * @ClassName PCIMMemberIsShoppingParam
 * @Description 观众正在购买消息参数对象
 *
 */
public class PCIMMemberIsShoppingParam {

    private long goodsId;

    private int num;

    /**
     * Needs a non-null param. Absent keys leave goodsId and num at 0.
     */
    public static PCIMMemberIsShoppingParam parse(PCIMCustomMsg customMsg) {
        PCIMMemberIsShoppingParam memberIsShoppingParam = new Gson().fromJson(customMsg.getParam().toString(),PCIMMemberIsShoppingParam.class);
        return memberIsShoppingParam;
    }

    public long getGoodsId() {
        return goodsId;
    }

    public int getNum() {
        return num;
    }

    public void setGoodsId(long goodsId) {
        this.goodsId = goodsId;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
