/*
 * Computes each item's offsets from its adapter position alone. No state is kept between calls
 * besides the three spacings.
 */
package com.ixneren.dxkt.modules.home.ui;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格（GridLayoutManager，其他布局按一列算）条目的间距：列与列之间 columnSpace，行与行之间 rowSpace，
 * 四周留 edge。每列分到的左右间距相同，所以各列一样宽。
 */
public class RecycleviewItemDecoration extends RecyclerView.ItemDecoration {

    private int columnSpace;
    private int rowSpace;
    private int edge;

    public RecycleviewItemDecoration(int columnSpace, int rowSpace, int edge) {
        this.columnSpace = columnSpace;
        this.rowSpace = rowSpace;
        this.edge = edge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items that are being removed or not yet bound have no adapter position, so their offsets
        // stay as passed in.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        // Assumes every item fills one span, so the column is simply the position modulo the span
        // count.
        int column = position % spanCount;
        // 每个条目分到的左右间距之和
        int each = (2 * edge + (spanCount - 1) * columnSpace) / spanCount;
        // Example: spanCount 3, edge 10 and columnSpace 20 give each = 20. Every column then gets
        // left 10 and right 10, so neighbours are 10+10=20 apart and the outer sides get 10.
        outRect.left = edge + column * (columnSpace - each);
        outRect.right = each - outRect.left;
        outRect.top = position < spanCount ? edge : rowSpace;
        int itemCount = state.getItemCount();
        // Start index of the last row. For 7 items in 3 columns it is 6 - 6 % 3 = 6, so only
        // position 6 gets the bottom edge.
        int lastRowStart = itemCount - 1 - (itemCount - 1) % spanCount;
        outRect.bottom = position >= lastRowStart ? edge : 0;
    }
}
