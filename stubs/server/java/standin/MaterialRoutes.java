// Stand-in for the institute's server (which can't be had here): study materials with their files, the students'
// replies to them and the institute's marked-up answers, and the videos (uploaded files or links) with their views.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaterialRoutes implements Routes {

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.post("material/getMaterial", r -> list("materials", r));
        s.post("material/addMaterialFormData", r -> save("materials", r, false));
        s.post("material/updateMaterialFormData", r -> save("materials", r, true));
        s.post("material/deleteMaterial", r -> delete("materials", r));
        s.post("material/updateVisibility", r -> visibility("materials", r));
        s.post("material/addMaterialCount", r -> count("materials", r));
        s.post("material/addStudentReply", this::addStudentReply);
        s.post("material/getReply", this::getReply);
        s.post("material/getReplyAssets", r -> assets(reply(r.str("reply_id"))));
        s.post("material/getStudentReplyAssets", r -> assets(studentReply(r.str("material_id"), studentOf(r.str("user_id")))));
        s.post("material/instituteReplyToStudent", this::instituteReply);
        s.post("materialVideo/getMaterial", r -> list("material_videos", r));
        s.post("materialVideo/addMaterialFormData", r -> save("material_videos", r, false));
        s.post("materialVideo/updateMaterialFormData", r -> save("material_videos", r, true));
        s.post("materialVideo/deleteMaterial", r -> delete("material_videos", r));
        s.post("materialVideo/updateVisibility", r -> visibility("material_videos", r));
        s.post("materialVideo/addMaterialCount", r -> count("material_videos", r));
    }

    // webdata {institute_id, user_id, search, page}: staff get every item of the institute, a student the visible ones
    // of their batch with the state of their own reply; newest first
    private JsonElement list(String name, Request r) {
        JsonObject student = studentOf(r.str("user_id"));
        String search = r.str("search").trim().toLowerCase();
        List<JsonObject> all = store.where(name, o -> Store.str(o, "institute_id").equals(r.str("institute_id"))
                && (student == null || (Store.str(o, "visibility").equals("1") && Store.matches(o, "batch_id", Store.str(student, "batch_id"))))
                && (Store.str(o, "material_name").toLowerCase().contains(search)
                || Store.str(subject(o), "subject_name").toLowerCase().contains(search)));
        Collections.reverse(all);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : Store.page(all, r.str("page"))) {
            out.add(view(o, student));
        }
        return Reply.ok(out);
    }

    /** A stored material or video as the app reads it: names of its subject, standard, stream, board, medium and batches. */
    private JsonObject view(JsonObject o, JsonObject student) {
        JsonObject v = o.deepCopy();
        JsonObject subject = subject(o);
        JsonObject batch = null;
        List<String> batchNames = new ArrayList<>();
        for (JsonElement id : o.getAsJsonArray("batch_id")) {
            JsonObject b = store.find("batches", "batch_id", id.getAsString());
            if (b != null) {
                batch = batch == null ? b : batch;
                batchNames.add(Store.str(b, "batch_name"));
            }
        }
        v.addProperty("subject_name", Store.str(subject, "subject_name"));
        v.addProperty("standard_id", Store.str(subject, "standard_id"));
        v.addProperty("standard_name", Store.str(store.find("standards", "standard_id", Store.str(subject, "standard_id")), "standard_name"));
        v.addProperty("stream_id", Store.str(subject, "stream_id"));
        v.addProperty("stream_name", Store.str(store.find("streams", "stream_id", Store.str(subject, "stream_id")), "stream_name"));
        v.addProperty("board_id", Store.str(batch, "board_id"));
        v.addProperty("board_name", Store.str(batch, "board_name"));
        v.addProperty("medium_id", Store.str(batch, "medium_id"));
        v.addProperty("medium_name", Store.str(batch, "medium_name"));
        v.addProperty("batch_name", String.join(", ", batchNames));
        JsonObject reply = student == null ? null : studentReply(Store.str(o, "material_id"), student);
        v.addProperty("reply_status", reply == null ? "Pending" : "Received");
        v.addProperty("institute_reply_status", reply != null && reply.get("institute_reply_status").getAsBoolean());
        v.addProperty("institute_reply_file", reply == null ? "" : Store.str(reply, "institute_reply_file"));
        return v;
    }

    // multipart webdata {[material_id,] institute_id, material_name, subject_id, batch_id [ints], faculty_id, and
    // is_reply_enable (materials) or is_allow_view, is_allow_download, youtube_link, video_description (videos)};
    // file part fileData (optional on update, and for a video with a link)
    private JsonElement save(String name, Request r, boolean update) throws ApiError {
        boolean video = name.equals("material_videos");
        JsonObject o = new JsonObject();
        if (update) {
            o = store.find(name, "material_id", r.str("material_id"));
            if (o == null) {
                throw new ApiError(404, video ? "Video not found" : "Material not found");
            }
        }
        Request.Part file = r.file("fileData");
        if (file != null && file.bytes.length == 0) {
            file = null;
        }
        String link = r.str("youtube_link").trim();
        if (r.str("material_name").trim().isEmpty()) {
            throw new ApiError(400, "Please enter the name");
        }
        if (r.str("subject_id").isEmpty()) {
            throw new ApiError(400, "Please select the subject");
        }
        if (r.array("batch_id").size() == 0) {
            throw new ApiError(400, "Please select the batch");
        }
        if (!update && file == null && !(video && !link.isEmpty())) {
            throw new ApiError(400, video ? "Please upload a video or enter a link" : "Please upload a file");
        }
        JsonArray batches = new JsonArray();
        for (JsonElement id : r.array("batch_id")) {
            batches.add(id.getAsString());
        }
        o.addProperty("institute_id", r.str("institute_id"));
        o.addProperty("faculty_id", r.str("faculty_id"));
        o.addProperty("material_name", r.str("material_name").trim());
        o.addProperty("subject_id", r.str("subject_id"));
        o.add("batch_id", batches);
        if (file != null) {
            o.addProperty("file", store.saveFile(file.filename, file.bytes));
        } else if (!o.has("file")) {
            o.addProperty("file", "");
        }
        if (video) {
            o.addProperty("youtube_link", link);
            o.addProperty("video_description", r.str("video_description"));
            o.addProperty("is_allow_view", flag(r, "is_allow_view"));
            o.addProperty("is_allow_download", flag(r, "is_allow_download"));
            o.addProperty("file_thumb", "");
        } else {
            o.addProperty("is_reply_enable", flag(r, "is_reply_enable"));
            o.addProperty("file_thumb", Store.str(o, "file"));
        }
        if (!update) {
            o.addProperty("visibility", "1");
            o.addProperty("no_of_downloads", 0);
            o.addProperty("created_date", Store.now());
            o.addProperty("deleted_date", "");
            store.add(name, "material_id", o);
        }
        String what = video ? "Video" : "Material";
        return Reply.ok(update ? what + " updated successfully" : what + " added successfully");
    }

    private static boolean flag(Request r, String key) {
        String v = r.str(key);
        return v.equals("1") || v.equalsIgnoreCase("true");
    }

    // webdata {material_id, institute_id}
    private JsonElement delete(String name, Request r) throws ApiError {
        if (store.remove(name, "material_id", r.str("material_id")) == 0) {
            throw new ApiError(404, "Not found");
        }
        store.remove("material_replies", "material_id", r.str("material_id"));
        return Reply.ok("Deleted successfully");
    }

    // JSON body {login_user_id, institute_id, material_id, visibility "1"/"0"}
    private JsonElement visibility(String name, Request r) throws ApiError {
        JsonObject o = store.find(name, "material_id", r.str("material_id"));
        if (o == null) {
            throw new ApiError(404, "Not found");
        }
        boolean visible = r.str("visibility").equals("1");
        o.addProperty("visibility", visible ? "1" : "0");
        return Reply.ok(visible ? "Visible to students" : "Hidden from students");
    }

    // webdata {material_id, institute_id, device_type}: one more download (material) or view (video)
    private JsonElement count(String name, Request r) throws ApiError {
        JsonObject o = store.find(name, "material_id", r.str("material_id"));
        if (o == null) {
            throw new ApiError(404, "Not found");
        }
        o.addProperty("no_of_downloads", o.get("no_of_downloads").getAsInt() + 1);
        return Reply.ok("Counted");
    }

    // multipart webdata {institute_id, material_id, user_id, batch_id, device_type}, files fileData[]; a new reply of
    // the same student replaces the earlier one
    private JsonElement addStudentReply(Request r) throws ApiError {
        JsonObject material = store.find("materials", "material_id", r.str("material_id"));
        JsonObject student = studentOf(r.str("user_id"));
        if (material == null || student == null) {
            throw new ApiError(404, "Material not found");
        }
        JsonArray files = new JsonArray();
        for (Request.Part p : r.files()) {
            if (p.name.equals("fileData[]") && p.bytes.length > 0) {
                files.add(store.saveFile(p.filename, p.bytes));
            }
        }
        if (files.size() == 0) {
            throw new ApiError(400, "Please select a file");
        }
        JsonObject reply = studentReply(Store.str(material, "material_id"), student);
        if (reply == null) {
            reply = new JsonObject();
            reply.addProperty("material_id", Store.str(material, "material_id"));
            reply.addProperty("student_id", Store.str(student, "student_id"));
            store.add("material_replies", "reply_id", reply);
        }
        reply.addProperty("batch_id", Store.str(student, "batch_id"));
        reply.add("files", files);
        reply.addProperty("receive_at", Store.now());
        reply.addProperty("institute_reply_status", false);
        reply.addProperty("institute_reply_file", "");
        reply.addProperty("institute_reply_date", "");
        return Reply.ok("Reply sent successfully");
    }

    // JSON {user_id, material_id, search, page, institute_id, device_type}: every student of the material's batches,
    // with their reply or "Pending"
    private JsonElement getReply(Request r) throws ApiError {
        JsonObject material = store.find("materials", "material_id", r.str("material_id"));
        if (material == null) {
            throw new ApiError(404, "Material not found");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : store.where("students", o -> Store.matches(material, "batch_id", Store.str(o, "batch_id")))) {
            JsonObject reply = studentReply(Store.str(material, "material_id"), st);
            JsonObject v = new JsonObject();
            v.addProperty("student_id", Store.str(st, "student_id"));
            v.addProperty("student_name", Store.str(st, "student_name"));
            v.addProperty("batch_id", Store.str(st, "batch_id"));
            v.addProperty("batch_name", Store.str(st, "batch_name"));
            v.addProperty("reply_id", Store.str(reply, "reply_id"));
            v.addProperty("reply_status", reply == null ? "Pending" : "Received");
            v.add("receive_at", reply == null ? JsonNull.INSTANCE : reply.get("receive_at"));
            v.addProperty("institute_reply_status", reply != null && reply.get("institute_reply_status").getAsBoolean());
            v.addProperty("institute_reply_file", Store.str(reply, "institute_reply_file"));
            v.addProperty("institute_reply_date", Store.str(reply, "institute_reply_date"));
            out.add(v);
        }
        return Reply.ok(out);
    }

    private JsonElement assets(JsonObject reply) throws ApiError {
        if (reply == null) {
            throw new ApiError(404, "Reply not found");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement url : reply.getAsJsonArray("files")) {
            JsonObject f = new JsonObject();
            f.add("file_url", url);
            out.add(f);
        }
        return Reply.ok(out);
    }

    // multipart webdata {institute_id, material_id, batch_id, student_id, subject_id, reply_id, user_id}, file fileData
    private JsonElement instituteReply(Request r) throws ApiError {
        JsonObject reply = reply(r.str("reply_id"));
        Request.Part file = r.file("fileData");
        if (reply == null) {
            throw new ApiError(404, "Reply not found");
        }
        if (file == null || file.bytes.length == 0) {
            throw new ApiError(400, "Please attach the answer file");
        }
        reply.addProperty("institute_reply_file", store.saveFile(file.filename, file.bytes));
        reply.addProperty("institute_reply_status", true);
        reply.addProperty("institute_reply_date", Store.now());
        return Reply.ok("Reply sent to the student");
    }

    private JsonObject reply(String replyId) {
        return replyId.isEmpty() ? null : store.find("material_replies", "reply_id", replyId);
    }

    private JsonObject studentReply(String materialId, JsonObject student) {
        if (student == null) {
            return null;
        }
        List<JsonObject> found = store.where("material_replies", o -> Store.str(o, "material_id").equals(materialId)
                && Store.str(o, "student_id").equals(Store.str(student, "student_id")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The student record of a student login (by its user id), or null for staff. */
    private JsonObject studentOf(String userId) {
        JsonObject user = AuthRoutes.user(store, userId);
        if (user == null || !Store.str(user, "user_type").equals("student")) {
            return null;
        }
        return store.find("students", "student_id", Store.str(user, "student_id"));
    }

    private JsonObject subject(JsonObject o) {
        return store.find("subjects", "subject_id", Store.str(o, "subject_id"));
    }
}
