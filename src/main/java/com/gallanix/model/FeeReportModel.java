/*
 * Gson-mapped envelope of a fee report response. It carries a status, a message and a data string,
 * plus an optional summary of total, received and pending fees. It also holds the list of
 * per-student report rows. Getters return the parsed values directly, and the row list is null
 * when its key is absent.
 */
package com.gallanix.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeeReportModel {

    @SerializedName("data")
    private String data;

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private String status;

    /**
     * The field shares its name with its type; Java resolves the two separately, so the getter
     * below returns this field.
     */
    @SerializedName("FeesStatus")
    private FeesStatus FeesStatus;

    @SerializedName("ReportResult")
    private List<ReportResultItem> reportResult;

    public String getData() {
        return data;
    }

    public List<ReportResultItem> getReportResult() {
        return reportResult;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public FeesStatus getFeesStatus() {
        return FeesStatus;
    }

    public class FeesStatus {

        /**
         * These fields have no annotation, so they bind only to JSON keys spelled exactly
         * TotalFees, ReceivedFees and PendingFees; each starts as the string "0".
         */
        String TotalFees="0";
        String ReceivedFees="0";
        String PendingFees="0";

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
}
