// Stand-in for the institute's server (which can't be had here): what the two home screens ask besides the
// dashboard — SMS credits, the notice-board advertisement and the student's questions to SITA.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

public class HomeRoutes implements Routes {

    /** SMS credits are flagged once this share of them is used. */
    private static final double SMS_WARNING_SHARE = 0.9;
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.post("batch/getSMSCredits", this::smsCredits);
        s.post("advertisement/add", this::addAdvertisement);
        s.post("advertisement/list", this::advertisement);
        s.post("payfees/getSitaChat", this::sitaChats);
        s.post("payfees/getpreloadedsitaque", this::preloadedQuestions);
        s.post("payfees/getBatchExam", this::batchExamCount);
        s.post("payfees/getLast5Exam", this::lastFiveExams);
        s.post("payfees/getlastmonthperformance", this::lastMonthPerformance);
        s.post("payfees/getLastMonthAttendance", this::lastMonthAttendance);
        s.post("payfees/getFeesStatus", this::feesStatus);
    }

    // webdata {institute_id}
    private JsonElement smsCredits(Request r) throws ApiError {
        JsonObject inst = institute(r.str("institute_id"));
        Double credits = DashboardRoutes.number(Store.str(inst, "total_sms"));
        long total = credits == null ? 0 : Math.round(credits);
        long used = Long.parseLong(DashboardRoutes.usedMessages(store, r.str("institute_id"), "1"));
        JsonObject d = new JsonObject();
        d.addProperty("total_sms", String.valueOf(total));
        d.addProperty("used_sms", String.valueOf(used));
        d.addProperty("flag_sms_update", used >= total * SMS_WARNING_SHARE);
        return Reply.ok(d);
    }

    // multipart: webdata {institute_id}, file part fileData
    private JsonElement addAdvertisement(Request r) throws ApiError {
        JsonObject inst = institute(r.str("institute_id"));
        Request.Part file = r.file("fileData");
        if (file == null) {
            throw new ApiError(400, "Please select an image");
        }
        inst.addProperty("advertisement_url", store.saveFile(file.filename, file.bytes));
        return Reply.ok("Advertisement added successfully");
    }

    // webdata {institute_id}
    private JsonElement advertisement(Request r) throws ApiError {
        String url = Store.str(institute(r.str("institute_id")), "advertisement_url");
        if (url.isEmpty()) {
            throw new ApiError(404, "No advertisement");
        }
        JsonObject o = Reply.ok("Success");
        o.addProperty("advertisement_url", url);
        return o;
    }

    // webdata {institute_id}: the institute's questions and answers for SITA; a student (known by the login token) gets
    // those for all students and those scoped to their batch
    private JsonElement sitaChats(Request r) {
        JsonObject user = r.token().isEmpty() ? null : store.find("users", "token", r.token());
        JsonObject student = user != null && Store.str(user, "user_type").equals("student")
                ? store.find("students", "student_id", Store.str(user, "student_id")) : null;
        return Reply.ok(store.where("sita_chats", o -> Store.str(o, "institute_id").equals(r.str("institute_id"))
                && (student == null || !Store.str(o, "for_all_student").equals("0")
                || Store.matches(o, "batch_id", Store.str(student, "batch_id")))));
    }

    // the five questions every student can ask SITA, from the seed data
    private JsonElement preloadedQuestions(Request r) {
        return Reply.ok(store.list("sita_preloaded_questions").get(0));
    }

    // webdata {batch_id}
    private JsonElement batchExamCount(Request r) {
        JsonObject d = new JsonObject();
        d.addProperty("count_exam", store.count("exams", "batch_id", r.str("batch_id")));
        return Reply.ok(d);
    }

    // webdata {institute_id, batch_id, student_id}: the batch's newest five exams with the student's mark
    private JsonElement lastFiveExams(Request r) {
        JsonArray data = new JsonArray();
        for (JsonObject exam : DashboardRoutes.newest(store.where("exams", "batch_id", r.str("batch_id")), 5)) {
            JsonObject e = new JsonObject();
            for (String key : new String[]{"exam_name", "exam_date", "exam_time", "subject_name", "total_mark", "passing_mark", "exam_type"}) {
                e.addProperty(key, Store.str(exam, key));
            }
            e.addProperty("mark", Store.str(result(exam, r.str("student_id")), "mark"));
            data.add(e);
        }
        return Reply.ok(data);
    }

    // webdata {institute_id, batch_id, student_id, standard_id}: the marks of the batch's exams of the last month
    private JsonElement lastMonthPerformance(Request r) {
        LocalDate since = LocalDate.now().minusMonths(1);
        double marks = 0;
        double total = 0;
        int count = 0;
        for (JsonObject exam : store.where("exams", "batch_id", r.str("batch_id"))) {
            JsonObject result = result(exam, r.str("student_id"));
            Double mark = DashboardRoutes.number(Store.str(result, "mark"));
            Double outOf = DashboardRoutes.number(Store.str(exam, "total_mark"));
            LocalDate date = date(Store.str(exam, "exam_date"));
            if (mark != null && outOf != null && date != null && !date.isBefore(since)) {
                marks += mark;
                total += outOf;
                count++;
            }
        }
        String answer = count == 0 ? "No exam results in the last month."
                : String.format("In the last month you scored %s of %s marks (%.1f%%) in %d exam(s).",
                DashboardRoutes.whole(marks), DashboardRoutes.whole(total), 100 * marks / total, count);
        JsonObject o = Reply.ok("Success");
        o.addProperty("data", answer);
        return o;
    }

    // webdata {institute_id, batch_id, student_id}: the days of the last month with attendance taken, and those present
    private JsonElement lastMonthAttendance(Request r) {
        LocalDate today = LocalDate.now();
        LocalDate since = today.minusMonths(1);
        int total = 0;
        int present = 0;
        for (JsonObject a : store.where("attendance", "student_id", r.str("student_id"))) {
            LocalDate date = date(Store.str(a, "date"));
            if (Store.str(a, "batch_id").equals(r.str("batch_id")) && date != null && !date.isBefore(since) && !date.isAfter(today)) {
                total++;
                if (Store.str(a, "attandance").equals("P")) {
                    present++;
                }
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("start_date", since.format(DATE));
        d.addProperty("end_date", today.format(DATE));
        d.addProperty("total", String.valueOf(total));
        d.addProperty("present", String.valueOf(present));
        return Reply.ok(d);
    }

    // webdata {student_id}: the student's fees, paid and outstanding, from the fee records
    private JsonElement feesStatus(Request r) throws ApiError {
        JsonObject student = store.find("students", "student_id", r.str("student_id"));
        if (student == null) {
            throw new ApiError(404, "Student not found");
        }
        JsonObject row = FeesRoutes.feeRow(store, student);
        double total = DashboardRoutes.number(Store.str(row, "total_fees"));
        double paid = DashboardRoutes.number(Store.str(row, "fees_paid"));
        JsonObject d = new JsonObject();
        d.addProperty("total_fees", DashboardRoutes.whole(total));
        d.addProperty("fees_paid", DashboardRoutes.whole(paid));
        d.addProperty("outstanding_fees", DashboardRoutes.whole(total - paid));
        return Reply.ok(d);
    }

    private JsonObject institute(String instituteId) throws ApiError {
        JsonObject inst = store.find("institutes", "institute_id", instituteId);
        if (inst == null) {
            throw new ApiError(404, "Institute not found");
        }
        return inst;
    }

    private JsonObject result(JsonObject exam, String studentId) {
        List<JsonObject> results = new ArrayList<>(store.where("exam_results", "exam_id", Store.str(exam, "exam_id")));
        results.removeIf(res -> !Store.str(res, "student_id").equals(studentId));
        return results.isEmpty() ? null : results.get(0);
    }

    static LocalDate date(String text) {
        try {
            return LocalDate.parse(text, DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
