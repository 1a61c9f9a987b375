package com.teltalor.LiveLib.beauty.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One beauty panel tab and its items.
 */
public class TabInfo {
    public String tabName;
    public List<ItemInfo> tabItemList = new ArrayList<>();

    public TabInfo(String tabName) {
        this.tabName = tabName;
    }
}
