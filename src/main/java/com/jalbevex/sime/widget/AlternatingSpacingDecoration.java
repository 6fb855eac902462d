package com.jalbevex.sime.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing of a two-column grid: every item gets space below it, the left column on its right,
 * the right column on its left.
 */
public class AlternatingSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public AlternatingSpacingDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.bottom = space;
        if (position % 2 == 0) {
            outRect.right = space;
        } else {
            outRect.left = space;
        }
    }
}
