// Stand-in for the institute's server (which can't be had here): its data, kept in memory.
// Collections of JSON objects by name, seeded from standin/seed.json; ids are strings, as a PHP backend sends them.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class Store {

    public static class StoredFile {
        public final String name;
        public final byte[] bytes;

        StoredFile(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    public static final int PAGE_SIZE = 10;

    private final Map<String, List<JsonObject>> collections = new LinkedHashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private long lastFileId;
    private String baseUrl = "";

    /** A store holding the seed data file standin/seed.json from the class path (keys starting with "_" are notes). */
    public static Store seeded() {
        Store store = new Store();
        try (InputStream in = Store.class.getResourceAsStream("/standin/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("standin/seed.json is not on the class path");
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (e.getKey().startsWith("_")) {
                    continue; // "_comment"
                }
                List<JsonObject> list = store.collection(e.getKey());
                for (JsonElement item : e.getValue().getAsJsonArray()) {
                    list.add(item.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return store;
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private List<JsonObject> collection(String name) {
        return collections.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** All objects of a collection, in insertion order (a copy of the list; the objects themselves are live). */
    public synchronized List<JsonObject> list(String name) {
        return new ArrayList<>(collection(name));
    }

    /** Objects whose key matches value (for an array-valued key: the array contains value). */
    public synchronized List<JsonObject> where(String name, String key, String value) {
        return where(name, o -> matches(o, key, value));
    }

    public synchronized List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : collection(name)) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The first object whose key matches value, or null. */
    public synchronized JsonObject find(String name, String key, String value) {
        for (JsonObject o : collection(name)) {
            if (matches(o, key, value)) {
                return o;
            }
        }
        return null;
    }

    public synchronized int count(String name, String key, String value) {
        return where(name, key, value).size();
    }

    /** Appends obj after giving it the next id under idKey (a string); returns obj. */
    public synchronized JsonObject add(String name, String idKey, JsonObject obj) {
        obj.addProperty(idKey, nextId(name, idKey));
        collection(name).add(obj);
        return obj;
    }

    /** The next free id of a collection; ids of removed objects are not reused. */
    public synchronized String nextId(String name, String idKey) {
        long last = lastIds.getOrDefault(name, 0L);
        for (JsonObject o : collection(name)) {
            try {
                last = Math.max(last, Long.parseLong(str(o, idKey)));
            } catch (NumberFormatException ignored) {
                // not a numeric id
            }
        }
        last++;
        lastIds.put(name, last);
        return String.valueOf(last);
    }

    /** Removes the objects whose key matches value; returns how many were removed. */
    public synchronized int remove(String name, String key, String value) {
        List<JsonObject> list = collection(name);
        int before = list.size();
        list.removeIf(o -> matches(o, key, value));
        return before - list.size();
    }

    /** Keeps an uploaded file and returns the URL the server serves it at. */
    public synchronized String saveFile(String filename, byte[] bytes) {
        String name = filename == null ? "file" : filename.substring(filename.lastIndexOf('/') + 1);
        if (name.isEmpty()) {
            name = "file";
        }
        String id = String.valueOf(++lastFileId);
        files.put(id, new StoredFile(name, bytes));
        return baseUrl + "files/" + id + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public synchronized StoredFile file(String id) {
        return files.get(id);
    }

    // ---- helpers for handlers ----

    /** A value as text: "" when absent or null; primitives as text; arrays and objects as JSON text. */
    public static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return "";
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** True when o's key equals value, or, for an array-valued key, when the array holds value. */
    public static boolean matches(JsonObject o, String key, String value) {
        if (o.has(key) && o.get(key).isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray(key)) {
                if (!e.isJsonNull() && e.getAsString().equals(value)) {
                    return true;
                }
            }
            return false;
        }
        return str(o, key).equals(value);
    }

    /** A filter value that means "no filter": absent, empty or "0". */
    public static boolean unset(String value) {
        return value == null || value.isEmpty() || value.equals("0");
    }

    public static JsonArray array(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) {
            out.add(o);
        }
        return out;
    }

    /** One page of a list: page "" (or absent) means the whole list; page n (from 0) gives PAGE_SIZE items, empty past the end. */
    public static <T> List<T> page(List<T> all, String page) {
        if (page == null || page.isEmpty()) {
            return all;
        }
        int n = Integer.parseInt(page);
        int from = Math.min(n * PAGE_SIZE, all.size());
        int to = Math.min(from + PAGE_SIZE, all.size());
        return new ArrayList<>(all.subList(from, to));
    }

    /** The current date and time as the app shows it, e.g. "05-03-2024 04:30 PM". */
    public static String now() {
        return new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.US).format(new Date());
    }

    /** Today's date as the app sends dates, "dd-MM-yyyy". */
    public static String today() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());
    }
}
