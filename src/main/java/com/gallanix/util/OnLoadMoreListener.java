/*
 * Callback with no arguments, called when more items should load.
 */
package com.gallanix.util;

public interface OnLoadMoreListener {
    void onLoadMore();
}
