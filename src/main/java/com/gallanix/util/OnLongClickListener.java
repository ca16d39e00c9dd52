/*
 * Long-click callback with no arguments; the view is not passed.
 */
package com.gallanix.util;

public interface OnLongClickListener {
    void onLongClick();
}
