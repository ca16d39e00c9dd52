/*
 * Response holder with a status, a message and an SMSCount that starts as an empty instance rather
 * than null.
 */
package com.gallanix.api.response;

import com.gallanix.model.SMSCount;

public class ResponseSmsCount {
    String status;
    String message;
    SMSCount data = new SMSCount();

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public SMSCount getData() {
        return data;
    }
}
