package com.jalritor.rapidrepost.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Asks for the next page when the last rows come into view, and tells when a scroll should hide
 * or show the surrounding views.
 */
public abstract class CustomRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Rows left below the visible ones when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 3;
    private static final int HIDE_THRESHOLD = 20;
    private int previousTotal = 0;
    private boolean loading = true;
    private int current_page = 1;
    private int scrolledDistance = 0;
    private boolean controlsVisible = true;
    private LinearLayoutManager mLinearLayoutManager;

    public CustomRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        // A shorter list was reloaded from its first page.
        if (totalItemCount < previousTotal) {
            previousTotal = 0;
            current_page = 1;
            loading = true;
        }
        // A page is awaited until the list grows.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD) {
            current_page++;
            loading = true;
            onLoadMore(current_page);
        }

        if (scrolledDistance > HIDE_THRESHOLD && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrolledDistance = 0;
        } else if (scrolledDistance < -HIDE_THRESHOLD && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrolledDistance = 0;
        }
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrolledDistance += dy;
        }
    }

    public abstract void onLoadMore(int current_page);

    public abstract void onHide();

    public abstract void onShow();
}
