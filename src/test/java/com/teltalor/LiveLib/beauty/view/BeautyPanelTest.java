/*
 * Checks that BeautyPanel hands the checked item's style and level to a TXBeautyManager. It also
 * checks that a listener returning true for a level change or a close keeps the panel from acting
 * on it.
 */
package com.teltalor.LiveLib.beauty.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.teltalor.LiveLib.R;
import com.teltalor.LiveLib.beauty.model.ItemInfo;
import com.teltalor.LiveLib.beauty.model.TabInfo;
import com.tencent.liteav.beauty.TXBeautyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeautyPanelTest {
    @Test
    public void theLevelOfTheCheckedItemReachesTheBeautyManager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BeautyPanel panel = new BeautyPanel(activity, null);
        TXBeautyManager manager = new TXBeautyManager();
        panel.setBeautyManager(manager);

        // Item 1 on the first tab sets style 1 and applies level 4 before the bar moves; later bar
        // moves change beautyLevel.
        panel.itemsView.setClicked(1);
        assertEquals(1, manager.beautyStyle);
        assertEquals(4f, manager.beautyLevel, 0);
        panel.levelBar.setProgress(7);
        assertEquals(7f, manager.beautyLevel, 0);

        ((ViewGroup) panel.findViewById(R.id.pik_ll_beauty_tabs)).getChildAt(1).performClick();
        // On the second tab, item 1 sends the level to ruddyLevel and leaves whiteness at 0.
        panel.itemsView.setClicked(1);
        panel.levelBar.setProgress(5);
        assertEquals(5f, manager.ruddyLevel, 0);
        assertEquals(0f, manager.whitenessLevel, 0);
    }

    @Test
    public void aListenerThatHandlesTheChangeKeepsItFromTheManager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BeautyPanel panel = new BeautyPanel(activity, null);
        TXBeautyManager manager = new TXBeautyManager();
        panel.setBeautyManager(manager);
        panel.setOnBeautyListener(new BeautyPanel.OnBeautyListener() {
            public boolean onLevelChanged(TabInfo tab, int pos, ItemInfo item, int checkState, int checkPos) {
                // Returning true means handled: level 3 reaches the manager and 8 does not, so the
                // manager stays at 3.
                return pos > 5;
            }

            public void onTabChange(TabInfo tab, int checkState) {
            }

            public boolean onItemClick(TabInfo tab, int checkState, ItemInfo item, int checkPos) {
                return false;
            }

            // Returning true keeps the close button from hiding the panel.
            public boolean onClose() {
                return true;
            }
        });

        panel.levelBar.setProgress(3);
        panel.levelBar.setProgress(8);
        assertEquals(3f, manager.beautyLevel, 0);
        panel.findViewById(R.id.pik_tv_beauty_close).performClick();
        assertEquals(android.view.View.VISIBLE, panel.getVisibility());
    }
}
