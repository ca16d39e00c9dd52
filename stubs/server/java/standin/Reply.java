// Stand-in for the institute's server (which can't be had here): the answer envelopes its endpoints send.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class Reply {

    private Reply() {
    }

    /** {"status": "success", "message": message} */
    public static JsonObject ok(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("message", message);
        return o;
    }

    /** {"status": "success", "message": "Success", "data": data} */
    public static JsonObject ok(JsonElement data) {
        JsonObject o = ok("Success");
        o.add("data", data);
        return o;
    }

    /** {"status": "success", "message": "Success", "data": [items]} */
    public static JsonObject ok(List<JsonObject> items) {
        return ok(Store.array(items));
    }
}
