/*
 * Beauty settings panel with two tabs: styles, one item per entry in the styles array, and the
 * whiteness and ruddy levels. The adapter and the level bar both read the current tab (checkState)
 * and the checked item (checkPos), so the level shown always belongs to that item. Tab clicks go
 * through selectTab, item clicks through clickItem, and bar moves through changeLevel. Each gives
 * the listener first say, and the change is applied to the beauty manager only when the listener
 * returns false or is absent. reset rebuilds every item at the BeautyConfig defaults.
 */
package com.teltalor.LiveLib.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.teltalor.LiveLib.R;
import com.teltalor.LiveLib.beauty.model.ItemInfo;
import com.teltalor.LiveLib.beauty.model.TabInfo;
import com.tencent.liteav.beauty.TXBeautyManager;

import java.util.ArrayList;
import java.util.List;

import app.live.core.beauty.BeautyConfig;

/**
 * Beauty tabs (styles, levels); the checked item's level follows the SeekBar and is applied to
 * the beauty manager unless the listener handles it. checkState is the tab, checkPos the item.
 */
public class BeautyPanel extends FrameLayout {
    /**
     * For onLevelChanged, onItemClick and onClose, returning true means the listener has handled
     * the event and the panel skips its own action.
     */
    public interface OnBeautyListener {
        boolean onLevelChanged(TabInfo currentTab, int pos, ItemInfo currentItem, int checkState, int checkPos);

        void onTabChange(TabInfo currentTab, int checkState);

        boolean onItemClick(TabInfo currentTab, int checkState, ItemInfo currentItem, int checkPos);

        boolean onClose();
    }

    public TXBeautyManager beautyManager;
    public OnBeautyListener listener;
    public List<TabInfo> tabs;
    /**
     * Index into tabs of the tab shown; selectTab sets it and resets checkPos to 0.
     */
    public int checkState;
    public int checkPos;
    /**
     * True only while showLevel moves the bar from code, so the SeekBar callback does not treat
     * that move as a user change.
     */
    public boolean updating;
    public SeekBar levelBar;
    public TextView levelText;
    public LinearLayout tabLayout;
    public TCHorizontalScrollView itemsView;
    /**
     * Reads tabs and checkState on every call, so notifyDataSetChanged is enough to switch tabs;
     * tabs must be set before the adapter is attached.
     */
    public final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return tabs.get(checkState).tabItemList.size();
        }

        @Override
        public Object getItem(int position) {
            return tabs.get(checkState).tabItemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Item views are inflated fresh each time, and convertView is not reused; the selected
            // state marks the checked item.
            return itemView(parent, ((ItemInfo) getItem(position)).itemName, position == checkPos, v -> clickItem(position));
        }
    };

    public BeautyPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pik_view_beauty_panel, this, true);
        levelBar = findViewById(R.id.pik_sb_beauty_level);
        levelText = findViewById(R.id.pik_tv_beauty_level);
        tabLayout = findViewById(R.id.pik_ll_beauty_tabs);
        itemsView = findViewById(R.id.pik_hsv_beauty_items);
        levelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!updating) {
                    changeLevel(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        findViewById(R.id.pik_tv_beauty_close).setOnClickListener(v -> {
            // The panel hides itself only if no listener is set or the listener's onClose returns
            // false.
            if (listener == null || !listener.onClose()) {
                setVisibility(GONE);
            }
        });
        // Builds tabs before the adapter is attached, because getCount would fail on a null list.
        reset();
        itemsView.setAdapter(adapter);
    }

    public void setBeautyManager(TXBeautyManager beautyManager) {
        this.beautyManager = beautyManager;
    }

    public void setOnBeautyListener(OnBeautyListener listener) {
        this.listener = listener;
    }

    /** Back to the default levels of BeautyConfig, first tab and item checked. */
    public void reset() {
        BeautyConfig config = new BeautyConfig();
        String[] styles = getResources().getStringArray(R.array.pik_beauty_styles);
        TabInfo style = new TabInfo(getContext().getString(R.string.pik_beauty_tab_style));
        // Style item ids are array positions: the third entry gets id 2, which apply passes to
        // setBeautyStyle. Every style starts at the same beautyLevel.
        for (int i = 0; i < styles.length; i++) {
            style.tabItemList.add(new ItemInfo(i, ItemInfo.TYPE_STYLE, styles[i], config.beautyLevel));
        }
        TabInfo level = new TabInfo(getContext().getString(R.string.pik_beauty_tab_level));
        level.tabItemList.add(new ItemInfo(0, ItemInfo.TYPE_WHITENESS, getContext().getString(R.string.pik_beauty_whiteness), config.whitenessLevel));
        level.tabItemList.add(new ItemInfo(1, ItemInfo.TYPE_RUDDY, getContext().getString(R.string.pik_beauty_ruddy), config.ruddyLevel));
        tabs = new ArrayList<>();
        tabs.add(style);
        tabs.add(level);
        selectTab(0);
    }

    public View itemView(ViewGroup parent, String text, boolean checked, OnClickListener click) {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.pik_item_beauty, parent, false);
        view.setText(text);
        view.setSelected(checked);
        view.setOnClickListener(click);
        return view;
    }

    /**
     * Rebuilds the tab strip so only the chosen tab is selected, and shows the first item's level.
     * The chosen tab must have at least one item.
     */
    public void selectTab(int position) {
        checkState = position;
        checkPos = 0;
        tabLayout.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int tab = i;
            tabLayout.addView(itemView(tabLayout, tabs.get(i).tabName, i == position, v -> selectTab(tab)));
        }
        adapter.notifyDataSetChanged();
        showLevel(tabs.get(position).tabItemList.get(0).itemLevel);
        if (listener != null) {
            listener.onTabChange(tabs.get(position), position);
        }
    }

    public void clickItem(int position) {
        checkPos = position;
        ItemInfo item = tabs.get(checkState).tabItemList.get(position);
        adapter.notifyDataSetChanged();
        showLevel(item.itemLevel);
        // The item stays checked and its level is shown even when the listener handles the click.
        if (listener == null || !listener.onItemClick(tabs.get(checkState), checkState, item, position)) {
            apply(item);
        }
    }

    /**
     * Stores the level on the checked item, so returning to that item later shows the same value.
     * The level is also the second argument to onLevelChanged.
     */
    public void changeLevel(int level) {
        ItemInfo item = tabs.get(checkState).tabItemList.get(checkPos);
        item.itemLevel = level;
        levelText.setText(String.valueOf(level));
        if (listener == null || !listener.onLevelChanged(tabs.get(checkState), level, item, checkState, checkPos)) {
            apply(item);
        }
    }

    public void showLevel(int level) {
        updating = true;
        // setProgress fires onProgressChanged at once, while updating is still true, so the
        // callback skips changeLevel.
        levelBar.setProgress(level);
        levelText.setText(String.valueOf(level));
        updating = false;
    }

    public void apply(ItemInfo item) {
        if (beautyManager == null) {
            return;
        }
        // A style sets both the style and the shared smoothing level; whiteness and ruddy each set
        // only their own level. Any other type does nothing.
        if (item.itemType == ItemInfo.TYPE_STYLE) {
            beautyManager.setBeautyStyle(item.itemId);
            beautyManager.setBeautyLevel(item.itemLevel);
        } else if (item.itemType == ItemInfo.TYPE_WHITENESS) {
            beautyManager.setWhitenessLevel(item.itemLevel);
        } else if (item.itemType == ItemInfo.TYPE_RUDDY) {
            beautyManager.setRuddyLevel(item.itemLevel);
        }
    }
}
