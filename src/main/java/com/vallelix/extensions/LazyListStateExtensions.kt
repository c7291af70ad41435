package com.vallelix.extensions

import androidx.compose.foundation.lazy.LazyListState

/**
 * True when the last item of the list is visible, nothing is loading and more can be had. In a
 * reversed list the last item is the oldest one, at the top of the screen.
 */
fun LazyListState.shouldLoadMore(isLoading: Boolean, hasMore: Boolean): Boolean {
    if (isLoading || !hasMore) return false
    val total = layoutInfo.totalItemsCount
    val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: return false
    return total > 0 && lastVisible >= total - 1
}
