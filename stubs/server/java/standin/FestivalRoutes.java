// Stand-in for the institute's server (which can't be had here): festival images (categories and their images, served
// from seeded image files), Snap & Share uploads and the institute's gallery.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Base64;
import java.util.List;

public class FestivalRoutes implements Routes {

    private Store store;

    @Override
    public void register(StandInServer s) {
        store = s.store();
        // seeded image names become URLs of files the server serves
        for (JsonObject f : store.list("festivals")) {
            serveSeeded(f, "festival_icon");
        }
        for (JsonObject i : store.list("festival_images")) {
            serveSeeded(i, "thumbnail");
            serveSeeded(i, "original");
        }
        for (JsonObject g : store.list("gallery")) {
            serveSeeded(g, "file");
        }
        s.get("festivalimages/getAllImages", r -> Reply.ok(store.list("festivals")));
        s.post("festivalimages/get_by_festival", this::festivalImages);
        s.post("auth/snapShare", this::snapShare);
        s.post("gallery/getGallery", r -> Reply.ok(store.where("gallery", "institute_id", r.str("institute_id"))));
        s.post("gallery/deleteGallery", this::deleteGallery);
    }

    // webdata {f_id}
    private JsonElement festivalImages(Request r) throws ApiError {
        if (store.find("festivals", "id", r.str("f_id")) == null) {
            throw new ApiError(404, "Festival not found");
        }
        JsonObject data = new JsonObject();
        data.add("festival_images", Store.array(store.where("festival_images", "f_id", r.str("f_id"))));
        return Reply.ok(data);
    }

    // webdata {institute_id, subject, description, file: the photo in Base64 (wrapped in lines)}
    private JsonElement snapShare(Request r) throws ApiError {
        String subject = r.str("subject").trim();
        String description = r.str("description").trim();
        String file = r.str("file").replaceAll("\\s", "");
        if (r.str("institute_id").isEmpty() || subject.isEmpty() || description.isEmpty() || file.isEmpty()) {
            throw new ApiError(400, "Subject, description and photo are required");
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(file);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "The photo is not valid");
        }
        JsonObject snap = new JsonObject();
        snap.addProperty("institute_id", r.str("institute_id"));
        snap.addProperty("subject", subject);
        snap.addProperty("description", description);
        store.add("snap_shares", "snap_id", snap);
        snap.addProperty("file", store.saveFile("snap_" + Store.str(snap, "snap_id") + ".jpg", bytes));
        snap.addProperty("created_at", Store.now());
        return Reply.ok("Your photo has been shared successfully");
    }

    // webdata {gallery_id, institute_id}
    private JsonElement deleteGallery(Request r) throws ApiError {
        List<JsonObject> found = store.where("gallery", o -> Store.str(o, "gallery_id").equals(r.str("gallery_id"))
                && Store.str(o, "institute_id").equals(r.str("institute_id")));
        if (found.isEmpty()) {
            throw new ApiError(404, "Image not found");
        }
        store.remove("gallery", "gallery_id", r.str("gallery_id"));
        return Reply.ok("Image deleted successfully");
    }

    private void serveSeeded(JsonObject o, String key) {
        String name = Store.str(o, key);
        if (name.isEmpty() || name.startsWith("http")) {
            return;
        }
        try (InputStream in = FestivalRoutes.class.getResourceAsStream("/standin/files/" + name)) {
            if (in == null) {
                throw new IllegalStateException("standin/files/" + name + " is not on the class path");
            }
            o.addProperty(key, store.saveFile(name, in.readAllBytes()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
