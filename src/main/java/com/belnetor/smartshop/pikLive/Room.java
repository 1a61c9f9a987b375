/*
 * Holds a room's title, info text, start time, picture and PikGoodsType list.
 */
package com.belnetor.smartshop.pikLive;

import java.util.List;

public class Room {
    /**
     * 1 创建直播间
     *
     */

    private String roomTitle;
    private String roomInfo;
    private Long startTime;
    private String pic;
    private List<PikGoodsType> goodsInfo;
}
