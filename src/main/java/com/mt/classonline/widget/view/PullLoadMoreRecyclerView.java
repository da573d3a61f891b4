package com.mt.classonline.widget.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A list with pull-to-refresh and load-more: a SwipeRefreshLayout around a RecyclerView, and a
 * footer line under it that shows while more rows load. Pulling down calls
 * {@link PullLoadMoreListener#onRefresh()}; scrolling down onto the last row calls
 * {@link PullLoadMoreListener#onLoadMore()} while push refresh is enabled. Either stays in progress
 * (and no other starts) until {@link #setPullLoadMoreCompleted()}.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {
    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final TextView footerView;
    private PullLoadMoreListener listener;
    private boolean pushRefreshEnable = true;
    private boolean refreshing;
    private boolean loadingMore;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1: the list takes all the height the footer leaves, so the footer
        // stays below it.
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        // 10 dp in pixels, e.g. 20 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        footerView.setPadding(0, padding, 0, padding);
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during load-more is cancelled at once, so refresh and load-more never run
                // together.
                if (loadingMore) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                refreshing = true;
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only a downward scroll (dy > 0) can trigger, and none while a refresh or load is
                // running, so onLoadMore fires once per load. Other layout managers are skipped
                // because the last-visible lookup needs a LinearLayoutManager.
                if (dy <= 0 || !pushRefreshEnable || refreshing || loadingMore
                        || !(view.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                int count = view.getAdapter() == null ? 0 : view.getAdapter().getItemCount();
                int last = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
                // count > 0 keeps an empty list from loading more. With 20 rows it triggers once
                // row 19 is visible.
                if (count > 0 && last >= count - 1) {
                    // Set before the listener call, so a scroll during the callback cannot start a
                    // second load.
                    loadingMore = true;
                    footerView.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onLoadMore();
                    }
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** Shows or hides the refresh spinner; while it shows, no load-more starts. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        swipeRefreshLayout.setRefreshing(refreshing);
    }

    public void setFooterViewText(int resId) {
        footerView.setText(resId);
    }

    /** A vertical list. */
    public void setLinearLayout() {
        setLinearLayout(new LinearLayoutManager(getContext()));
    }

    public void setLinearLayout(LinearLayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /** Pull-down refresh on or off. */
    public void setPullRefreshEnable(boolean enable) {
        swipeRefreshLayout.setEnabled(enable);
    }

    /** Load-more at the end of the list on or off (off once the last page has come). */
    public void setPushRefreshEnable(boolean enable) {
        pushRefreshEnable = enable;
    }

    /** Ends a refresh or a load-more: hides the spinner and the footer. */
    public void setPullLoadMoreCompleted() {
        // Nothing else clears loadingMore, so without this call no further load-more ever starts.
        refreshing = false;
        loadingMore = false;
        swipeRefreshLayout.setRefreshing(false);
        footerView.setVisibility(GONE);
    }

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
