// Stand-in for the institute's server (which can't be had here): the admin's SITA (robotic chat) question and answer
// pairs, for all students or scoped by medium, stream, board, standard, subject and batches.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class SitaRoutes implements Routes {

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.post("payfees/addSitaChat", this::add);
        s.post("payfees/editSitaChat", this::edit);
        s.post("payfees/deleteSitaChat", this::delete);
    }

    // webdata {institute_id, question, answer, for_all_student 1/0}; when 0 also batch_id [ids], standard_id,
    // medium_id, stream_id, board_id, subject_id
    private JsonElement add(Request r) throws ApiError {
        String question = r.str("question").trim();
        String answer = r.str("answer").trim();
        if (question.isEmpty() || answer.isEmpty()) {
            throw new ApiError(400, "Question and answer are required");
        }
        boolean forAll = r.str("for_all_student").equals("1");
        JsonObject pair = new JsonObject();
        pair.addProperty("institute_id", r.str("institute_id"));
        pair.addProperty("question", question);
        pair.addProperty("answer", answer);
        pair.addProperty("static", "0");
        pair.addProperty("status", "1");
        pair.addProperty("for_all_student", forAll ? "1" : "0");
        if (!forAll) {
            JsonArray batches = new JsonArray();
            for (JsonElement id : r.array("batch_id")) {
                batches.add(id.getAsString());
            }
            if (batches.size() == 0) {
                throw new ApiError(400, "Please select batch");
            }
            pair.add("batch_id", batches);
            for (String key : new String[]{"standard_id", "medium_id", "stream_id", "board_id", "subject_id"}) {
                pair.addProperty(key, r.str(key));
            }
        }
        store.add("sita_chats", "sita_id", pair);
        return Reply.ok("Question added");
    }

    // webdata {sita_id, question, answer, status}
    private JsonElement edit(Request r) throws ApiError {
        JsonObject pair = store.find("sita_chats", "sita_id", r.str("sita_id"));
        if (pair == null) {
            throw new ApiError(404, "Question not found");
        }
        if (r.str("question").trim().isEmpty() || r.str("answer").trim().isEmpty()) {
            throw new ApiError(400, "Question and answer are required");
        }
        pair.addProperty("question", r.str("question").trim());
        pair.addProperty("answer", r.str("answer").trim());
        pair.addProperty("status", r.str("status"));
        return Reply.ok("Question updated");
    }

    // webdata {sita_id}
    private JsonElement delete(Request r) throws ApiError {
        if (store.remove("sita_chats", "sita_id", r.str("sita_id")) == 0) {
            throw new ApiError(404, "Question not found");
        }
        return Reply.ok("Question deleted");
    }
}
