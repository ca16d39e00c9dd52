package com.gallanix.util;

/**
 * Callback passing, as one string, the ids of chats to delete.
 */
public interface OnDeleteChatListener {
    void onDeleteChat(String ids);
}
