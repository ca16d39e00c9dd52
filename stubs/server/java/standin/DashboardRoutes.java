// Stand-in for the institute's server (which can't be had here): the home dashboards (auth/dashboard2),
// computed from what the store holds.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashboardRoutes implements Routes {

    /** How many of the newest exams the dashboards list and chart. */
    private static final int LAST_EXAMS = 5;

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.post("auth/dashboard2", this::dashboard);
    }

    // webdata {userid, device_id}
    private JsonElement dashboard(Request r) throws ApiError {
        JsonObject user = AuthRoutes.user(store, r.str("userid"));
        if (user == null) {
            throw new ApiError(401, "Please login again");
        }
        String device = r.str("device_id");
        String loggedInDevice = Store.str(user, "device_id");
        if (!device.isEmpty() && !loggedInDevice.isEmpty() && !device.equals(loggedInDevice)) {
            throw new ApiError(401, "You are already logged in on a different device.");
        }
        String instituteId = Store.str(user, "institute_id");
        JsonObject inst = store.find("institutes", "institute_id", instituteId);

        JsonObject d = new JsonObject();
        d.add("admin_message", adminMessage(inst));
        d.addProperty("institute_name", Store.str(inst, "institute_name"));
        d.addProperty("last_login", Store.str(user, "last_login"));
        d.add("gallery", Store.array(store.where("gallery", "institute_id", instituteId)));
        if (Store.str(user, "user_type").equals("student")) {
            student(d, user, instituteId);
        } else {
            institute(d, user, inst, instituteId);
        }
        return Reply.ok(d);
    }

    private void institute(JsonObject d, JsonObject user, JsonObject inst, String instituteId) {
        if (Store.str(user, "user_type").equals("faculty")) {
            JsonObject f = store.find("faculties", "faculty_id", Store.str(user, "faculty_id"));
            d.addProperty("name", Store.str(f, "faculty_name"));
        } else {
            d.addProperty("name", Store.str(inst, "name"));
        }
        List<JsonObject> exams = store.where("exams", "institute_id", instituteId);
        List<JsonObject> materials = store.where("materials", "institute_id", instituteId);
        d.addProperty("student_name", "");
        d.addProperty("batch_name", "");
        d.addProperty("no_of_student", String.valueOf(store.count("students", "institute_id", instituteId)));
        d.addProperty("no_of_exam", String.valueOf(exams.size()));
        d.addProperty("no_of_batch", String.valueOf(store.count("batches", "institute_id", instituteId)));
        d.addProperty("no_of_material", String.valueOf(materials.size()));
        d.addProperty("no_of_material_video", String.valueOf(store.count("material_videos", "institute_id", instituteId)));
        d.addProperty("used_sms", usedMessages(store, instituteId, "1"));
        d.addProperty("used_audio", usedMessages(store, instituteId, "2"));
        d.addProperty("notification_used", usedMessages(store, instituteId, "3"));
        d.addProperty("used_email", usedMessages(store, instituteId, "4"));
        List<JsonObject> lastExams = newest(exams, LAST_EXAMS);
        d.add("exam", Store.array(lastExams));
        d.add("batch", Store.array(store.where("batches", "institute_id", instituteId)));
        d.add("material", Store.array(newest(materials, materials.size())));
        d.add("student", new JsonArray());

        // bar chart: the newest exams' subjects with total marks and the average mark entered
        JsonArray charts = new JsonArray();
        for (JsonObject exam : lastExams) {
            double sum = 0;
            int n = 0;
            for (JsonObject res : store.where("exam_results", "exam_id", Store.str(exam, "exam_id"))) {
                Double mark = number(Store.str(res, "mark"));
                if (mark != null) {
                    sum += mark;
                    n++;
                }
            }
            charts.add(examChart(exam, n == 0 ? "0" : whole(sum / n)));
        }
        JsonObject chart = new JsonObject();
        chart.add("exam_charts", charts);
        d.add("chart_model", chart);
    }

    private void student(JsonObject d, JsonObject user, String instituteId) {
        JsonObject st = store.find("students", "student_id", Store.str(user, "student_id"));
        String studentId = Store.str(st, "student_id");
        String batchId = Store.str(st, "batch_id");
        JsonObject batch = store.find("batches", "batch_id", batchId);
        List<JsonObject> exams = store.where("exams", e -> Store.str(e, "institute_id").equals(instituteId)
                && Store.matches(e, "batch_id", batchId));
        List<JsonObject> materials = store.where("materials", m -> Store.str(m, "institute_id").equals(instituteId)
                && Store.matches(m, "batch_id", batchId));
        int videos = store.where("material_videos", m -> Store.str(m, "institute_id").equals(instituteId)
                && Store.matches(m, "batch_id", batchId)).size();

        d.addProperty("name", Store.str(st, "student_name"));
        d.addProperty("student_name", Store.str(st, "student_name"));
        d.addProperty("batch_name", Store.str(batch, "batch_name"));
        d.addProperty("no_of_exam", String.valueOf(exams.size()));
        d.addProperty("no_of_material", String.valueOf(materials.size()));
        d.addProperty("no_of_material_video", String.valueOf(videos));
        d.add("exam", Store.array(newest(exams, LAST_EXAMS)));
        d.add("material", Store.array(newest(materials, materials.size())));
        JsonArray me = new JsonArray();
        if (st != null) {
            JsonObject copy = st.deepCopy();
            copy.addProperty("batch_name", Store.str(batch, "batch_name"));
            me.add(copy);
        }
        d.add("student", me);

        // bar chart: this student's marks in the newest exams of the batch that have a mark entered
        JsonArray charts = new JsonArray();
        List<JsonObject> ordered = newest(exams, exams.size());
        for (JsonObject exam : ordered) {
            if (charts.size() == LAST_EXAMS) {
                break;
            }
            for (JsonObject res : store.where("exam_results", "exam_id", Store.str(exam, "exam_id"))) {
                if (Store.str(res, "student_id").equals(studentId) && number(Store.str(res, "mark")) != null) {
                    charts.add(examChart(exam, Store.str(res, "mark")));
                    break;
                }
            }
        }
        JsonObject chart = new JsonObject();
        chart.add("exam_charts", charts);
        // pie chart: present / absent share of this student's attendance records
        int present = 0;
        int total = 0;
        for (JsonObject a : store.where("attendance", "student_id", studentId)) {
            total++;
            if (Store.str(a, "attandance").equalsIgnoreCase("P")) {
                present++;
            }
        }
        if (total > 0) {
            JsonObject att = new JsonObject();
            double share = 100.0 * present / total;
            att.addProperty("used_percentage", share);
            att.addProperty("remaining_percentage", 100.0 - share);
            chart.add("attandance", att);
        }
        d.add("chart_model", chart);
    }

    private static JsonObject adminMessage(JsonObject inst) {
        JsonObject stored = inst != null && inst.has("admin_message") ? inst.getAsJsonObject("admin_message") : new JsonObject();
        JsonObject m = new JsonObject();
        for (String key : new String[]{"general", "general_file", "audio", "sms", "push", "email"}) {
            m.addProperty(key, Store.str(stored, key));
        }
        return m;
    }

    /** Sum of the recipient counts of the messages an institute sent of one kind (1 SMS, 2 audio call, 3 notification, 4 email). */
    static String usedMessages(Store store, String instituteId, String sendType) {
        long sum = 0;
        for (JsonObject m : store.where("sent_messages", "institute_id", instituteId)) {
            if (Store.str(m, "send_type").equals(sendType)) {
                Double count = number(Store.str(m, "count"));
                sum += count == null ? 0 : count.longValue();
            }
        }
        return String.valueOf(sum);
    }

    private static JsonObject examChart(JsonObject exam, String mark) {
        JsonObject c = new JsonObject();
        c.addProperty("subject_name", Store.str(exam, "subject_name"));
        Double total = number(Store.str(exam, "total_mark"));
        c.addProperty("total_mark", total == null ? "0" : whole(total));
        c.addProperty("mark", mark);
        return c;
    }

    /** The last n objects added, newest first. */
    static List<JsonObject> newest(List<JsonObject> items, int n) {
        List<JsonObject> out = new ArrayList<>(items);
        Collections.reverse(out);
        return out.subList(0, Math.min(n, out.size()));
    }

    static Double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String whole(double value) {
        return String.valueOf(Math.round(value));
    }
}
