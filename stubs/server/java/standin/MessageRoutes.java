// Stand-in for the institute's server (which can't be had here): messages sent to chosen students as SMS, audio
// call, push notification or email, their history per kind and the institute's SMS credits.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

public class MessageRoutes implements Routes {

    /** The kinds by the app's send type (1 to 4), as the history asks for them. */
    private static final String[] KINDS = {"sms", "audio", "push", "email"};

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.post("student/sendBulkSMSNew", this::sendBulkSMS);
        s.post("auth/getNotification", this::getNotification);
        s.post("auth/getStudentNotification", this::getStudentNotification);
    }

    // webdata {institute_id, user_id, student_id: [ids], content, template_id, send_type (1 sms, 2 audio call,
    // 3 push, 4 email)}: records one message per chosen student
    private JsonElement sendBulkSMS(Request r) throws ApiError {
        int sendType;
        try {
            sendType = Integer.parseInt(r.str("send_type"));
        } catch (NumberFormatException e) {
            sendType = 0;
        }
        if (sendType < 1 || sendType > KINDS.length) {
            throw new ApiError(400, "Unknown send type");
        }
        if (r.str("content").trim().isEmpty()) {
            throw new ApiError(400, "Please enter message.");
        }
        int sent = 0;
        for (JsonElement id : r.array("student_id")) {
            JsonObject student = store.find("students", "student_id", id.getAsString());
            if (student == null || !Store.str(student, "institute_id").equals(r.str("institute_id"))) {
                continue;
            }
            JsonObject message = new JsonObject();
            message.addProperty("institute_id", r.str("institute_id"));
            message.addProperty("student_id", Store.str(student, "student_id"));
            message.addProperty("student_name", Store.str(student, "student_name"));
            message.addProperty("type", KINDS[sendType - 1]);
            message.addProperty("template_id", r.str("template_id"));
            message.addProperty("message", r.str("content"));
            message.addProperty("created_date", Store.now());
            store.add("notifications", "notification_id", message);
            sent++;
        }
        if (sent == 0) {
            throw new ApiError(400, "Please select student.");
        }
        sentMessages(store, r.str("institute_id"), sendType, sent);
        return Reply.ok("Message sent to " + sent + " students");
    }

    // webdata {institute_id, type, page, search}: the institute's sent messages of one kind, newest first, with its SMS
    // credits: allocate_sms (its allowance), used_sms (SMS sent to students and to inquiries), sms_used_paid (beyond
    // the allowance)
    private JsonElement getNotification(Request r) {
        String institute = r.str("institute_id");
        JsonObject answer = Reply.ok(Store.array(history(r, o -> Store.str(o, "institute_id").equals(institute))));
        int allocated = 0;
        JsonObject inst = store.find("institutes", "institute_id", institute);
        try {
            allocated = Integer.parseInt(Store.str(inst, "total_sms"));
        } catch (NumberFormatException ignored) {
            // no allowance
        }
        int used = Integer.parseInt(DashboardRoutes.usedMessages(store, institute, "1"));
        answer.addProperty("allocate_sms", String.valueOf(allocated));
        answer.addProperty("used_sms", String.valueOf(used));
        answer.addProperty("sms_used_paid", String.valueOf(Math.max(0, used - allocated)));
        return answer;
    }

    // webdata {institute_id, type, page, search, student_id = the student's user id}: the messages sent to that student
    private JsonElement getStudentNotification(Request r) {
        JsonObject user = store.find("users", "user_id", r.str("student_id"));
        String studentId = Store.str(user, "student_id");
        return Reply.ok(Store.array(history(r, o -> !studentId.isEmpty() && Store.str(o, "student_id").equals(studentId))));
    }

    /** Counts a send for the institute's used credits (see DashboardRoutes.usedMessages). */
    static void sentMessages(Store store, String instituteId, int sendType, int count) {
        JsonObject sent = new JsonObject();
        sent.addProperty("institute_id", instituteId);
        sent.addProperty("send_type", String.valueOf(sendType));
        sent.addProperty("count", String.valueOf(count));
        sent.addProperty("sent_at", Store.now());
        store.add("sent_messages", "message_id", sent);
    }

    private List<JsonObject> history(Request r, Predicate<JsonObject> whose) {
        String search = r.str("search").trim().toLowerCase();
        List<JsonObject> list = store.where("notifications", o -> whose.test(o)
                && Store.str(o, "type").equals(r.str("type"))
                && (Store.str(o, "message").toLowerCase().contains(search)
                || Store.str(o, "student_name").toLowerCase().contains(search)));
        Collections.reverse(list);
        return Store.page(list, r.str("page"));
    }
}
