/*
 * Click callback carrying an id and a message string, not a View.
 */
package com.gallanix.util;

public interface OnClickListener {
    void onClick(String id, String message);
}
