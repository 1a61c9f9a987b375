package com.belnetor.smartshop.pikLive;

/**
 * A goods entry of a {@link Room}; like Room, it carries nothing yet.
 */
public class PikGoodsType {
}
