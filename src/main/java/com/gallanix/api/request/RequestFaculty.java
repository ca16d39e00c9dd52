/*
 * Holds a batch id and an institute id, both strings, set by the constructor.
 */
package com.gallanix.api.request;

public class RequestFaculty {
    String batch_id;
    String institute_id;

    public RequestFaculty(String batch_id, String institute_id) {
        this.batch_id = batch_id;
        this.institute_id = institute_id;
    }
}
