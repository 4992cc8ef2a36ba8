/*
 * Scroll listener that asks its callback for the next page once a downward scroll brings the
 * visible items within a threshold of the list's end. The loading flag blocks repeat requests
 * until the caller passes false to setLoadingStatus after the page arrives. Passing true to
 * setLastPageStatus stops all further requests.
 */
package com.app.quantum.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PaginationListener(private val mLinearLayoutManager: LinearLayoutManager
                         , private var paginationListenerCallbacks: PaginationListenerCallbacks
                         , private val thresholdItemCount: Long) : RecyclerView.OnScrollListener() {

    private var isLoading = false
    private var isLastPage = false

    fun setLastPageStatus(isLastPage: Boolean) {
        this.isLastPage = isLastPage
    }

    fun setLoadingStatus(isLoadingDone: Boolean) {
        this.isLoading = isLoadingDone
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        if (dy > 0 && !isLoading && !isLastPage) {
            // The manager the RecyclerView holds now: a screen may swap its list and grid managers
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: mLinearLayoutManager
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            // For example, 10 visible children starting at position 85 in a list of 100 with
            // threshold 5 gives 95 >= 95, so a load starts.
            if (visibleItemCount + firstVisibleItemPosition >= totalItemCount - thresholdItemCount) {
                // Set before the callback runs, so scroll events during the load do not request
                // the same page again.
                isLoading = true
                paginationListenerCallbacks.loadMoreItems()
            }
        }
    }

    interface PaginationListenerCallbacks {
        fun loadMoreItems()
    }
}
