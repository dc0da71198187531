/*
 * Callback that receives the list view when its footer requests more data.
 */
package com.mimedex.yst.adapter;

import android.view.View;

public interface OnFooterLoadMoreListener {
    /**
     * 上拉加载接口
     */
    void OnFooterClick(View mListView);
}
