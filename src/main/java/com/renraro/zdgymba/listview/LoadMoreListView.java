/*
 * Adds a hidden loading footer (a small spinner and text) to a ListView. From its own scroll
 * callback, it shows the footer and calls the OnLoadMoreListener once the last row is visible. The
 * loading flag blocks further calls until onLoadMoreComplete clears it, and canLoadMore stops them
 * entirely once the caller reports that no data is left. init registers the list as its own
 * OnScrollListener, and ListView holds a single scroll listener, so an outside setOnScrollListener
 * call would replace it and loading would stop.
 */
package com.renraro.zdgymba.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 滑到底部时自动加载下一页的 ListView：加载时底部显示"正在加载..."，加载完调用 {@link #onLoadMoreComplete()}。
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private View footerView;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean canLoadMore = true;
    private boolean loading = false;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.CENTER);
        // Converts 10 dp to pixels; for example, density 2.0 gives 20 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        footer.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footer.addView(progressBar);
        TextView textView = new TextView(context);
        textView.setText("正在加载...");
        textView.setPadding(padding, 0, 0, 0);
        footer.addView(textView);
        // Only the inner footer is shown and hidden. The wrapper stays in the list as the footer
        // view, so no footer is added or removed while scrolling.
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        footerView = footer;
        footerView.setVisibility(View.GONE);
        // Passing false for isSelectable keeps the footer from being clicked or selected like a
        // list item.
        addFooterView(wrapper, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * 没有更多数据时设为 false，不再触发加载。
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * 一页加载完（成功或失败）后调用，隐藏底部的加载提示。
     */
    public void onLoadMoreComplete() {
        // Loading is cleared whether the page succeeded or failed, so the next scroll to the
        // bottom tries again unless setCanLoadMore(false) was called.
        loading = false;
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 只有底部的加载提示时（列表为空）不加载
        boolean atBottom = totalItemCount > getFooterViewsCount() + getHeaderViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount;
        // Example: 20 rows plus the footer give totalItemCount 21, so firstVisibleItem 12 with 9
        // visible reaches 21 and triggers. onScroll keeps firing while the bottom is visible, so
        // loading is set before the listener call to limit it to one call per page.
        if (atBottom && canLoadMore && !loading && onLoadMoreListener != null) {
            loading = true;
            footerView.setVisibility(View.VISIBLE);
            onLoadMoreListener.onLoadMore();
        }
    }
}
