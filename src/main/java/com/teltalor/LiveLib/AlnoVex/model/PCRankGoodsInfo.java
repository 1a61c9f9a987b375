/*
 * Pairs a goods item with its like count for a ranking list. Both are plain settable fields: goods
 * defaults to null and count to 0.
 */
package com.teltalor.LiveLib.AlnoVex.model;

import com.teltalor.LiveLib.AlnoVex.model.base.PCGoods;

/**
 * @ClassName PCRankGoodsInfo
 * @Description 商品排名信息对象
 *
 */
public class PCRankGoodsInfo {

    /**
     * 商品对象
     */
    private PCGoods goods;
    /**
     * 点赞次数
     */
    private int count;

    public int getCount() {
        return count;
    }

    public PCGoods getGoods() {
        return goods;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGoods(PCGoods goods) {
        this.goods = goods;
    }
}
