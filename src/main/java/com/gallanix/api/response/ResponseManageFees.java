/*
 * Response holder for the fees overview: status, message, BatchWiseFees rows, a nested FeesStatus
 * with total, received and pending amounts, an income map and a pay-fees access string. Callers
 * read all of these through getters, and there are no setters.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.gallanix.model.BatchWiseFees;

import java.util.ArrayList;
import java.util.Map;

public class ResponseManageFees {
    String status;
    String message;
    ArrayList<BatchWiseFees> data;
    FeesStatus FeesStatus;
    /**
     * The annotation binds this map to the "Last3MonthIncome" key, with string keys and string
     * values kept as sent.
     */
    @SerializedName("Last3MonthIncome")
    @Expose
    private Map<String, String> Last3MonthIncome;
    String payfeesaccess;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<BatchWiseFees> getData() {
        return data;
    }

    /**
     * This is a non-static inner class, so every instance belongs to an enclosing
     * ResponseManageFees, and all three amounts are held as strings rather than numbers.
     */
    public class FeesStatus {
        String TotalFees = "0", ReceivedFees = "0", PendingFees = "0";

        public String getTotalFees() {
            return TotalFees;
        }

        public String getReceivedFees() {
            return ReceivedFees;
        }

        public String getPendingFees() {
            return PendingFees;
        }
    }

    public FeesStatus getFeesStatus() {
        return FeesStatus;
    }

    public Map<String, String> getLast3MonthIncome() {
        return Last3MonthIncome;
    }

    public String getPayfeesaccess() {
        return payfeesaccess;
    }
}
