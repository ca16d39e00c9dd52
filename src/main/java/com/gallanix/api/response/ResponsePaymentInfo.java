/*
 * Maps a payment-info reply as Gson reads it: an envelope of status and message strings plus one
 * PaymentInfo object under "data". Every amount and count arrives as a String and is never parsed
 * here, so callers show the server's text as sent. PayfeeDialogFragment reads only the total,
 * received and pending values, and shows "-" when one of them is missing.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponsePaymentInfo {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private PaymentInfo data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public PaymentInfo getData() {
        return data;
    }

    /**
     * Object under "data"; any key the JSON omits leaves its field null, so each getter below can
     * return null.
     */
    public static class PaymentInfo {

        @SerializedName("payment_type")
        @Expose
        private String payment_type;
        @SerializedName("total_students")
        @Expose
        private String total_students;
        @SerializedName("payment_value")
        @Expose
        private String payment_value;
        @SerializedName("payment_total")
        @Expose
        private String payment_total;
        @SerializedName("payment_received")
        @Expose
        private String payment_received;
        @SerializedName("payment_pending")
        @Expose
        private String payment_pending;
        @SerializedName("payment_comment")
        @Expose
        private String payment_comment;

        public String getPayment_type() {
            return payment_type;
        }

        public String getTotal_students() {
            return total_students;
        }

        public String getPayment_value() {
            return payment_value;
        }

        public String getPayment_total() {
            return payment_total;
        }

        public String getPayment_received() {
            return payment_received;
        }

        public String getPayment_pending() {
            return payment_pending;
        }

        public String getPayment_comment() {
            return payment_comment;
        }
    }
}
