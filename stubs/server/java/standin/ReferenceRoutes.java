// Stand-in for the institute's server (which can't be had here): the institute's reference lists
// (standards, streams, boards, mediums, batches, subjects) and the SMS and leave-reason templates.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public class ReferenceRoutes implements Routes {

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.post("batch/getStandard", this::getStandard);
        s.post("batch/getStream", r -> Reply.ok(store.where("streams", "institute_id", r.str("institute_id"))));
        s.post("batch/getBoard", r -> Reply.ok(store.where("boards", "institute_id", r.str("institute_id"))));
        s.post("batch/getMedium", r -> Reply.ok(store.where("mediums", "institute_id", r.str("institute_id"))));
        s.post("batch/getBatch", this::getBatch);
        s.post("batch/getSubject", this::getSubject);
        s.get("student/bulkSMSTemplates", r -> Reply.ok(store.list("sms_templates")));
        s.get("student/reasonTemplates", r -> Reply.ok(store.list("reason_templates")));
    }

    // webdata {institute_id, user_id, stream_id (optional)}; a standard without a stream_id belongs to every stream
    private JsonElement getStandard(Request r) {
        String stream = r.str("stream_id");
        List<JsonObject> list = store.where("standards", o -> Store.str(o, "institute_id").equals(r.str("institute_id"))
                && (Store.unset(stream) || Store.str(o, "stream_id").isEmpty() || Store.str(o, "stream_id").equals(stream)));
        return list.isEmpty() ? Reply.ok("No standard found") : Reply.ok(list);
    }

    // webdata {institute_id, user_id, search, page} or {institute_id, user_id, standard_id, stream_id, board_id,
    // medium_id, subject_id, search, page ""}; page "" = the whole list
    private JsonElement getBatch(Request r) {
        String search = r.str("search").trim().toLowerCase();
        List<JsonObject> list = store.where("batches", o -> Store.str(o, "institute_id").equals(r.str("institute_id"))
                && filter(o, r, "standard_id") && filter(o, r, "stream_id") && filter(o, r, "board_id")
                && filter(o, r, "medium_id") && filter(o, r, "subject_id")
                && Store.str(o, "batch_name").toLowerCase().contains(search));
        return Reply.ok(Store.page(list, r.str("page")));
    }

    // webdata {institute_id, user_id, batch_id} (the batch's subjects) or {institute_id, user_id, standard_id,
    // stream_id, board_id, medium_id}; a subject without a value for one of those keys fits every value
    private JsonElement getSubject(Request r) {
        List<JsonObject> list;
        if (r.has("batch_id")) {
            JsonObject batch = store.find("batches", "batch_id", r.str("batch_id"));
            list = store.where("subjects", o -> batch != null && Store.matches(batch, "subject_id", Store.str(o, "subject_id")));
        } else {
            list = store.where("subjects", o -> Store.str(o, "institute_id").equals(r.str("institute_id"))
                    && fits(o, r, "standard_id") && fits(o, r, "stream_id")
                    && fits(o, r, "board_id") && fits(o, r, "medium_id"));
        }
        return list.isEmpty() ? Reply.ok("No subject found") : Reply.ok(list);
    }

    /** The object matches the request's value for key, or the request leaves key unset. */
    private static boolean filter(JsonObject o, Request r, String key) {
        return Store.unset(r.str(key)) || Store.matches(o, key, r.str(key));
    }

    /** Like filter, and an object without a value for key fits any value. */
    private static boolean fits(JsonObject o, Request r, String key) {
        return filter(o, r, key) || Store.str(o, key).isEmpty();
    }
}
