/*
 * Holds user, exam and institute ids with search text and a page number; user_id and page are
 * ints, and the other three are strings.
 */
package com.gallanix.api.request;

public class RequestGetOnlineExamDetails {
    int user_id;
    String exam_id;
    String institute_id;
    String search;
    int page;

    public RequestGetOnlineExamDetails(int user_id, String exam_id, String institute_id, String search, int page) {
        this.user_id = user_id;
        this.exam_id = exam_id;
        this.institute_id = institute_id;
        this.search = search;
        this.page = page;
    }
}
