/*
 * Adds space dp, converted once with FrescoUtil.dip2px, above every item except the one at adapter
 * position 0.
 */
package com.xj.shop.view.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xj.shop.Utils.FrescoUtil;

/**
 * Leaves a gap of space dp above every row but the first.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(Context context, int space) {
        this.space = FrescoUtil.dip2px(context, space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the top offset is set. A view no longer in the adapter reports NO_POSITION (-1), so
        // it also gets the gap.
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? 0 : space;
    }
}
