/*
 * Stacks a "no data" panel over a SwipeRefreshLayout that holds a LoadMoreListView, and loads
 * pages with one AsyncTask per page. A pull-to-refresh, a tap on the empty panel and initData all
 * load page 1, and reaching the bottom of the list loads currentPage + 1. The loading flag in this
 * class allows only one request at a time. When a page arrives, onPostExecute updates currentPage,
 * the empty panel, the list's canLoadMore and both spinners, and then hands the page to
 * callBackListData.
 */
package com.renraro.zdgymba.listview;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 分页列表：下拉刷新、滑到底部加载下一页、第一页没有数据时显示"暂无数据"。
 * 每页数据由 {@link ICommViewListener#doInBackGround(int)} 在后台线程取得（页码从 1 开始），
 * 再在主线程交给 {@link ICommViewListener#callBackListData(List)}。
 */
public class TotiPotentListView extends FrameLayout {

    private SwipeRefreshLayout refreshLayout;
    private LoadMoreListView listView;
    private LinearLayout noDataLayout;
    private ImageView noDataIcon;
    private ICommViewListener commViewListener;
    private boolean noDataShowLayout;
    /** 已加载的最后一页 */
    private int currentPage = 0;
    /**
     * This flag is separate from LoadMoreListView's own loading flag. Refresh, initData and
     * load-more all check this one, so a pull-to-refresh during a page load is turned away.
     */
    private boolean loading = false;

    public interface ICommViewListener {
        /** 在后台线程取第 currentPage 页的数据，没有数据时返回 null 或空列表 */
        List<Object> doInBackGround(int currentPage);

        /** 在主线程收到一页数据（可能为 null） */
        void callBackListData(List<Object> listData);

        /** 下拉刷新开始，随后重新加载第一页 */
        void onHeadRefresh();
    }

    public TotiPotentListView(Context context) {
        super(context);
        init(context);
    }

    public TotiPotentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TotiPotentListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        refreshLayout = new SwipeRefreshLayout(context);
        listView = new LoadMoreListView(context);
        refreshLayout.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        noDataLayout = new LinearLayout(context);
        noDataLayout.setOrientation(LinearLayout.VERTICAL);
        noDataLayout.setGravity(Gravity.CENTER);
        noDataIcon = new ImageView(context);
        noDataLayout.addView(noDataIcon);
        TextView noDataText = new TextView(context);
        noDataText.setText("暂无数据");
        noDataText.setGravity(Gravity.CENTER);
        noDataLayout.addView(noDataText);
        noDataLayout.setVisibility(View.GONE);
        // 点击"暂无数据"重新加载
        noDataLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        addView(noDataLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // If loadPage refuses (a load is already running, or no listener is set), the
                // list's footer and flag are reset at once; no onPostExecute will come to clear
                // them.
                if (!loadPage(currentPage + 1)) {
                    listView.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * 第一页没有数据时是否显示"暂无数据"
     */
    public void setNoDataShowLayout(boolean noDataShowLayout) {
        this.noDataShowLayout = noDataShowLayout;
    }

    public void setNodataShowNoIcon(int resId) {
        noDataIcon.setImageResource(resId);
    }

    public void setCommViewListener(ICommViewListener commViewListener) {
        this.commViewListener = commViewListener;
    }

    /**
     * 列表分割线的高度（像素）
     */
    public void setListViewDriver(int height) {
        listView.setDividerHeight(height);
    }

    public LoadMoreListView getLoadMoreListView() {
        return listView;
    }

    /**
     * 加载第一页
     */
    public void initData() {
        loadPage(1);
    }

    private void refresh() {
        // A refresh during a load is dropped, and the spinner started by the swipe is stopped;
        // onHeadRefresh is not called in that case.
        if (loading) {
            refreshLayout.setRefreshing(false);
            return;
        }
        if (commViewListener != null) {
            // This is reached from a tap on the empty panel as well as from a swipe.
            commViewListener.onHeadRefresh();
        }
        // Turns the spinner on for the tap path, where no swipe gesture has started it.
        refreshLayout.setRefreshing(true);
        loadPage(1);
    }

    /** 开始加载 page 页，正在加载或没有 listener 时返回 false */
    private boolean loadPage(final int page) {
        if (loading || commViewListener == null) {
            // Clears the refresh spinner for a refresh that gets here with no listener set, or
            // that meets a running load.
            refreshLayout.setRefreshing(false);
            return false;
        }
        loading = true;
        new AsyncTask<Void, Void, List<Object>>() {
            @Override
            protected List<Object> doInBackground(Void... voids) {
                // This runs on AsyncTask's background thread, and commViewListener is read here
                // and again in onPostExecute, so it must not be set to null while a page is
                // loading.
                return commViewListener.doInBackGround(page);
            }

            @Override
            protected void onPostExecute(List<Object> result) {
                // loading is cleared before callBackListData runs, so the callback itself may
                // start another load.
                loading = false;
                boolean empty = result == null || result.isEmpty();
                if (page == 1) {
                    // A page-1 result resets paging: data sets currentPage to 1, and an empty
                    // result sets it to 0 and shows the panel only if setNoDataShowLayout(true)
                    // was called.
                    currentPage = empty ? 0 : 1;
                    noDataLayout.setVisibility(empty && noDataShowLayout ? View.VISIBLE : View.GONE);
                } else if (!empty) {
                    // Example: after pages 1 and 2 return data, currentPage is 2 and the next
                    // bottom scroll asks for 3; an empty page 3 leaves currentPage at 2 and turns
                    // load-more off below.
                    currentPage = page;
                }
                listView.setCanLoadMore(!empty);
                refreshLayout.setRefreshing(false);
                listView.onLoadMoreComplete();
                // result may be null and is passed on unchanged, after the list and spinners have
                // been updated.
                commViewListener.callBackListData(result);
            }
        }.execute();
        return true;
    }
}
