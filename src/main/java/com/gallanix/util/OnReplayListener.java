/*
 * Callback carrying a material id and a batch id for a replay.
 */
package com.gallanix.util;

public interface OnReplayListener {
    void onReplay(String materialId, String batchId);
}
