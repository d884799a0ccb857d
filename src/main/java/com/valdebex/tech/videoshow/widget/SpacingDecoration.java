/*
 * RecyclerView decoration that gives every item the same inset on all four sides.
 */
package com.valdebex.tech.videoshow.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public final void getItemOffsets(final Rect outRect, final View view,
                                     final RecyclerView parent, final RecyclerView.State state) {
        // Insets apply per item, so neighbours end up 2 × space apart while the outer edges get
        // one space; with space 8 that is 16 between items.
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        outRect.top = space;
    }
}
