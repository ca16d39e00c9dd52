/*
 * Callbacks for a fee row's action and PDF download, by position.
 */
package com.gallanix.util;

public interface OnActionFeesListener {
    void onActionFeesListener(int position);

    void downloadPdf(int position);
}
