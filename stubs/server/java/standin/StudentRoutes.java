// Stand-in for the institute's server (which can't be had here): students, batch attendance, exams and marks,
// the students' virtual reports and the students' online exams, kept in the store.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StudentRoutes implements Routes {

    /** Student keys the add/edit form sends and the store keeps as they come. */
    private static final String[] STUDENT_FIELDS = {"email", "student_name", "student_address", "roll_no", "mother_ph_no",
            "father_ph_no", "student_ph_no", "school_name", "join_date", "referance_by", "aadhar_no"};

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.post("student/getStudent", this::getStudents);
        s.post("student/addStudent", r -> saveStudent(r, null));
        s.post("student/updateStudent", r -> saveStudent(r, need(store.find("students", "student_id", r.str("student_id")), "Student not found")));
        s.post("student/deleteStudent", this::deleteStudent);
        s.post("batch/getBatchStudent", this::getBatchStudents);
        s.post("batch/addBatchAttandance", this::addAttendance);
        s.post("batch/getAttandanceVirtualReport", this::attendanceReport);
        s.post("exam/getExam", this::getExams);
        s.post("exam/addExam", r -> saveExam(r, null));
        s.post("exam/updateExam", r -> saveExam(r, need(store.find("exams", "exam_id", r.str("exam_id")), "Exam not found")));
        s.post("exam/deleteExam", this::deleteExam);
        s.post("exam/getExamStudent", this::getExamStudents);
        s.post("exam/addExamResult", this::addExamResult);
        s.post("exam/getExamVirtualReport", this::examReport);
        s.post("onlineExam/getExam", this::onlineExams);
        s.post("onlineExam/getExamDetail", this::onlineExamDetail);
        s.post("onlineExam/submitExamResult", this::submitOnlineExam);
        s.post("onlineExam/getExamResult", this::onlineExamResult);
        // the seeded question papers are kept as files and served at their URLs
        for (JsonObject exam : store.list("online_exams")) {
            if (exam.has("paper_text")) {
                String url = store.saveFile("paper-" + Store.str(exam, "exam_id") + ".html",
                        Store.str(exam, "paper_text").getBytes(StandardCharsets.UTF_8));
                exam.addProperty("paper_file", url);
                exam.remove("paper_text");
            }
        }
    }

    // ---- students ----

    // webdata {institute_id, user_id, search, page, batch_id (optional)}; search matches the student's name
    private JsonElement getStudents(Request r) {
        String search = r.str("search").trim().toLowerCase();
        List<JsonObject> list = store.where("students", o -> Store.str(o, "institute_id").equals(r.str("institute_id"))
                && Store.str(o, "student_name").toLowerCase().contains(search)
                && (Store.unset(r.str("batch_id")) || Store.matches(o, "batch_id", r.str("batch_id"))));
        return Reply.ok(Store.page(list, r.str("page")));
    }

    // multipart: webdata {institute_id, batch_id, email, student_name, ..., subject_id [ids], uid, faculty_id
    // (, student_id for an update)}, optional file part fileData (the photo)
    private JsonElement saveStudent(Request r, JsonObject student) throws ApiError {
        required(r, "student_name", "Please enter student name");
        required(r, "batch_id", "Please select batch");
        required(r, "student_ph_no", "Please enter student mobile number");
        JsonObject batch = need(store.find("batches", "batch_id", r.str("batch_id")), "Batch not found");
        JsonObject s = student != null ? student : new JsonObject();
        for (String key : STUDENT_FIELDS) {
            s.addProperty(key, r.str(key));
        }
        s.addProperty("institute_id", student != null ? Store.str(student, "institute_id") : r.str("institute_id"));
        s.addProperty("username", r.str("email"));
        s.addProperty("batch_id", Store.str(batch, "batch_id"));
        s.addProperty("batch_name", Store.str(batch, "batch_name"));
        copyBatch(s, batch);
        JsonArray subjectIds = new JsonArray();
        List<String> names = new ArrayList<>();
        for (JsonElement id : r.array("subject_id")) {
            JsonObject subject = store.find("subjects", "subject_id", id.getAsString());
            if (subject != null) {
                subjectIds.add(id.getAsString());
                names.add(Store.str(subject, "subject_name"));
            }
        }
        s.add("subject_id", subjectIds);
        s.addProperty("subject_name", String.join(", ", names));
        Request.Part photo = r.file("fileData");
        if (photo != null) {
            s.addProperty("user_photo", store.saveFile(photo.filename, photo.bytes));
        } else if (!s.has("user_photo")) {
            s.addProperty("user_photo", "");
        }
        s.addProperty("updated_datetime", Store.now());
        if (student == null) {
            for (String key : new String[]{"uid", "user_id", "exam_username", "last_login_time", "report_url", "birth_date"}) {
                s.addProperty(key, "");
            }
            s.addProperty("status", "1");
            store.add("students", "student_id", s);
            return Reply.ok("Student added successfully");
        }
        return Reply.ok("Student updated successfully");
    }

    // webdata {student_id, institute_id, faculty_id}
    private JsonElement deleteStudent(Request r) throws ApiError {
        if (store.remove("students", "student_id", r.str("student_id")) == 0) {
            throw new ApiError(404, "Student not found");
        }
        store.remove("attendance", "student_id", r.str("student_id"));
        store.remove("exam_results", "student_id", r.str("student_id"));
        return Reply.ok("Student deleted successfully");
    }

    // ---- attendance ----

    // webdata {institute_id, search, date, batch_id, subject_id}: the batch's students with the attendance stored
    // for that date ("P" present, "A" absent, "" none taken yet)
    private JsonElement getBatchStudents(Request r) {
        String search = r.str("search").trim().toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject st : store.where("students", o -> Store.str(o, "batch_id").equals(r.str("batch_id"))
                && Store.str(o, "student_name").toLowerCase().contains(search))) {
            JsonObject row = new JsonObject();
            row.addProperty("student_id", Store.str(st, "student_id"));
            row.addProperty("student_name", Store.str(st, "student_name"));
            row.addProperty("roll_no", Store.str(st, "roll_no"));
            JsonObject taken = attendance(Store.str(st, "student_id"), r.str("batch_id"), r.str("date"));
            row.addProperty("attandance", Store.str(taken, "attandance"));
            out.add(row);
        }
        return Reply.ok(out);
    }

    // webdata {institute_id, sms_option ("0" none, "1"-"6" a message to the absent), date, batch_id,
    // attandance [{student_id, value "P"/"A"}], faculty_id}; a day taken again replaces what was stored
    private JsonElement addAttendance(Request r) throws ApiError {
        required(r, "date", "Please select date");
        JsonArray rows = r.array("attandance");
        if (rows.size() == 0) {
            throw new ApiError(400, "Please select a subject and mark the students");
        }
        int absent = 0;
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            String studentId = Store.str(row, "student_id");
            JsonObject a = attendance(studentId, r.str("batch_id"), r.str("date"));
            if (a == null) {
                a = new JsonObject();
                a.addProperty("institute_id", r.str("institute_id"));
                a.addProperty("batch_id", r.str("batch_id"));
                a.addProperty("student_id", studentId);
                a.addProperty("date", r.str("date"));
                store.add("attendance", "attendance_id", a);
            }
            a.addProperty("attandance", Store.str(row, "value"));
            a.addProperty("sms_option", r.str("sms_option"));
            a.addProperty("faculty_id", r.str("faculty_id"));
            if (Store.str(row, "value").equals("A")) {
                absent++;
            }
        }
        if (!Store.unset(r.str("sms_option")) && absent > 0) {
            sentSms(r.str("institute_id"), absent);
        }
        return Reply.ok("Attendance saved successfully");
    }

    private JsonObject attendance(String studentId, String batchId, String date) {
        List<JsonObject> found = store.where("attendance", a -> Store.str(a, "student_id").equals(studentId)
                && Store.str(a, "batch_id").equals(batchId) && Store.str(a, "date").equals(date));
        return found.isEmpty() ? null : found.get(0);
    }

    // webdata {student_id, start_date, end_date}: the student's attendance between the dates, the present and
    // absent shares, and a downloadable copy
    private JsonElement attendanceReport(Request r) throws ApiError {
        JsonObject st = need(store.find("students", "student_id", r.str("student_id")), "Student not found");
        JsonArray data = new JsonArray();
        int present = 0;
        StringBuilder csv = new StringBuilder("Date,Attendance\n");
        for (JsonObject a : store.where("attendance", "student_id", r.str("student_id"))) {
            if (!between(Store.str(a, "date"), r.str("start_date"), r.str("end_date"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("date", Store.str(a, "date"));
            row.addProperty("attandance", Store.str(a, "attandance").equals("A") ? "Absent" : "Present");
            data.add(row);
            if (!Store.str(a, "attandance").equals("A")) {
                present++;
            }
            csv.append(Store.str(row, "date")).append(',').append(Store.str(row, "attandance")).append('\n');
        }
        JsonObject chart = new JsonObject();
        double share = data.size() == 0 ? 0 : 100.0 * present / data.size();
        chart.addProperty("used_percentage", share);
        chart.addProperty("remaining_percentage", data.size() == 0 ? 0 : 100.0 - share);
        JsonObject o = Reply.ok(data);
        o.add("chart", chart);
        o.addProperty("report_url", store.saveFile("attendance-" + fileName(st) + ".csv", csv.toString().getBytes(StandardCharsets.UTF_8)));
        return o;
    }

    // ---- exams and marks ----

    // webdata {institute_id, user_id, search, page}; search matches the exam's name
    private JsonElement getExams(Request r) {
        String search = r.str("search").trim().toLowerCase();
        List<JsonObject> list = store.where("exams", o -> Store.str(o, "institute_id").equals(r.str("institute_id"))
                && Store.str(o, "exam_name").toLowerCase().contains(search));
        return Reply.ok(Store.page(list, r.str("page")));
    }

    // webdata {batch_id [ids], institute_id, exam_name, exam_date, exam_time, total_mark, subject_id, faculty_id
    // (, exam_id for an update)}
    private JsonElement saveExam(Request r, JsonObject exam) throws ApiError {
        required(r, "exam_name", "Please enter exam name");
        required(r, "exam_date", "Please select exam date");
        required(r, "exam_time", "Please select exam time");
        required(r, "subject_id", "Please select subject");
        if (r.array("batch_id").size() == 0) {
            throw new ApiError(400, "Please select batch");
        }
        required(r, "total_mark", "Please enter total marks");
        if (number(r.str("total_mark")) == null || number(r.str("total_mark")) <= 0) {
            throw new ApiError(400, "Total marks must be a number above 0");
        }
        JsonObject subject = need(store.find("subjects", "subject_id", r.str("subject_id")), "Subject not found");
        JsonArray batchIds = new JsonArray();
        List<String> names = new ArrayList<>();
        JsonObject first = null;
        for (JsonElement id : r.array("batch_id")) {
            JsonObject batch = need(store.find("batches", "batch_id", id.getAsString()), "Batch not found");
            batchIds.add(id.getAsString());
            names.add(Store.str(batch, "batch_name"));
            first = first == null ? batch : first;
        }
        JsonObject e = exam != null ? exam : new JsonObject();
        e.addProperty("institute_id", exam != null ? Store.str(exam, "institute_id") : r.str("institute_id"));
        e.addProperty("faculty_id", r.str("faculty_id"));
        for (String key : new String[]{"exam_name", "exam_date", "exam_time", "total_mark", "subject_id"}) {
            e.addProperty(key, r.str(key));
        }
        e.add("batch_id", batchIds);
        e.addProperty("batch_name", String.join(", ", names));
        copyBatch(e, first);
        e.addProperty("subject_name", Store.str(subject, "subject_name"));
        if (exam == null) {
            store.add("exams", "exam_id", e);
            return Reply.ok("Exam added successfully");
        }
        return Reply.ok("Exam updated successfully");
    }

    // webdata {exam_id, institute_id, faculty_id}
    private JsonElement deleteExam(Request r) throws ApiError {
        if (store.remove("exams", "exam_id", r.str("exam_id")) == 0) {
            throw new ApiError(404, "Exam not found");
        }
        store.remove("exam_results", "exam_id", r.str("exam_id"));
        return Reply.ok("Exam deleted successfully");
    }

    // webdata {institute_id, search, exam_id}: one row per student of the exam's batches, with the mark stored
    // ("" when none was entered or the student was absent)
    private JsonElement getExamStudents(Request r) throws ApiError {
        JsonObject exam = need(store.find("exams", "exam_id", r.str("exam_id")), "Exam not found");
        String search = r.str("search").trim().toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonObject st : store.where("students", o -> Store.matches(exam, "batch_id", Store.str(o, "batch_id")))) {
            JsonObject res = examResult(Store.str(exam, "exam_id"), Store.str(st, "student_id"));
            if (!Store.str(st, "student_name").toLowerCase().contains(search)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("exam_result_id", Store.str(res, "exam_result_id"));
            row.addProperty("student_id", Store.str(st, "student_id"));
            row.addProperty("student_name", Store.str(st, "student_name"));
            row.addProperty("roll_no", Store.str(st, "roll_no"));
            row.addProperty("mark", Store.str(res, "mark"));
            out.add(row);
        }
        return Reply.ok(out);
    }

    /** The stored result row of a student in an exam, made (without a mark) when there is none yet. */
    private JsonObject examResult(String examId, String studentId) {
        List<JsonObject> found = store.where("exam_results", o -> Store.str(o, "exam_id").equals(examId)
                && Store.str(o, "student_id").equals(studentId));
        if (!found.isEmpty()) {
            return found.get(0);
        }
        JsonObject res = new JsonObject();
        res.addProperty("exam_id", examId);
        res.addProperty("student_id", studentId);
        res.addProperty("mark", "");
        return store.add("exam_results", "exam_result_id", res);
    }

    // webdata {institute_id, sms_option ("0" none, "1"-"4" a message), result [{exam_result_id, marks ("" =
    // absent)}], student_id [exam_result_ids to send the message to], faculty_id}
    private JsonElement addExamResult(Request r) throws ApiError {
        JsonArray rows = r.array("result");
        // check every row before storing any
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            JsonObject res = need(store.find("exam_results", "exam_result_id", Store.str(row, "exam_result_id")), "Result not found");
            JsonObject exam = need(store.find("exams", "exam_id", Store.str(res, "exam_id")), "Exam not found");
            String marks = Store.str(row, "marks");
            if (!marks.isEmpty() && (number(marks) == null || number(marks) < 0
                    || number(marks) > number(Store.str(exam, "total_mark")))) {
                throw new ApiError(400, "Marks must be between 0 and " + Store.str(exam, "total_mark"));
            }
        }
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            JsonObject res = store.find("exam_results", "exam_result_id", Store.str(row, "exam_result_id"));
            String marks = Store.str(row, "marks");
            res.addProperty("mark", marks);
            res.addProperty("absent", marks.isEmpty() ? "1" : "0");
            res.addProperty("sms_option", r.str("sms_option"));
        }
        int messages = r.array("student_id").size();
        if (!Store.unset(r.str("sms_option")) && messages > 0) {
            sentSms(r.str("institute_id"), messages);
        }
        return Reply.ok("Result saved successfully");
    }

    // webdata {student_id, start_date, end_date}: the student's marks in the exams dated between the dates (an
    // absent student scores 0), and a downloadable copy
    private JsonElement examReport(Request r) throws ApiError {
        JsonObject st = need(store.find("students", "student_id", r.str("student_id")), "Student not found");
        JsonArray data = new JsonArray();
        StringBuilder csv = new StringBuilder("Date,Exam,Subject,Marks,Total\n");
        for (JsonObject res : store.where("exam_results", "student_id", r.str("student_id"))) {
            JsonObject exam = store.find("exams", "exam_id", Store.str(res, "exam_id"));
            boolean absent = Store.str(res, "absent").equals("1");
            if (exam == null || (number(Store.str(res, "mark")) == null && !absent)
                    || !between(Store.str(exam, "exam_date"), r.str("start_date"), r.str("end_date"))) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("exam_name", Store.str(exam, "exam_name"));
            row.addProperty("exam_date", Store.str(exam, "exam_date"));
            row.addProperty("subject_name", Store.str(exam, "subject_name"));
            row.addProperty("total_mark", Store.str(exam, "total_mark"));
            row.addProperty("mark", absent ? "0" : Store.str(res, "mark"));
            data.add(row);
            csv.append(Store.str(row, "exam_date")).append(',').append(Store.str(row, "exam_name")).append(',')
                    .append(Store.str(row, "subject_name")).append(',').append(Store.str(row, "mark")).append(',')
                    .append(Store.str(row, "total_mark")).append('\n');
        }
        JsonObject o = Reply.ok(data);
        o.addProperty("report_url", store.saveFile("exam-" + fileName(st) + ".csv", csv.toString().getBytes(StandardCharsets.UTF_8)));
        return o;
    }

    // ---- online exams (JSON bodies) ----

    // {user_id, institute_id, search, page}: the online exams of the student's batch; search matches the name
    private JsonElement onlineExams(Request r) throws ApiError {
        JsonObject st = studentOf(r);
        String search = r.str("search").trim().toLowerCase();
        List<JsonObject> list = store.where("online_exams", o -> Store.str(o, "institute_id").equals(r.str("institute_id"))
                && Store.matches(o, "batch_id", Store.str(st, "batch_id"))
                && Store.str(o, "exam_name").toLowerCase().contains(search));
        JsonArray out = new JsonArray();
        for (JsonObject exam : Store.page(list, r.str("page"))) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"exam_id", "exam_name", "standard_name", "batch_name", "medium_name",
                    "subject_name", "exam_start_at", "exam_duration"}) {
                row.addProperty(key, Store.str(exam, key));
            }
            JsonArray questions = exam.getAsJsonArray("questions");
            double total = 0;
            for (JsonElement q : questions) {
                total += number(Store.str(q.getAsJsonObject(), "mark"));
            }
            row.addProperty("total_mark", whole(total));
            row.addProperty("total_questions", String.valueOf(questions.size()));
            row.addProperty("total_students", String.valueOf(store.where("students",
                    o -> Store.matches(exam, "batch_id", Store.str(o, "batch_id"))).size()));
            boolean submitted = submission(Store.str(exam, "exam_id"), Store.str(st, "student_id")) != null;
            row.addProperty("start_exam", !submitted && started(exam));
            row.addProperty("view_result", submitted);
            out.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("message", "Success");
        o.add("data", out);
        return o;
    }

    // {user_id, exam_id, institute_id, search, page}: the duration, the questions (without their answers) and the paper
    private JsonElement onlineExamDetail(Request r) throws ApiError {
        JsonObject st = studentOf(r);
        JsonObject exam = store.find("online_exams", "exam_id", r.str("exam_id"));
        if (exam == null || !started(exam)) {
            return failure("No exam found");
        }
        if (submission(Store.str(exam, "exam_id"), Store.str(st, "student_id")) != null) {
            return failure("You have already submitted this exam");
        }
        JsonArray questions = new JsonArray();
        for (JsonElement e : exam.getAsJsonArray("questions")) {
            JsonObject q = e.getAsJsonObject();
            JsonObject out = new JsonObject();
            out.addProperty("que_title", Store.str(q, "que_title"));
            out.add("options", q.get("options"));
            out.addProperty("ans_id", "");
            out.addProperty("ans_option", "");
            questions.add(out);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("exam_duration", Store.str(exam, "exam_duration"));
        detail.add("question_list", questions);
        JsonArray papers = new JsonArray();
        if (!Store.str(exam, "paper_file").isEmpty()) {
            JsonObject paper = new JsonObject();
            paper.addProperty("paper_file", Store.str(exam, "paper_file"));
            papers.add(paper);
        }
        detail.add("paper_list", papers);
        JsonArray data = new JsonArray();
        data.add(detail);
        return Reply.ok(data);
    }

    // {user_id, exam_id, institute_id, question_list [{que_title, options, ans_id, ans_option}]}: the answers are
    // stored and marked against the correct options, question by question in the exam's order
    private JsonElement submitOnlineExam(Request r) throws ApiError {
        JsonObject st = studentOf(r);
        JsonObject exam = store.find("online_exams", "exam_id", r.str("exam_id"));
        if (exam == null) {
            return failure("No exam found");
        }
        if (submission(Store.str(exam, "exam_id"), Store.str(st, "student_id")) != null) {
            return failure("You have already submitted this exam");
        }
        JsonArray questions = exam.getAsJsonArray("questions");
        JsonArray sent = r.array("question_list");
        if (sent.size() != questions.size()) {
            return failure("The answers do not match the exam's questions");
        }
        JsonArray answers = new JsonArray();
        double score = 0;
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i).getAsJsonObject();
            String chosen = Store.str(sent.get(i).getAsJsonObject(), "ans_id");
            JsonObject a = new JsonObject();
            a.addProperty("ans_id", chosen);
            a.addProperty("ans_option", Store.str(sent.get(i).getAsJsonObject(), "ans_option"));
            double mark = chosen.equals(Store.str(q, "correct_opt_id")) ? number(Store.str(q, "mark")) : 0;
            a.addProperty("ans_mark", whole(mark));
            score += mark;
            answers.add(a);
        }
        JsonObject sub = new JsonObject();
        sub.addProperty("exam_id", Store.str(exam, "exam_id"));
        sub.addProperty("student_id", Store.str(st, "student_id"));
        sub.add("answers", answers);
        sub.addProperty("score", whole(score));
        sub.addProperty("submitted_at", Store.now());
        store.add("online_exam_submissions", "submission_id", sub);
        return Reply.ok("Exam submitted. You scored " + whole(score));
    }

    // {user_id, exam_id, institute_id}: each question with the correct answer, the student's answer ("-" when
    // skipped) and its mark
    private JsonElement onlineExamResult(Request r) throws ApiError {
        JsonObject st = studentOf(r);
        JsonObject exam = store.find("online_exams", "exam_id", r.str("exam_id"));
        JsonObject sub = exam == null ? null : submission(Store.str(exam, "exam_id"), Store.str(st, "student_id"));
        if (sub == null) {
            return failure("No result found");
        }
        JsonArray questions = exam.getAsJsonArray("questions");
        JsonArray answers = sub.getAsJsonArray("answers");
        JsonArray data = new JsonArray();
        for (int i = 0; i < questions.size(); i++) {
            JsonObject q = questions.get(i).getAsJsonObject();
            JsonObject a = answers.get(i).getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("que_title", Store.str(q, "que_title"));
            row.add("options", q.get("options"));
            row.addProperty("correct_ans", optionTitle(q, Store.str(q, "correct_opt_id")));
            String yours = optionTitle(q, Store.str(a, "ans_id"));
            row.addProperty("your_ans", yours.isEmpty() ? "-" : yours);
            row.addProperty("ans_mark", Store.str(a, "ans_mark"));
            data.add(row);
        }
        return Reply.ok(data);
    }

    private JsonObject studentOf(Request r) throws ApiError {
        JsonObject user = need(AuthRoutes.user(store, r.str("user_id")), "Please login again");
        return need(store.find("students", "student_id", Store.str(user, "student_id")), "Student not found");
    }

    private JsonObject submission(String examId, String studentId) {
        List<JsonObject> found = store.where("online_exam_submissions", o -> Store.str(o, "exam_id").equals(examId)
                && Store.str(o, "student_id").equals(studentId));
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean started(JsonObject exam) {
        try {
            Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(Store.str(exam, "exam_start_at"));
            return !start.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    private static String optionTitle(JsonObject question, String optId) {
        for (JsonElement e : question.getAsJsonArray("options")) {
            if (!optId.isEmpty() && Store.str(e.getAsJsonObject(), "opt_id").equals(optId)) {
                return Store.str(e.getAsJsonObject(), "opt_title");
            }
        }
        return "";
    }

    /** The online-exam calls read "status": a refusal is HTTP 200 with status "fail" and the message. */
    private static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "fail");
        o.addProperty("message", message);
        return o;
    }

    // ---- helpers ----

    /** Copies a batch's standard, stream, board and medium (ids and names) onto a student or an exam. */
    private static void copyBatch(JsonObject o, JsonObject batch) {
        for (String key : new String[]{"standard", "stream", "board", "medium"}) {
            o.addProperty(key + "_id", Store.str(batch, key + "_id"));
            o.addProperty(key + "_name", Store.str(batch, key + "_name"));
        }
    }

    /** Records the messages an institute sent (send type 1 = SMS), which its dashboard counts. */
    private void sentSms(String instituteId, int count) {
        JsonObject m = new JsonObject();
        m.addProperty("institute_id", instituteId);
        m.addProperty("send_type", "1");
        m.addProperty("count", String.valueOf(count));
        m.addProperty("sent_at", Store.now());
        store.add("sent_messages", "message_id", m);
    }

    private static void required(Request r, String key, String message) throws ApiError {
        if (r.str(key).trim().isEmpty()) {
            throw new ApiError(400, message);
        }
    }

    private static JsonObject need(JsonObject o, String message) throws ApiError {
        if (o == null) {
            throw new ApiError(404, message);
        }
        return o;
    }

    /** True when a "dd-MM-yyyy" date lies between two others (inclusive). */
    private static boolean between(String date, String from, String to) {
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        try {
            Date d = f.parse(date);
            return !d.before(f.parse(from)) && !d.after(f.parse(to));
        } catch (ParseException e) {
            return false;
        }
    }

    private static String fileName(JsonObject student) {
        return Store.str(student, "student_name").replaceAll("[^A-Za-z0-9]+", "-").toLowerCase();
    }

    private static Double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String whole(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }
}
