/*
 * Tap and long-press callbacks for the item at a position.
 */
package com.gallanix;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
