/*
 * Response holder that returns a status, a message and a list of StudentWiseFees rows through
 * getters; it has no setters.
 */
package com.gallanix.api.response;

import com.gallanix.model.StudentWiseFees;

import java.util.ArrayList;

public class ResponseStudentFeesList {
    String status;
    String message;
    ArrayList<StudentWiseFees> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<StudentWiseFees> getData() {
        return data;
    }
}
