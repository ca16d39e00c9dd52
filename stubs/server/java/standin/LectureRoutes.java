// Stand-in for the institute's server (which can't be had here): scheduled live lectures (links) and
// meetings for batches, listed to the institute and to the students of their batches.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class LectureRoutes implements Routes {

    /** Meeting numbers are this plus the meeting's id. */
    private static final long MEETING_NUMBER_BASE = 81000000000L;
    private static final String[] DAYS = {"mon", "tue", "wed", "thu", "fri", "sat", "sun"};
    private static final String[] OPTIONS = {"join_before_host", "host_video", "participant_video", "mute_upon_entry", "auto_recording"};

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.post("liveLecture/getSchedule", this::getSchedule);
        s.post("liveLecture/addSchedule", this::addSchedule);
        s.post("liveLecture/deleteSchedule", this::deleteSchedule);
        s.post("faculty/getBatchFacultyDropDown", r -> Reply.ok(store.where("faculties", "institute_id", r.str("institute_id"))));
        s.post("auth/create_zoom_meeting", this::createMeeting);
        s.post("auth/zoom_meetings", this::meetings);
        s.post("auth/meeting_delete", this::deleteMeeting);
        s.post("auth/student_zoom_meetings", this::studentMeetings);
    }

    // {user_id, search, page ("-1" = all), institute_id, device_type}; a student sees their batch's lectures
    private JsonElement getSchedule(Request r) throws ApiError {
        JsonObject user = loginUser(r.str("user_id"));
        String batch = studentBatch(user);
        String search = r.str("search").trim().toLowerCase();
        List<JsonObject> list = store.where("live_lectures", o -> Store.str(o, "institute_id").equals(Store.str(user, "institute_id"))
                && (batch == null || Store.str(o, "batch_id").equals(batch))
                && Store.str(o, "lecture_name").toLowerCase().contains(search));
        String page = r.str("page");
        return Reply.ok(page.equals("-1") ? list : Store.page(list, page));
    }

    // {user_id, institute_id, batch_id, subject_id, lecture_name, lecture_time (yyyy-MM-dd HH:mm:ss), description,
    // lecture_link, device_type, multiple_batch, schedule_id (when editing)}
    private JsonElement addSchedule(Request r) throws ApiError {
        require(r, "lecture_name", "Please enter lecture title");
        require(r, "lecture_time", "Please enter lecture date & time.");
        require(r, "batch_id", "Please select batch.");
        require(r, "lecture_link", "Please enter lecture link.");
        JsonObject batch = store.find("batches", "batch_id", r.str("batch_id"));
        if (batch == null) {
            throw new ApiError(404, "Batch not found");
        }
        JsonObject lecture;
        if (r.has("schedule_id") && !r.str("schedule_id").isEmpty()) {
            lecture = store.find("live_lectures", "schedule_id", r.str("schedule_id"));
            if (lecture == null) {
                throw new ApiError(404, "Live lecture not found");
            }
        } else {
            lecture = new JsonObject();
        }
        for (String key : new String[]{"institute_id", "batch_id", "subject_id", "lecture_name", "lecture_time", "description", "lecture_link"}) {
            lecture.addProperty(key, r.str(key));
        }
        lecture.addProperty("batch_name", Store.str(batch, "batch_name"));
        JsonObject subject = store.find("subjects", "subject_id", r.str("subject_id"));
        lecture.addProperty("subject_name", Store.str(subject, "subject_name"));
        JsonObject user = AuthRoutes.user(store, r.str("user_id"));
        lecture.addProperty("faculty_id", Store.str(user, "faculty_id"));
        if (lecture.has("schedule_id")) {
            return Reply.ok("Live lecture updated successfully");
        }
        store.add("live_lectures", "schedule_id", lecture);
        return Reply.ok("Live lecture scheduled successfully");
    }

    // {user_id, institute_id, schedule_id, device_type}
    private JsonElement deleteSchedule(Request r) throws ApiError {
        if (store.remove("live_lectures", "schedule_id", r.str("schedule_id")) == 0) {
            throw new ApiError(404, "Live lecture not found");
        }
        return Reply.ok("Live lecture deleted successfully");
    }

    // webdata {userid, institute_id, standard_id, medium_id, stream_id, board_id, subject_id, batch_id (array, or its
    // JSON text), faculty_id, duration, topic, agenda, type, start_date (dd-MM-yyyy), start_time (HH:mm), mon..sun,
    // the options, password}
    private JsonElement createMeeting(Request r) throws ApiError {
        require(r, "topic", "Please enter topic");
        require(r, "start_date", "Please enter lecture date & time.");
        require(r, "duration", "Please enter duration");
        JsonArray batchIds = r.array("batch_id");
        if (batchIds.size() == 0) {
            throw new ApiError(400, "Please select batch");
        }
        List<String> names = new ArrayList<>();
        JsonArray ids = new JsonArray();
        for (JsonElement id : batchIds) {
            JsonObject batch = store.find("batches", "batch_id", id.getAsString());
            if (batch == null) {
                throw new ApiError(404, "Batch not found");
            }
            ids.add(id.getAsString());
            names.add(Store.str(batch, "batch_name"));
        }
        JsonObject m = new JsonObject();
        m.addProperty("institute_id", r.str("institute_id"));
        m.addProperty("faculty_id", r.str("faculty_id"));
        m.add("batch_id", ids);
        m.addProperty("batch_name", String.join(", ", names));
        m.addProperty("standard_name", name("standards", "standard_id", r.str("standard_id"), "standard_name"));
        m.addProperty("board_name", name("boards", "board_id", r.str("board_id"), "board_name"));
        m.addProperty("medium_name", name("mediums", "medium_id", r.str("medium_id"), "medium_name"));
        m.addProperty("stream_name", name("streams", "stream_id", r.str("stream_id"), "stream_name"));
        m.addProperty("subject_name", name("subjects", "subject_id", r.str("subject_id"), "subject_name"));
        m.addProperty("topic", r.str("topic"));
        m.addProperty("agenda", r.str("agenda"));
        m.addProperty("duration", r.str("duration"));
        m.addProperty("start_time", (r.str("start_date") + " " + r.str("start_time")).trim());
        m.addProperty("password", r.str("password"));
        for (String day : DAYS) {
            m.addProperty(day, r.str(day).equals("yes") ? "yes" : "no");
        }
        for (String option : OPTIONS) {
            m.addProperty(option, r.str(option).equals("true"));
        }
        store.add("meetings", "id", m);
        m.addProperty("meeting_id", String.valueOf(MEETING_NUMBER_BASE + Long.parseLong(Store.str(m, "id"))));
        return Reply.ok("Meeting created successfully");
    }

    // webdata {userid, user_id, instituteid}: the institute's meetings
    private JsonElement meetings(Request r) throws ApiError {
        JsonObject user = loginUser(r.str("user_id"));
        return meetingsReply(store.where("meetings", "institute_id", Store.str(user, "institute_id")));
    }

    // webdata {id}
    private JsonElement deleteMeeting(Request r) throws ApiError {
        if (store.remove("meetings", "id", r.str("id")) == 0) {
            throw new ApiError(404, "Meeting not found");
        }
        return Reply.ok("Meeting deleted successfully");
    }

    // webdata {userid, user_id, student_id, batch_id, instituteid}: the meetings of the student's batch
    private JsonElement studentMeetings(Request r) throws ApiError {
        String batch = studentBatch(loginUser(r.str("user_id")));
        if (batch == null) {
            throw new ApiError(403, "Only students have batch meetings");
        }
        return meetingsReply(store.where("meetings", "batch_id", batch));
    }

    private static JsonObject meetingsReply(List<JsonObject> list) {
        JsonObject o = Reply.ok("Success");
        o.add("meetings", Store.array(list));
        return o;
    }

    private JsonObject loginUser(String userId) throws ApiError {
        JsonObject user = AuthRoutes.user(store, userId);
        if (user == null) {
            throw new ApiError(401, "Please login again");
        }
        return user;
    }

    /** The batch of a student login, or null for the institute's and faculties' logins. */
    private String studentBatch(JsonObject user) {
        if (!Store.str(user, "user_type").equals("student")) {
            return null;
        }
        return Store.str(store.find("students", "student_id", Store.str(user, "student_id")), "batch_id");
    }

    private String name(String collection, String idKey, String id, String nameKey) {
        return Store.unset(id) ? "" : Store.str(store.find(collection, idKey, id), nameKey);
    }

    private static void require(Request r, String key, String message) throws ApiError {
        if (r.str(key).trim().isEmpty()) {
            throw new ApiError(400, message);
        }
    }
}
