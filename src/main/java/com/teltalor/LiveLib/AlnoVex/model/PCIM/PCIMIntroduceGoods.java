/*
 * Describes the start or end of a goods introduction and turns it into a PCIMCustomMsg with
 * command "8". Its param carries goodsId and state.
 */
package com.teltalor.LiveLib.AlnoVex.model.PCIM;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName PCIMIntroduceGoods
 * @Description 商品解说消息发送参数对象
 *
 */
public class PCIMIntroduceGoods {
    /** 商品解说开始 **/
    public final static int START_INTRODUCE = 1;
    /** 商品解说结束 **/
    public final static int FINISH_INTRODUCE = 2;

    /** 商品id **/
    private long goodsId;

    /** 当前状态 **/
    private int state;

    /**
     * state is meant to be START_INTRODUCE (1) or FINISH_INTRODUCE (2), but it is stored without a
     * check.
     */
    public PCIMIntroduceGoods(long goodsId, int state) {
        this.goodsId = goodsId;
        this.state = state;
    }

    /**
     * For example, goodsId 42 with state 1 yields param {"goodsId":42,"state":1}. Returns null
     * instead if putting a value throws.
     */
    public PCIMCustomMsg toPikCustomMsg() {
        PCIMCustomMsg pikCustomMsg = new PCIMCustomMsg();
        pikCustomMsg.setCommand("8");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goodsId",this.goodsId);
            jsonObject.put("state",this.state);
            pikCustomMsg.setParam(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return pikCustomMsg;
    }
}
