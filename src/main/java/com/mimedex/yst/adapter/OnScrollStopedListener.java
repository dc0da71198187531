/*
 * Callback that receives the AbsListView once its scrolling has stopped.
 */
package com.mimedex.yst.adapter;

import android.widget.AbsListView;

public interface OnScrollStopedListener {
    /**
     * listView 滑动停止接口
     */
    void onScrollStoped(AbsListView view);
}
