/*
 * Makes a GridView report the full height of all its rows, so the scrolling parent does the
 * scrolling instead of the grid; only the height spec is replaced, and the width spec passes
 * through unchanged.
 */
package com.renraro.version.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在可滚动的父布局（ScrollView、ListView、RecyclerView 头部等）里的 GridView：高度撑开以显示全部条目，自己不滚动。
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two keeps the size clear of the two high bits that MeasureSpec uses
        // for the mode; AT_MOST with this very large bound lets the rows' total height decide the
        // measured height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
