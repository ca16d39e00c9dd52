// Stand-in for the institute's server (which can't be had here): inquiries, their follow-up comments and the SMS
// sent to chosen inquiries.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.List;

public class InquiryRoutes implements Routes {

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.post("inquiry/getInquiry", this::getInquiry);
        s.post("inquiry/addInquiry", this::addInquiry);
        s.post("inquiry/getInquiryComment", this::getInquiryComment);
        s.post("inquiry/addInquiryComment", this::addInquiryComment);
        s.post("inquiry/deleteInquiry", this::deleteInquiry);
        s.post("inquiry/sendInquirySMS", this::sendInquirySMS);
    }

    // webdata {institute_id, search, page, type}: type "1" = pending (open), "2" = today (open, follow-up date today),
    // "3" = all; search matches name, school name or phone; newest first
    private JsonElement getInquiry(Request r) {
        String type = r.str("type");
        String search = r.str("search").trim().toLowerCase();
        List<JsonObject> list = store.where("inquiries", o -> Store.str(o, "institute_id").equals(r.str("institute_id"))
                && (type.equals("3") || Store.str(o, "status").equals("open"))
                && (!type.equals("2") || Store.str(o, "date").equals(Store.today()))
                && (Store.str(o, "name").toLowerCase().contains(search)
                || Store.str(o, "school_name").toLowerCase().contains(search)
                || Store.str(o, "ph_no").contains(search)));
        Collections.reverse(list);
        return Reply.ok(Store.page(list, r.str("page")));
    }

    // webdata {institute_id, name, school_name, standard_id, stream_id, board_id, medium_id, subject_id, email, ph_no,
    // description, comment, status, date, sms_send}; the comment becomes the inquiry's first follow-up
    private JsonElement addInquiry(Request r) throws ApiError {
        if (r.str("name").trim().isEmpty()) {
            throw new ApiError(400, "Please enter name.");
        }
        if (r.str("ph_no").trim().isEmpty()) {
            throw new ApiError(400, "Please enter mobile number.");
        }
        if (r.str("standard_id").isEmpty()) {
            throw new ApiError(400, "Please select standard.");
        }
        JsonObject inquiry = r.webdata().deepCopy();
        inquiry.addProperty("status", r.str("status").isEmpty() ? "open" : r.str("status"));
        inquiry.addProperty("created_date", Store.now());
        store.add("inquiries", "inquiry_id", inquiry);
        if (!r.str("comment").trim().isEmpty()) {
            addComment(inquiry, r);
        }
        return Reply.ok("Inquiry added successfully");
    }

    // webdata {institute_id, inquiry_id}; oldest first
    private JsonElement getInquiryComment(Request r) throws ApiError {
        JsonObject inquiry = inquiry(r);
        return Reply.ok(store.where("inquiry_comments", "inquiry_id", Store.str(inquiry, "inquiry_id")));
    }

    // webdata {institute_id, inquiry_id, comment, status, date, sms_send}: stores the comment and moves the inquiry to
    // its new status and follow-up date
    private JsonElement addInquiryComment(Request r) throws ApiError {
        JsonObject inquiry = inquiry(r);
        if (r.str("comment").trim().isEmpty()) {
            throw new ApiError(400, "Please enter comment.");
        }
        addComment(inquiry, r);
        if (!r.str("status").isEmpty()) {
            inquiry.addProperty("status", r.str("status"));
        }
        if (!r.str("date").isEmpty()) {
            inquiry.addProperty("date", r.str("date"));
        }
        return Reply.ok("Comment added successfully");
    }

    private void addComment(JsonObject inquiry, Request r) {
        JsonObject comment = new JsonObject();
        comment.addProperty("inquiry_id", Store.str(inquiry, "inquiry_id"));
        comment.addProperty("comment", r.str("comment"));
        comment.addProperty("status", r.str("status").isEmpty() ? Store.str(inquiry, "status") : r.str("status"));
        comment.addProperty("date", r.str("date"));
        comment.addProperty("sms_send", r.str("sms_send"));
        comment.addProperty("created_date", Store.now());
        store.add("inquiry_comments", "comment_id", comment);
    }

    // webdata {inquiry_id, institute_id}
    private JsonElement deleteInquiry(Request r) throws ApiError {
        JsonObject inquiry = inquiry(r);
        store.remove("inquiries", "inquiry_id", Store.str(inquiry, "inquiry_id"));
        store.remove("inquiry_comments", "inquiry_id", Store.str(inquiry, "inquiry_id"));
        return Reply.ok("Inquiry deleted successfully");
    }

    // webdata {institute_id, inquiry_id: [ids], content}: records one SMS per chosen inquiry
    private JsonElement sendInquirySMS(Request r) throws ApiError {
        if (r.str("content").trim().isEmpty()) {
            throw new ApiError(400, "Please write content.");
        }
        int sent = 0;
        for (JsonElement id : r.array("inquiry_id")) {
            JsonObject inquiry = store.find("inquiries", "inquiry_id", id.getAsString());
            if (inquiry == null || !Store.str(inquiry, "institute_id").equals(r.str("institute_id"))) {
                continue;
            }
            JsonObject sms = new JsonObject();
            sms.addProperty("institute_id", r.str("institute_id"));
            sms.addProperty("inquiry_id", Store.str(inquiry, "inquiry_id"));
            sms.addProperty("ph_no", Store.str(inquiry, "ph_no"));
            sms.addProperty("content", r.str("content"));
            sms.addProperty("created_date", Store.now());
            store.add("inquiry_sms", "sms_id", sms);
            sent++;
        }
        if (sent == 0) {
            throw new ApiError(400, "Please select inquiry.");
        }
        MessageRoutes.sentMessages(store, r.str("institute_id"), 1, sent);
        return Reply.ok("SMS sent to " + sent + " inquiries");
    }

    /** The request's inquiry of the request's institute, or a 404. */
    private JsonObject inquiry(Request r) throws ApiError {
        JsonObject inquiry = store.find("inquiries", "inquiry_id", r.str("inquiry_id"));
        if (inquiry == null || !Store.str(inquiry, "institute_id").equals(r.str("institute_id"))) {
            throw new ApiError(404, "Inquiry not found");
        }
        return inquiry;
    }
}
