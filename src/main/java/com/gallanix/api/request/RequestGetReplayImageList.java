/*
 * Holds the same values as RequestGetReplayList plus a reply_id. All seven are strings set by the
 * constructor, page included.
 */
package com.gallanix.api.request;

public class RequestGetReplayImageList {
    String user_id;
    String material_id;
    String reply_id;
    String search;
    String page;
    String institute_id;
    String device_type;

    public RequestGetReplayImageList(String user_id, String material_id, String reply_id, String search, String page, String institute_id, String device_type) {
        this.user_id = user_id;
        this.material_id = material_id;
        this.reply_id = reply_id;
        this.search = search;
        this.page = page;
        this.institute_id = institute_id;
        this.device_type = device_type;
    }
}
