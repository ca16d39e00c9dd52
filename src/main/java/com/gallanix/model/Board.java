/*
 * Pairs a board id with its display name, read from the board_id and board_name keys.
 */
package com.gallanix.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Board {

    @SerializedName("board_id")
    @Expose
    private String mBoardId;
    @SerializedName("board_name")
    @Expose
    private String mBoardName;

    public String getBoardId() {
        return mBoardId;
    }

    public String getBoardName() {
        return mBoardName;
    }
}
