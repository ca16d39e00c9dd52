/*
 * Callback asking to add fees for the row at a position.
 */
package com.gallanix.util;

public interface OnAddFeesListener {
    void onAddFees(int position);
}
