/*
 * Gson-mapped row of a fee report for one student. It holds identity fields such as id, name, roll
 * number and batch, plus fee figures such as total fees, remaining fees, amount, date and receipt
 * number. It also carries exam login details. All values are strings taken exactly from the JSON
 * and read through getters; there are no setters.
 */
package com.gallanix.model;

import com.google.gson.annotations.SerializedName;

public class ReportResultItem {

    @SerializedName("student_id")
    private String studentId;

    @SerializedName("student_name")
    private String studentName;

    @SerializedName("batch_name")
    private String batchName;

    @SerializedName("student_fees")
    private String studentFees;

    /**
     * The key Feesdate uses mixed case, unlike the snake_case keys around it, and it must match
     * the JSON exactly.
     */
    @SerializedName("Feesdate")
    private String feesdate;

    @SerializedName("remaining_fees")
    private String remainingFees;

    /**
     * The annotated key must stay spelled exactly as written to bind to the response.
     */
    @SerializedName("payment_descirption")
    private String paymentDescirption;

    @SerializedName("receipt_no")
    private String receiptNo;

    @SerializedName("exam_username")
    private String examUsername;

    @SerializedName("exam_password")
    private String examPassword;

    @SerializedName("roll_no")
    private String rollNo;

    /**
     * Kept apart from student_fees and remaining_fees; each is parsed on its own, with no check
     * that the figures agree.
     */
    @SerializedName("amount")
    private String amount;

    public String getStudentName() {
        return studentName;
    }

    public String getBatchName() {
        return batchName;
    }

    public String getAmount() {
        return amount;
    }

    public String getReceiptNo() {
        return receiptNo;
    }

    public String getExamUsername() {
        return examUsername;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getRemainingFees() {
        return remainingFees;
    }

    public String getStudentId() {
        return studentId;
    }

    public String getExamPassword() {
        return examPassword;
    }

    public String getPaymentDescirption() {
        return paymentDescirption;
    }

    public String getStudentFees() {
        return studentFees;
    }

    public String getFeesdate() {
        return feesdate;
    }
}
