/*
 * Single no-argument callback that asks the implementer to refresh its data.
 */
package com.mimedex.yst.adapter;

public interface OnHeaderRefreshListener {
    /**
     * 刷新数据接口
     */
    void onRefresh();
}
