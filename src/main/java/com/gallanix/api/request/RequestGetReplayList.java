/*
 * Holds a material id with the user, search text, page, institute and device type for a list of
 * replies; all six are strings set by the constructor, page included.
 */
package com.gallanix.api.request;

public class RequestGetReplayList {
    String user_id;
    String material_id;
    String search;
    String page;
    String institute_id;
    String device_type;

    public RequestGetReplayList(String user_id, String material_id, String search, String page, String institute_id, String device_type) {
        this.user_id = user_id;
        this.material_id = material_id;
        this.search = search;
        this.page = page;
        this.institute_id = institute_id;
        this.device_type = device_type;
    }
}
