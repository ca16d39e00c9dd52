// Stand-in for the institute's server (which can't be had here): leave applications, referrals, the faculty list,
// and the institute's own payment plan and orders with its billing (no payment is taken: unpaid stays unpaid).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InstituteRoutes implements Routes {

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.post("student/applyLeave", this::applyLeave);
        s.post("auth/referToFreind", this::referFriend);
        s.post("faculty/getFaculty", this::getFaculty);
        s.post("institute/getInstitutePayment", this::getInstitutePayment);
        s.post("fieldOrders/getOrders", this::getOrders);
    }

    // webdata {institute_id, student_id (the student's user id), from_date, to_date "dd-MM-yyyy", reason}
    private JsonElement applyLeave(Request r) throws ApiError {
        JsonObject user = store.find("users", "user_id", r.str("student_id"));
        if (user == null || !Store.str(user, "user_type").equals("student")) {
            throw new ApiError(404, "Student not found");
        }
        java.util.Date from = FeesRoutes.date(r.str("from_date"));
        java.util.Date to = FeesRoutes.date(r.str("to_date"));
        if (from == null || to == null) {
            throw new ApiError(400, "Please select the dates.");
        }
        if (to.before(from)) {
            throw new ApiError(400, "The leave cannot end before it starts.");
        }
        if (r.str("reason").trim().isEmpty()) {
            throw new ApiError(400, "Please select a reason.");
        }
        JsonObject leave = new JsonObject();
        leave.addProperty("institute_id", Store.str(user, "institute_id"));
        leave.addProperty("student_id", Store.str(user, "student_id"));
        leave.addProperty("from_date", r.str("from_date"));
        leave.addProperty("to_date", r.str("to_date"));
        leave.addProperty("reason", r.str("reason"));
        leave.addProperty("status", "pending");
        leave.addProperty("created", Store.now());
        store.add("leave_applications", "leave_id", leave);
        return Reply.ok("Leave application submitted");
    }

    // webdata {institute_id, mobileno}
    private JsonElement referFriend(Request r) throws ApiError {
        String mobile = r.str("mobileno").trim();
        if (!mobile.matches("\\+?\\d{10,13}")) {
            throw new ApiError(400, "Please enter a valid mobile number.");
        }
        JsonObject ref = new JsonObject();
        ref.addProperty("institute_id", r.str("institute_id"));
        ref.addProperty("mobileno", mobile);
        ref.addProperty("created", Store.now());
        store.add("referrals", "referral_id", ref);
        return Reply.ok("Thank you for referring a friend");
    }

    // JSON {institute_id}
    private JsonElement getFaculty(Request r) {
        return Reply.ok(store.where("faculties", "institute_id", r.str("institute_id")));
    }

    // JSON {search, page, institute_id, device_type}: the plan's rate per student times the institute's students,
    // against what its paid orders brought in
    private JsonElement getInstitutePayment(Request r) throws ApiError {
        JsonObject inst = store.find("institutes", "institute_id", r.str("institute_id"));
        if (inst == null) {
            throw new ApiError(404, "Institute not found");
        }
        JsonObject plan = inst.has("payment_plan") ? inst.getAsJsonObject("payment_plan") : new JsonObject();
        int students = store.count("students", "institute_id", r.str("institute_id"));
        double rate = num(Store.str(plan, "payment_value"));
        double total = students * rate;
        double received = 0;
        for (JsonObject o : store.where("institute_orders", "institute_id", r.str("institute_id"))) {
            if (Store.str(o, "order_status").equalsIgnoreCase("paid")) {
                received += num(Store.str(o, "order_amount"));
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("payment_type", Store.str(plan, "payment_type"));
        d.addProperty("total_students", String.valueOf(students));
        d.addProperty("payment_value", FeesRoutes.whole(rate));
        d.addProperty("payment_total", FeesRoutes.whole(total));
        d.addProperty("payment_received", FeesRoutes.whole(received));
        d.addProperty("payment_pending", FeesRoutes.whole(total - received));
        d.addProperty("payment_comment", Store.str(plan, "payment_comment"));
        return Reply.ok(d);
    }

    // JSON {search, page ("-1" = all), institute_id, device_type}: the institute's orders, newest first
    private JsonElement getOrders(Request r) {
        String search = r.str("search").trim().toLowerCase();
        List<JsonObject> list = store.where("institute_orders", o -> Store.str(o, "institute_id").equals(r.str("institute_id"))
                && Store.str(o, "order_description").toLowerCase().contains(search));
        list = new ArrayList<>(list);
        Collections.reverse(list);
        String page = r.str("page");
        return Reply.ok(page.equals("-1") ? list : Store.page(list, page));
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
