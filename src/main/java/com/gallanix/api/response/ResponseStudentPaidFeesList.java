/*
 * Response holder for paid fees that returns a status, a message and a list of StudentWisePaidFees
 * rows, read only through getters.
 */
package com.gallanix.api.response;

import com.gallanix.model.StudentWisePaidFees;

import java.util.ArrayList;

public class ResponseStudentPaidFeesList {
    String status;
    String message;
    ArrayList<StudentWisePaidFees> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<StudentWisePaidFees> getData() {
        return data;
    }
}
