/*
 * Holds a search term and page for the exam list, with the user id as an int and the page as a
 * String.
 */
package com.gallanix.api.request;

public class RequestGetOnlineExamList {
    int user_id;
    String institute_id;
    String search;
    String page;

    public RequestGetOnlineExamList(int user_id, String institute_id, String search, String page) {
        this.user_id = user_id;
        this.institute_id = institute_id;
        this.search = search;
        this.page = page;
    }
}
