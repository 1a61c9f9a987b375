package com.teltalor.LiveLib.beauty.model;

/**
 * One beauty choice: a style (itemId is the style) or one level, with its level 0..9.
 */
public class ItemInfo {
    public static final int TYPE_STYLE = 0;
    public static final int TYPE_WHITENESS = 2;
    public static final int TYPE_RUDDY = 3;

    public int itemId;
    public int itemType;
    public String itemName;
    public int itemLevel;

    public ItemInfo(int itemId, int itemType, String itemName, int itemLevel) {
        this.itemId = itemId;
        this.itemType = itemType;
        this.itemName = itemName;
        this.itemLevel = itemLevel;
    }
}
