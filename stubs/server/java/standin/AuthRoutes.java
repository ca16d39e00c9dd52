// Stand-in for the institute's server (which can't be had here): log in and log out (the app's Auth interface).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;

public class AuthRoutes implements Routes {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        s.post("auth/login", this::login);
        s.post("auth/logout", this::logout);
    }

    // webdata {email, password, device_type, device_id, device_token}
    private JsonElement login(Request r) throws ApiError {
        String email = r.str("email").trim();
        String password = r.str("password");
        List<JsonObject> found = store.where("users", u -> Store.str(u, "email").equalsIgnoreCase(email));
        if (found.isEmpty() || !Store.str(found.get(0), "password").equals(password)) {
            throw new ApiError(401, "Invalid email or password");
        }
        JsonObject user = found.get(0);
        String token = newToken();
        user.addProperty("token", token);
        user.addProperty("device_type", r.str("device_type"));
        user.addProperty("device_id", r.str("device_id"));
        user.addProperty("device_token", r.str("device_token"));
        user.addProperty("last_login", Store.now());

        JsonObject data = new JsonObject();
        data.addProperty("userid", Integer.parseInt(Store.str(user, "user_id")));
        data.addProperty("user_type", Store.str(user, "user_type"));
        data.add("userdata", userdata(store, user));
        JsonObject answer = Reply.ok("Login successful");
        answer.addProperty("token", token);
        answer.add("data", data);
        return answer;
    }

    // webdata {user_id, device_type, device_token}
    private JsonElement logout(Request r) throws ApiError {
        JsonObject user = store.find("users", "user_id", r.str("user_id"));
        if (user == null) {
            throw new ApiError(404, "User not found");
        }
        user.addProperty("token", "");
        user.addProperty("device_id", "");
        user.addProperty("device_token", "");
        return Reply.ok("Logged out");
    }

    private static String newToken() {
        byte[] bytes = new byte[20];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** The login user's record ("users" collection) by user id, or null. */
    public static JsonObject user(Store store, String userId) {
        return store.find("users", "user_id", userId);
    }

    /** The app's Userdata for a login user: institute details plus the faculty's or student's own. */
    public static JsonObject userdata(Store store, JsonObject user) {
        String type = Store.str(user, "user_type");
        JsonObject inst = store.find("institutes", "institute_id", Store.str(user, "institute_id"));
        JsonObject d = new JsonObject();
        d.addProperty("institute_id", Store.str(inst, "institute_id"));
        d.addProperty("institute_name", Store.str(inst, "institute_name"));
        d.addProperty("logo", Store.str(inst, "logo"));
        d.addProperty("email", Store.str(user, "email"));
        d.add("student_id", JsonNull.INSTANCE);
        d.add("faculty_id", JsonNull.INSTANCE);
        d.add("batch_id", JsonNull.INSTANCE);
        d.add("standard_id", JsonNull.INSTANCE);
        d.addProperty("student_name", "");
        d.addProperty("sir_name", "");
        d.add("zoom_credentials", inst != null && inst.has("zoom_credentials") ? inst.get("zoom_credentials") : JsonNull.INSTANCE);
        if (type.equals("faculty")) {
            JsonObject f = store.find("faculties", "faculty_id", Store.str(user, "faculty_id"));
            d.addProperty("faculty_id", Store.str(f, "faculty_id"));
            d.addProperty("name", Store.str(f, "faculty_name"));
            d.addProperty("mobileno1", Store.str(f, "mobile_no"));
            d.addProperty("mobileno2", "");
            d.addProperty("access_progress_report", f != null && f.get("access_progress_report").getAsBoolean());
            d.addProperty("access_pay_fees", f != null && f.get("access_pay_fees").getAsBoolean());
            d.addProperty("access_hide_student_contact", Store.str(f, "access_hide_student_contact"));
            d.addProperty("access_allow_student_update", Store.str(f, "access_allow_student_update"));
        } else {
            d.addProperty("name", Store.str(inst, "name"));
            d.addProperty("mobileno1", Store.str(inst, "mobileno1"));
            d.addProperty("mobileno2", Store.str(inst, "mobileno2"));
            d.addProperty("access_progress_report", inst != null && inst.get("access_progress_report").getAsBoolean());
            d.addProperty("access_pay_fees", inst != null && inst.get("access_pay_fees").getAsBoolean());
            d.addProperty("access_hide_student_contact", "0");
            d.addProperty("access_allow_student_update", "1");
        }
        if (type.equals("student")) {
            JsonObject st = store.find("students", "student_id", Store.str(user, "student_id"));
            d.addProperty("student_id", Store.str(st, "student_id"));
            d.addProperty("student_name", Store.str(st, "student_name"));
            d.addProperty("name", Store.str(st, "student_name"));
            d.addProperty("batch_id", Store.str(st, "batch_id"));
            d.addProperty("standard_id", Store.str(st, "standard_id"));
            d.addProperty("mobileno1", Store.str(st, "student_ph_no"));
            d.addProperty("mobileno2", Store.str(st, "father_ph_no"));
        }
        return d;
    }
}
