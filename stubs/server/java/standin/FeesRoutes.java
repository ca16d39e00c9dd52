// Stand-in for the institute's server (which can't be had here): fee management (payfees/*). It keeps each batch's
// fee (batches.batch_fees), each student's extra charges and discounts (fee_adjustments) and each payment
// (fee_payments); totals, received and pending are computed from them.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeesRoutes implements Routes {

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.post("payfees/getManageFees", this::getManageFees);
        s.post("payfees/getBatches", this::getBatches);
        s.post("payfees/addFeesPayfees", this::addBatchFees);
        s.post("payfees/getStudents", this::getStudents);
        s.post("payfees/student_update_fees", this::updateStudentFees);
        s.post("payfees/get_paid_fees", this::getPaidFees);
        s.post("payfees/add_stundet_fees", this::addPayment);
        s.post("payfees/deleteFees", this::cancelPayment);
        s.post("payfees/get_fees_report", this::getFeesReport);
        s.get("payfees/getFeesReciept", this::receipt);
    }

    // webdata {institute_id}: the batches with their fees, the institute's totals and the last three months' income
    private JsonElement getManageFees(Request r) {
        String instituteId = r.str("institute_id");
        JsonObject inst = store.find("institutes", "institute_id", instituteId);
        JsonObject answer = Reply.ok(batchRows(instituteId));
        answer.add("FeesStatus", feesStatus(students(instituteId), null, null));
        JsonObject months = new JsonObject();
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -2);
        for (int i = 0; i < 3; i++) {
            int m = month.get(Calendar.MONTH);
            int y = month.get(Calendar.YEAR);
            double sum = 0;
            for (JsonObject p : payments(instituteId)) {
                Date d = date(Store.str(p, "payment_date"));
                if (d == null) {
                    continue;
                }
                Calendar c = Calendar.getInstance();
                c.setTime(d);
                if (c.get(Calendar.MONTH) == m && c.get(Calendar.YEAR) == y) {
                    sum += num(Store.str(p, "amount"));
                }
            }
            months.addProperty(new SimpleDateFormat("MMM yyyy", Locale.US).format(month.getTime()), whole(sum));
            month.add(Calendar.MONTH, 1);
        }
        answer.add("Last3MonthIncome", months);
        answer.addProperty("payfeesaccess", inst != null && inst.has("access_pay_fees")
                && inst.get("access_pay_fees").getAsBoolean() ? "1" : "0");
        return answer;
    }

    // webdata {institute_id}: the batches with their fees and the fees due per standard
    private JsonElement getBatches(Request r) {
        String instituteId = r.str("institute_id");
        JsonObject answer = Reply.ok(batchRows(instituteId));
        Map<String, Double> perStandard = new LinkedHashMap<>();
        for (JsonObject st : students(instituteId)) {
            JsonObject row = feeRow(st);
            String std = Store.str(st, "standard_name");
            perStandard.put(std, perStandard.getOrDefault(std, 0.0) + num(Store.str(row, "total_fees")));
        }
        JsonObject std = new JsonObject();
        for (Map.Entry<String, Double> e : perStandard.entrySet()) {
            std.addProperty(e.getKey(), whole(e.getValue()));
        }
        answer.add("StdWiseFees", std);
        return answer;
    }

    // webdata {batch_id, batch_fees}: the batch's fee; its students' fees follow it
    private JsonElement addBatchFees(Request r) throws ApiError {
        JsonObject batch = store.find("batches", "batch_id", r.str("batch_id"));
        if (batch == null) {
            throw new ApiError(404, "Batch not found");
        }
        Double fee = number(r.str("batch_fees"));
        if (fee == null || fee < 0) {
            throw new ApiError(400, "Please enter valid fees.");
        }
        batch.addProperty("batch_fees", whole(fee));
        return Reply.ok("Fees updated successfully");
    }

    // webdata {institute_id}: each student's fees
    private JsonElement getStudents(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : students(r.str("institute_id"))) {
            rows.add(feeRow(st));
        }
        return Reply.ok(rows);
    }

    // webdata {institute_id, student_id, student_fees (the total shown), extra_charges, extra_chrages_name, discount}:
    // one adjustment of the student's fee, kept beside the base fee so that earlier adjustments are not counted twice
    private JsonElement updateStudentFees(Request r) throws ApiError {
        JsonObject st = student(r.str("student_id"));
        Double extra = number(r.str("extra_charges"));
        Double discount = number(r.str("discount"));
        if (extra == null || discount == null || extra < 0 || discount < 0) {
            throw new ApiError(400, "Please enter valid fees.");
        }
        if (extra.equals(discount)) {
            throw new ApiError(400, "Please modify fees.");
        }
        JsonObject a = new JsonObject();
        a.addProperty("student_id", Store.str(st, "student_id"));
        a.addProperty("extra_charges", whole(extra));
        a.addProperty("extra_chrages_name", r.str("extra_chrages_name"));
        a.addProperty("discount", whole(discount));
        a.addProperty("created", Store.now());
        store.add("fee_adjustments", "adjustment_id", a);
        return Reply.ok("Fees updated successfully");
    }

    // webdata {institute_id, student_id}: the student's payments, newest first, cancelled ones left out
    private JsonElement getPaidFees(Request r) throws ApiError {
        JsonObject st = student(r.str("student_id"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : newestFirst(paymentsOf(Store.str(st, "student_id")))) {
            JsonObject row = new JsonObject();
            row.addProperty("student_fees_id", Store.str(p, "student_fees_id"));
            row.addProperty("student_id", Store.str(p, "student_id"));
            row.addProperty("payment_date", Store.str(p, "payment_date"));
            row.addProperty("received_fees", Store.str(p, "amount"));
            row.addProperty("payment_type", Store.str(p, "payment_type"));
            row.addProperty("fees_desc", Store.str(p, "fees_desc"));
            rows.add(row);
        }
        return Reply.ok(rows);
    }

    // multipart: webdata {institute_id, student_id, amount, date "d-M-yyyy", feed_description, remark, payment_type,
    // and for a cheque cheque_no, bank_name, branch_name} and a file part cheque_image
    private JsonElement addPayment(Request r) throws ApiError {
        JsonObject st = student(r.str("student_id"));
        Double amount = number(r.str("amount"));
        if (amount == null || amount <= 0) {
            throw new ApiError(400, "Please enter Amount.");
        }
        if (date(r.str("date")) == null) {
            throw new ApiError(400, "Please select date.");
        }
        JsonObject row = feeRow(st);
        double remaining = num(Store.str(row, "total_fees")) - num(Store.str(row, "fees_paid"));
        if (amount > remaining + 0.001) {
            throw new ApiError(400, "Amount is more than the remaining fees.");
        }
        String type = r.str("payment_type");
        JsonObject p = new JsonObject();
        p.addProperty("institute_id", Store.str(st, "institute_id"));
        p.addProperty("student_id", Store.str(st, "student_id"));
        p.addProperty("amount", whole(amount));
        p.addProperty("payment_date", r.str("date"));
        p.addProperty("payment_type", type);
        p.addProperty("fees_desc", r.str("feed_description"));
        p.addProperty("remark", r.str("remark"));
        if (type.equalsIgnoreCase("cheque")) {
            if (r.str("cheque_no").trim().isEmpty() || r.str("bank_name").trim().isEmpty()
                    || r.str("branch_name").trim().isEmpty()) {
                throw new ApiError(400, "Please enter the cheque details.");
            }
            p.addProperty("cheque_no", r.str("cheque_no"));
            p.addProperty("bank_name", r.str("bank_name"));
            p.addProperty("branch_name", r.str("branch_name"));
            Request.Part image = r.file("cheque_image");
            p.addProperty("cheque_image", image == null ? "" : store.saveFile(image.filename, image.bytes));
        }
        p.addProperty("status", "paid");
        store.add("fee_payments", "student_fees_id", p);
        return Reply.ok("Fees added successfully");
    }

    // webdata {student_fees_id, cancel_reason}: the payment is kept as cancelled and leaves the history and totals
    private JsonElement cancelPayment(Request r) throws ApiError {
        JsonObject p = store.find("fee_payments", "student_fees_id", r.str("student_fees_id"));
        if (p == null || Store.str(p, "status").equals("cancelled")) {
            throw new ApiError(404, "Payment not found");
        }
        if (r.str("cancel_reason").trim().isEmpty()) {
            throw new ApiError(400, "Please enter the reason.");
        }
        p.addProperty("status", "cancelled");
        p.addProperty("cancel_reason", r.str("cancel_reason"));
        return Reply.ok("Payment cancelled");
    }

    // webdata {institute_id, student_id, stream_id, board_id, medium_id, std_id, batch_id, start_date, end_date,
    // fees_card_num}: the matching students' payments in the date range, and their fees received and pending
    private JsonElement getFeesReport(Request r) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject st : students(r.str("institute_id"))) {
            if (filter(st, "student_id", r.str("student_id")) && filter(st, "stream_id", r.str("stream_id"))
                    && filter(st, "board_id", r.str("board_id")) && filter(st, "medium_id", r.str("medium_id"))
                    && filter(st, "standard_id", r.str("std_id")) && filter(st, "batch_id", r.str("batch_id"))
                    && filter(st, "exam_username", r.str("fees_card_num"))) {
                matching.add(st);
            }
        }
        Date from = date(r.str("start_date"));
        Date to = date(r.str("end_date"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : matching) {
            JsonObject fee = feeRow(st);
            List<JsonObject> paid = paymentsOf(Store.str(st, "student_id"));
            for (JsonObject p : paid) {
                if (!inRange(p, from, to)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("student_id", Store.str(st, "student_id"));
                row.addProperty("student_name", Store.str(st, "student_name"));
                row.addProperty("batch_name", Store.str(st, "batch_name"));
                row.addProperty("student_fees", Store.str(fee, "total_fees"));
                row.addProperty("Feesdate", Store.str(p, "payment_date"));
                row.addProperty("remaining_fees", whole(num(Store.str(fee, "total_fees")) - num(Store.str(fee, "fees_paid"))));
                row.addProperty("payment_descirption", Store.str(p, "fees_desc"));
                row.addProperty("receipt_no", receiptNo(p));
                row.addProperty("exam_username", Store.str(st, "exam_username"));
                row.addProperty("exam_password", "");
                row.addProperty("roll_no", Store.str(st, "roll_no"));
                row.addProperty("amount", Store.str(p, "amount"));
                rows.add(row);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.addProperty("message", "Success");
        answer.add("FeesStatus", feesStatus(matching, from, to));
        answer.add("ReportResult", Store.array(rows));
        return answer;
    }

    // query fees_id, no: the payment's receipt figures
    private JsonElement receipt(Request r) throws ApiError {
        JsonObject p = store.find("fee_payments", "student_fees_id", r.field("fees_id") == null ? "" : r.field("fees_id"));
        if (p == null || Store.str(p, "status").equals("cancelled")) {
            throw new ApiError(404, "Receipt not found");
        }
        JsonObject st = student(Store.str(p, "student_id"));
        JsonObject fee = feeRow(st);
        JsonObject d = new JsonObject();
        d.addProperty("receipt_no", r.field("no") == null ? "" : r.field("no"));
        d.addProperty("student_name", Store.str(st, "student_name"));
        d.addProperty("batch_name", Store.str(st, "batch_name"));
        d.addProperty("payment_date", Store.str(p, "payment_date"));
        d.addProperty("payment_type", Store.str(p, "payment_type"));
        d.addProperty("amount", Store.str(p, "amount"));
        d.addProperty("total_fees", Store.str(fee, "total_fees"));
        d.addProperty("fees_paid", Store.str(fee, "fees_paid"));
        d.addProperty("remaining_fees", whole(num(Store.str(fee, "total_fees")) - num(Store.str(fee, "fees_paid"))));
        return Reply.ok(d);
    }

    // ---- fee figures ----

    /** The student's fee row (StudentWiseFees), also written back onto the stored student. */
    static JsonObject feeRow(Store store, JsonObject st) {
        JsonObject batch = store.find("batches", "batch_id", Store.str(st, "batch_id"));
        double base = batch != null && batch.has("batch_fees") ? num(Store.str(batch, "batch_fees")) : num(Store.str(st, "student_fees"));
        double extra = 0;
        double discount = 0;
        String extraName = "";
        for (JsonObject a : store.where("fee_adjustments", "student_id", Store.str(st, "student_id"))) {
            extra += num(Store.str(a, "extra_charges"));
            discount += num(Store.str(a, "discount"));
            extraName = Store.str(a, "extra_chrages_name");
        }
        double paid = 0;
        for (JsonObject p : store.where("fee_payments", "student_id", Store.str(st, "student_id"))) {
            if (!Store.str(p, "status").equals("cancelled")) {
                paid += num(Store.str(p, "amount"));
            }
        }
        st.addProperty("student_fees", whole(base));
        st.addProperty("extra_charges", whole(extra));
        st.addProperty("extra_chrages_name", extraName);
        st.addProperty("fees_discount", whole(discount));
        st.addProperty("total_fees", whole(base + extra - discount));
        st.addProperty("fees_paid", whole(paid));

        JsonObject row = new JsonObject();
        row.addProperty("student_id", Store.str(st, "student_id"));
        row.addProperty("gr_num", Store.str(st, "student_id"));
        row.addProperty("roll_no", Store.str(st, "roll_no"));
        row.addProperty("fees_card_num", Store.str(st, "exam_username"));
        row.addProperty("student_name", Store.str(st, "student_name"));
        row.addProperty("batch_name", Store.str(st, "batch_name"));
        for (String key : new String[]{"student_fees", "extra_charges", "total_fees", "fees_paid", "fees_discount"}) {
            row.addProperty(key, Store.str(st, key));
        }
        return row;
    }

    private JsonObject feeRow(JsonObject st) {
        return feeRow(store, st);
    }

    /** TotalFees, ReceivedFees (in the date range, if any) and PendingFees of these students. */
    private JsonObject feesStatus(List<JsonObject> students, Date from, Date to) {
        double total = 0;
        double received = 0;
        for (JsonObject st : students) {
            total += num(Store.str(feeRow(st), "total_fees"));
            for (JsonObject p : paymentsOf(Store.str(st, "student_id"))) {
                if (inRange(p, from, to)) {
                    received += num(Store.str(p, "amount"));
                }
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("TotalFees", whole(total));
        o.addProperty("ReceivedFees", whole(received));
        o.addProperty("PendingFees", whole(total - received));
        return o;
    }

    private List<JsonObject> batchRows(String instituteId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : store.where("batches", "institute_id", instituteId)) {
            JsonObject row = new JsonObject();
            row.addProperty("batch_id", Store.str(b, "batch_id"));
            row.addProperty("batch_name", Store.str(b, "batch_name"));
            row.addProperty("batch_fees", b.has("batch_fees") ? Store.str(b, "batch_fees") : "0");
            row.addProperty("no_of_student", String.valueOf(store.count("students", "batch_id", Store.str(b, "batch_id"))));
            row.addProperty("standard_name", Store.str(b, "standard_name"));
            row.addProperty("stream_name", Store.str(b, "stream_name"));
            rows.add(row);
        }
        return rows;
    }

    private List<JsonObject> students(String instituteId) {
        return store.where("students", "institute_id", instituteId);
    }

    private JsonObject student(String studentId) throws ApiError {
        JsonObject st = store.find("students", "student_id", studentId);
        if (st == null) {
            throw new ApiError(404, "Student not found");
        }
        return st;
    }

    /** The institute's payments that are not cancelled. */
    private List<JsonObject> payments(String instituteId) {
        return store.where("fee_payments", p -> Store.str(p, "institute_id").equals(instituteId)
                && !Store.str(p, "status").equals("cancelled"));
    }

    /** The student's payments that are not cancelled, in the order recorded. */
    private List<JsonObject> paymentsOf(String studentId) {
        return store.where("fee_payments", p -> Store.str(p, "student_id").equals(studentId)
                && !Store.str(p, "status").equals("cancelled"));
    }

    private static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        Collections.reverse(out);
        return out;
    }

    /** The receipt number the app gives this payment: its place in the student's history, newest first, from 1. */
    private String receiptNo(JsonObject p) {
        List<JsonObject> history = newestFirst(paymentsOf(Store.str(p, "student_id")));
        return String.valueOf(history.indexOf(p) + 1);
    }

    private static boolean filter(JsonObject o, String key, String value) {
        return Store.unset(value) || Store.matches(o, key, value);
    }

    private static boolean inRange(JsonObject p, Date from, Date to) {
        Date d = date(Store.str(p, "payment_date"));
        return d != null && (from == null || !d.before(from)) && (to == null || !d.after(to));
    }

    /** A date as the app sends it, "d-M-yyyy" (zero padding allowed); null when it is not one. */
    static Date date(String text) {
        SimpleDateFormat f = new SimpleDateFormat("d-M-yyyy", Locale.US);
        f.setLenient(false);
        try {
            return text == null || !text.trim().matches("\\d{1,2}-\\d{1,2}-\\d{4}") ? null : f.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static Double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return null;
        }
    }

    private static double num(String text) {
        Double d = number(text);
        return d == null ? 0 : d;
    }

    /** A figure as the app parses it: "1500" for whole amounts, "1500.5" otherwise. */
    static String whole(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }
}
