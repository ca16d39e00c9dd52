/*
 * Response holder for batch-wise fees with a status, a message, a list of BatchWiseFees rows and a
 * string-to-string map, each exposed only through a getter.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gallanix.model.BatchWiseFees;

import java.util.ArrayList;
import java.util.Map;

public class ResponseBatchWiseFees {
    String status;
    String message;
    ArrayList<BatchWiseFees> data;
    /**
     * The annotation binds this map to the "StdWiseFees" key, while the other fields take their
     * JSON keys from their own names.
     */
    @SerializedName("StdWiseFees")
    @Expose
    private Map<String, String> StdWiseFees;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<BatchWiseFees> getData() {
        return data;
    }

    public Map<String, String> getStdWiseFees() {
        return StdWiseFees;
    }
}
