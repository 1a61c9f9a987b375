/*
 * Adds the same pixel insets around every RecyclerView item: horizontal on the left and right,
 * vertical on the top and bottom. Neighbours add their own insets, so with 8 and 4 two stacked
 * items sit 8 px apart and two side-by-side items sit 16 px apart.
 */
package lib.live.core.ui.common.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every item the same horizontal and vertical space (px) on each side.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int horizontal;
    public final int vertical;

    public SpaceItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(horizontal, vertical, horizontal, vertical);
    }
}
