// Stand-in for the institute's server (which can't be had here): chat threads, their members and messages, who read
// each message and when, and deleting messages.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChatRoutes implements Routes {

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.post("inbox/home", this::home);
        s.post("inbox/addThread", this::addThread);
        s.post("inbox/thread_detail", this::threadDetail);
        s.post("inbox/sendMessage", this::sendMessage);
        s.post("inbox/msg_read_list", this::readList);
        s.post("inbox/chat_delete", this::deleteMessages);
    }

    // JSON {user_id, institute_id, device_type}: the user's threads, the latest active first
    private JsonElement home(Request r) {
        String uid = r.str("user_id");
        List<JsonObject> threads = store.where("chat_threads", o -> Store.matches(o, "members", uid)
                && Store.str(o, "institute_id").equals(r.str("institute_id")));
        JsonArray data = new JsonArray();
        threads.stream().map(t -> summary(t, uid))
                .sorted(Comparator.comparing((JsonObject o) -> Store.str(o, "last_message_time")).reversed())
                .forEach(data::add);
        return Reply.ok(data);
    }

    // JSON {user_id, thread_users ("3" or "3,4"), thread_name, device_type, institute_id}: a one-to-one thread that
    // already exists between the two users is reused
    private JsonElement addThread(Request r) throws ApiError {
        String uid = r.str("user_id");
        JsonArray members = new JsonArray();
        members.add(uid);
        for (String id : r.str("thread_users").split(",")) {
            if (!id.trim().isEmpty() && !members.contains(new JsonPrimitive(id.trim()))) {
                if (store.find("users", "user_id", id.trim()) == null) {
                    throw new ApiError(400, "Unknown user " + id.trim());
                }
                members.add(id.trim());
            }
        }
        if (members.size() < 2) {
            throw new ApiError(400, "Please select students.");
        }
        JsonObject thread = null;
        if (members.size() == 2) {
            String other = members.get(1).getAsString();
            thread = first(store.where("chat_threads", o -> o.getAsJsonArray("members").size() == 2
                    && Store.matches(o, "members", uid) && Store.matches(o, "members", other)));
        }
        if (thread == null) {
            thread = new JsonObject();
            thread.addProperty("institute_id", r.str("institute_id"));
            thread.addProperty("thread_name", r.str("thread_name"));
            thread.addProperty("created_by", uid);
            thread.add("members", members);
            thread.addProperty("created_date", now());
            store.add("chat_threads", "thread_id", thread);
        }
        JsonObject data = new JsonObject();
        data.addProperty("thread_id", Store.str(thread, "thread_id"));
        return Reply.ok(data);
    }

    // JSON {user_id, thread_id, message_id "", device_type, institute_id}: the thread as the user sees it and its
    // messages, newest first; the messages of others count as read by the user from now on
    private JsonElement threadDetail(Request r) throws ApiError {
        String uid = r.str("user_id");
        JsonObject thread = thread(r.str("thread_id"), uid);
        List<JsonObject> messages = store.where("chat_messages", "thread_id", Store.str(thread, "thread_id"));
        for (JsonObject m : messages) {
            String id = Store.str(m, "message_id");
            if (!Store.str(m, "sender_id").equals(uid)
                    && store.where("chat_reads", o -> Store.str(o, "message_id").equals(id) && Store.str(o, "user_id").equals(uid)).isEmpty()) {
                JsonObject read = new JsonObject();
                read.addProperty("message_id", id);
                read.addProperty("user_id", uid);
                read.addProperty("read_time", now());
                store.add("chat_reads", "read_id", read);
            }
        }
        JsonObject threadData = new JsonObject();
        threadData.addProperty("thread_id", Store.str(thread, "thread_id"));
        threadData.addProperty("thread_name", name(thread, uid));
        threadData.addProperty("user_photo", photo(thread, uid));
        JsonArray data = new JsonArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            data.add(messages.get(i));
        }
        JsonObject answer = Reply.ok(data);
        answer.add("thread_data", threadData);
        return answer;
    }

    // JSON {user_id, thread_id, message, device_type, institute_id}
    private JsonElement sendMessage(Request r) throws ApiError {
        String uid = r.str("user_id");
        JsonObject thread = thread(r.str("thread_id"), uid);
        if (r.str("message").trim().isEmpty()) {
            throw new ApiError(400, "Please enter some message.");
        }
        JsonObject message = new JsonObject();
        message.addProperty("thread_id", Store.str(thread, "thread_id"));
        message.addProperty("sender_id", uid);
        message.addProperty("sender_name", displayName(uid));
        message.addProperty("message_text", r.str("message"));
        message.addProperty("created_date", now());
        store.add("chat_messages", "message_id", message);
        return Reply.ok(message);
    }

    // JSON {user_id, thread_id "", message_id, device_type, institute_id}: who read the message and when
    private JsonElement readList(Request r) throws ApiError {
        JsonObject message = store.find("chat_messages", "message_id", r.str("message_id"));
        if (message == null) {
            throw new ApiError(404, "Message not found");
        }
        thread(Store.str(message, "thread_id"), r.str("user_id"));
        JsonArray data = new JsonArray();
        for (JsonObject read : store.where("chat_reads", "message_id", r.str("message_id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("user_id", Store.str(read, "user_id"));
            o.addProperty("user_name", displayName(Store.str(read, "user_id")));
            o.addProperty("read_time", Store.str(read, "read_time"));
            data.add(o);
        }
        return Reply.ok(data);
    }

    // JSON {thread_id, user_id, message_ids ("4,7"), device_type}: the institute deletes messages for every member
    private JsonElement deleteMessages(Request r) throws ApiError {
        String uid = r.str("user_id");
        JsonObject thread = thread(r.str("thread_id"), uid);
        JsonObject user = store.find("users", "user_id", uid);
        if (!Store.str(user, "user_type").equals("institute")) {
            throw new ApiError(403, "Only the institute can delete messages");
        }
        int deleted = 0;
        for (String id : r.str("message_ids").split(",")) {
            JsonObject message = store.find("chat_messages", "message_id", id.trim());
            if (message != null && Store.str(message, "thread_id").equals(Store.str(thread, "thread_id"))) {
                store.remove("chat_messages", "message_id", id.trim());
                store.remove("chat_reads", "message_id", id.trim());
                deleted++;
            }
        }
        if (deleted == 0) {
            throw new ApiError(400, "Please select message.");
        }
        return Reply.ok(deleted + " messages deleted");
    }

    /** The thread with this id that the user is a member of, or a 404. */
    private JsonObject thread(String threadId, String uid) throws ApiError {
        JsonObject thread = store.find("chat_threads", "thread_id", threadId);
        if (thread == null || !Store.matches(thread, "members", uid)) {
            throw new ApiError(404, "Thread not found");
        }
        return thread;
    }

    private JsonObject summary(JsonObject thread, String uid) {
        List<JsonObject> messages = store.where("chat_messages", "thread_id", Store.str(thread, "thread_id"));
        JsonObject last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
        JsonObject o = new JsonObject();
        o.addProperty("thread_id", Store.str(thread, "thread_id"));
        o.addProperty("thread_name", name(thread, uid));
        o.addProperty("user_photo", photo(thread, uid));
        o.addProperty("last_message", last == null ? "" : Store.str(last, "message_text"));
        o.addProperty("last_message_time", last == null ? Store.str(thread, "created_date") : Store.str(last, "created_date"));
        return o;
    }

    /** A one-to-one thread is named after the other member; a group keeps its name. */
    private String name(JsonObject thread, String uid) {
        String other = partner(thread, uid);
        return other == null ? Store.str(thread, "thread_name") : displayName(other);
    }

    private String photo(JsonObject thread, String uid) {
        String other = partner(thread, uid);
        JsonObject user = other == null ? null : store.find("users", "user_id", other);
        JsonObject student = user == null ? null : store.find("students", "student_id", Store.str(user, "student_id"));
        return student == null ? "" : Store.str(student, "user_photo");
    }

    /** The other member of a one-to-one thread, or null for a group. */
    private static String partner(JsonObject thread, String uid) {
        JsonArray members = thread.getAsJsonArray("members");
        if (members.size() != 2) {
            return null;
        }
        String first = members.get(0).getAsString();
        return first.equals(uid) ? members.get(1).getAsString() : first;
    }

    /** A user's name: the student's or faculty's name, or the institute's. */
    private String displayName(String uid) {
        JsonObject user = store.find("users", "user_id", uid);
        switch (Store.str(user, "user_type")) {
            case "student":
                return Store.str(store.find("students", "student_id", Store.str(user, "student_id")), "student_name");
            case "faculty":
                return Store.str(store.find("faculties", "faculty_id", Store.str(user, "faculty_id")), "faculty_name");
            case "institute":
                return Store.str(store.find("institutes", "institute_id", Store.str(user, "institute_id")), "institute_name");
            default:
                return "";
        }
    }

    private static JsonObject first(List<JsonObject> list) {
        return list.isEmpty() ? null : list.get(0);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
