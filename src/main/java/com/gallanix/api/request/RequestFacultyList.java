/*
 * Carries only the institute id, set by the constructor.
 */
package com.gallanix.api.request;

public class RequestFacultyList {
    String institute_id;

    public RequestFacultyList(String institute_id) {
        this.institute_id = institute_id;
    }
}
