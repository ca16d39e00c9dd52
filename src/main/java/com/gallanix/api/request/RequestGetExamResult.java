/*
 * Holds a user id as an int, with exam and institute ids as strings, all set by the constructor.
 */
package com.gallanix.api.request;

public class RequestGetExamResult {
    int user_id;
    String exam_id;
    String institute_id;

    public RequestGetExamResult(int user_id, String exam_id, String institute_id) {
        this.user_id = user_id;
        this.exam_id = exam_id;
        this.institute_id = institute_id;
    }
}
