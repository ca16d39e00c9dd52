/*
 * Gson model of the order history reply: data is an ArrayList of OrderHistory entries, each with
 * an id, date, description, amount and status. Every order value is kept as a String, so any sum
 * or comparison needs the caller to parse it first.
 */
package com.gallanix.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ResponseOrderHistory {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Declared as ArrayList rather than List, so getData gives callers that concrete type
     * directly.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<OrderHistory> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<OrderHistory> getData() {
        return data;
    }

    public static class OrderHistory {

        @SerializedName("order_id")
        @Expose
        private String order_id;
        @SerializedName("order_date")
        @Expose
        private String order_date;
        @SerializedName("order_description")
        @Expose
        private String order_description;
        /**
         * A String rather than a number, so "250.00" keeps its trailing zeros exactly as sent but
         * must be parsed before any arithmetic.
         */
        @SerializedName("order_amount")
        @Expose
        private String order_amount;
        @SerializedName("order_status")
        @Expose
        private String order_status;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_date() {
            return order_date;
        }

        public String getOrder_description() {
            return order_description;
        }

        public String getOrder_amount() {
            return order_amount;
        }

        public String getOrder_status() {
            return order_status;
        }
    }
}
