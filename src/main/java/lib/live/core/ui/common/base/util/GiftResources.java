package lib.live.core.ui.common.base.util;

import android.util.Pair;

import com.teltalor.LiveLib.R;

/**
 * Image and name of each gift the audience can send.
 */
public class GiftResources {
    /** (drawable, name) of a gift id, null for an unknown id. */
    public static Pair<Integer, String> get(long giftId) {
        if (giftId == 1) {
            return new Pair<>(R.drawable.pik_gift_flower, "鲜花");
        } else if (giftId == 2) {
            return new Pair<>(R.drawable.pik_gift_heart, "爱心");
        } else if (giftId == 3) {
            return new Pair<>(R.drawable.pik_gift_rocket, "火箭");
        }
        return null;
    }
}
