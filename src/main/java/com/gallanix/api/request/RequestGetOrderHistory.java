/*
 * Holds search text, page, institute and device type for the order history; unlike
 * RequestGetLiveLectureList, it carries no user id.
 */
package com.gallanix.api.request;

public class RequestGetOrderHistory {
    String search;
    String page;
    String institute_id;
    String device_type;

    public RequestGetOrderHistory(String search, String page, String institute_id, String device_type) {
        this.search = search;
        this.page = page;
        this.institute_id = institute_id;
        this.device_type = device_type;
    }
}
