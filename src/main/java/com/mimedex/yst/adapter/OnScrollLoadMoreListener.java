/*
 * Callback that receives the list view when scrolling should load more items.
 */
package com.mimedex.yst.adapter;

import android.view.View;

public interface OnScrollLoadMoreListener {
    /**
     * 滑动监听接口
     */
    public void OnScrollLoadMore(View mListView);
}
