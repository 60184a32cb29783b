package com.example.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Stand-in for the CustomRefreshView library (com.example.refreshview), which no registry serves:
 * a SwipeRefreshLayout around a RecyclerView (LinearLayoutManager by default). Pulling down calls
 * onRefresh; scrolling to the last item calls onLoadMore once, until complete() is called, while
 * load-more is enabled and no more is known: onNoMore() holds until a pull-to-refresh, or until
 * the rows are next shown (adapter set or notifyDataSetChanged) for an answer without onNoMore().
 */
public class CustomRefreshView extends FrameLayout {

    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private TextView errorView;
    private OnLoadListener onLoadListener;
    private boolean loadMoreEnable = true;
    private boolean loadingMore;
    private boolean noMore;
    private boolean noMoreInThisAnswer;
    private final RecyclerView.AdapterDataObserver rowsShown = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            answerShown();
        }
    };

    public CustomRefreshView(Context context) {
        this(context, null);
    }

    public CustomRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                noMore = false;
                if (onLoadListener != null) {
                    onLoadListener.onRefresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // dy is 0 when a layout moved the visible range (e.g. scrollToPosition); a list
                // that fits on the screen and was never scrolled does not load more by itself.
                if (dy > 0 || rv.canScrollVertically(-1)) {
                    checkLoadMore();
                }
            }
        });
    }

    private void checkLoadMore() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (onLoadListener == null || adapter == null || !(manager instanceof LinearLayoutManager)
                || !loadMoreEnable || loadingMore || noMore || swipeRefreshLayout.isRefreshing()) {
            return;
        }
        int count = adapter.getItemCount();
        if (count > 0 && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == count - 1) {
            loadingMore = true;
            // Posted, so the listener never runs inside a RecyclerView layout pass.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (onLoadListener != null) {
                        onLoadListener.onLoadMore();
                    }
                }
            });
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        adapter.registerAdapterDataObserver(rowsShown);
        recyclerView.setAdapter(adapter);
        answerShown();
    }

    private void answerShown() {
        noMore = noMoreInThisAnswer;
        noMoreInThisAnswer = false;
    }

    /** Prepares the view shown by complete() when the list is empty. */
    public void setErrorView() {
        if (errorView != null) {
            return;
        }
        errorView = new TextView(getContext());
        errorView.setText("加载失败，下拉刷新");
        errorView.setTextColor(Color.GRAY);
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        // Not clickable, so a pull on it still reaches the SwipeRefreshLayout below.
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setOnLoadListener(OnLoadListener listener) {
        onLoadListener = listener;
    }

    /** Ends a refresh or a load-more. */
    public void complete() {
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        if (errorView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            errorView.setVisibility(adapter == null || adapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }

    /** No more load-more calls for this answer and until the rows of one without it are shown. */
    public void onNoMore() {
        noMore = true;
        noMoreInThisAnswer = true;
    }
}
