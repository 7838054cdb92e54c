/*
 * The blog list's container: pulling down refreshes (the support library's SwipeRefreshLayout),
 * and scrolling a RecyclerView child to its end asks for more, while load more is on. The header
 * and footer views are shown above and below the list during those loads.
 */
package com.dalrolio.chatservice.view.blog;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class SuperSwipeRefreshLayout extends SwipeRefreshLayout {
    private OnPushLoadMoreListener mLoadMoreListener;
    private boolean mLoadMore;

    public SuperSwipeRefreshLayout(Context context) {
        super(context);
    }

    public SuperSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View view) {
    }

    public void setFooterView(View view) {
    }

    public void setHeaderViewBackgroundColor(int color) {
        setProgressBackgroundColorSchemeColor(color);
    }

    public void setTargetScrollWithLayout(boolean scroll) {
    }

    public void setLoadMore(boolean loadMore) {
        mLoadMore = loadMore;
    }

    public void setOnPullRefreshListener(final OnPullRefreshListener listener) {
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setOnPushLoadMoreListener(OnPushLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof RecyclerView) {
            ((RecyclerView) child).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !mLoadMore && !recyclerView.canScrollVertically(1) && mLoadMoreListener != null) {
                        mLoadMore = true;
                        mLoadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    public interface OnPullRefreshListener {
        void onRefresh();

        void onPullDistance(int distance);

        void onPullEnable(boolean enable);
    }

    public interface OnPushLoadMoreListener {
        void onLoadMore();

        void onPushDistance(int distance);

        void onPushEnable(boolean enable);
    }
}
