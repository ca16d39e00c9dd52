// Stand-in for the institute's server (which can't be had here): one parsed request.
// The app's JSON comes as a urlencoded form field "webdata", a multipart part "webdata" or a raw JSON body.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {

    public static class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Part(String name, String filename, String contentType, byte[] bytes) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?:^|;)\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("(?:^|;)\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
    private static final Pattern BOUNDARY = Pattern.compile("boundary=(?:\"([^\"]+)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);

    private final String method;
    private final String path;
    private final String contentType;
    private final byte[] body;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final List<Part> files = new ArrayList<>();
    private JsonObject webdata = new JsonObject();
    private String token = "";

    Request(String method, String path, String query, String contentType, byte[] body) {
        this.method = method;
        this.path = path;
        this.contentType = contentType == null ? "" : contentType;
        this.body = body;
        if (query != null) {
            parseUrlencoded(query);
        }
        String type = this.contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlencoded(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            parseMultipart();
        }
        String text = fields.get("webdata");
        if (text == null && body.length > 0 && !type.startsWith("application/x-www-form-urlencoded") && !type.startsWith("multipart/")) {
            text = new String(body, StandardCharsets.UTF_8);
        }
        if (text != null && !text.trim().isEmpty()) {
            JsonElement parsed = JsonParser.parseString(text);
            if (parsed.isJsonObject()) {
                webdata = parsed.getAsJsonObject();
            }
        }
    }

    /** The caller's login token (header "Authorization: Bearer <token>"), "" when there is none. */
    public String token() {
        return token;
    }

    void setAuthorization(String header) {
        token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : "";
    }

    public String method() {
        return method;
    }

    public String path() {
        return path;
    }

    public byte[] body() {
        return body;
    }

    /** The request's JSON (webdata field/part or JSON body); an empty object when there is none. */
    public JsonObject webdata() {
        return webdata;
    }

    public boolean has(String key) {
        return webdata.has(key) && !webdata.get(key).isJsonNull();
    }

    /** A webdata value as text ("" when absent or null; numbers as sent, arrays/objects as JSON text). */
    public String str(String key) {
        return Store.str(webdata, key);
    }

    /** A webdata value that is an array (also accepted as JSON text); an empty array when absent. */
    public JsonArray array(String key) {
        if (!has(key)) {
            return new JsonArray();
        }
        JsonElement e = webdata.get(key);
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        String text = e.getAsString().trim();
        if (text.startsWith("[")) {
            return JsonParser.parseString(text).getAsJsonArray();
        }
        JsonArray one = new JsonArray();
        if (!text.isEmpty()) {
            one.add(text);
        }
        return one;
    }

    /** Form fields and text parts other than files (webdata included), by name. */
    public Map<String, String> fields() {
        return fields;
    }

    public String field(String name) {
        return fields.get(name);
    }

    /** Uploaded file parts, in the order sent. */
    public List<Part> files() {
        return files;
    }

    /** The first uploaded file part with this name, or null. */
    public Part file(String name) {
        for (Part p : files) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    private void parseUrlencoded(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private void parseMultipart() {
        Matcher m = BOUNDARY.matcher(contentType);
        if (!m.find()) {
            return;
        }
        String boundary = m.group(1) != null ? m.group(1) : m.group(2);
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.UTF_8);
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.UTF_8);
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            return;
        }
        pos += first.length;
        while (pos + 2 <= body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            int start = pos + 2; // the CRLF after the boundary line
            int end = indexOf(body, delimiter, start);
            if (end < 0) {
                return;
            }
            readPart(Arrays.copyOfRange(body, start, end));
            pos = end + delimiter.length;
        }
    }

    private void readPart(byte[] part) {
        int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.UTF_8), 0);
        if (split < 0) {
            return;
        }
        String headers = new String(part, 0, split, StandardCharsets.UTF_8);
        byte[] content = Arrays.copyOfRange(part, split + 4, part.length);
        String name = null;
        String filename = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String header = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (header.equals("content-disposition")) {
                Matcher n = NAME.matcher(value);
                if (n.find()) {
                    name = n.group(1);
                }
                Matcher f = FILENAME.matcher(value);
                if (f.find()) {
                    filename = f.group(1);
                }
            } else if (header.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) {
            return;
        }
        if (filename != null) {
            files.add(new Part(name, filename, type, content));
        } else {
            fields.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) {
                if (data[i + j] != target[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
