/*
 * Tests the study materials screens end to end for the institute and student logins: paged listing
 * and search, adding with a document or an image, editing, hiding and showing, deleting, opening,
 * student replies, and the institute marking up a reply that the student then sees. Materials and
 * replies are put straight into the test server's store, and tests then check both the screens and
 * the stored objects, which the app's requests change in place. Helpers from MaterialSteps grant
 * permissions and run the data service the add form's dropdowns need, pick in dialogs and lay out
 * rows. The reply viewing tests draw real pixels, so they run with native graphics.
 */
package com.gallanix;

import static com.gallanix.MaterialSteps.addItem;
import static com.gallanix.MaterialSteps.allowPermissions;
import static com.gallanix.MaterialSteps.chooseClass;
import static com.gallanix.MaterialSteps.tapInDialog;
import static com.gallanix.MaterialSteps.type;
import static com.gallanix.MaterialSteps.names;
import static com.gallanix.MaterialSteps.scrollThrough;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.progressreport285.R;
import com.gallanix.shared.UserShared;
import com.google.gson.JsonObject;
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ja.burhanrashid52.photoeditor.PhotoEditorView;

import java.io.File;

import java.util.Arrays;

/** Study materials: list, add, edit, delete, show/hide, open, reply, and the institute's marked-up answer. */
public class MaterialsTest extends AppTestCase {

    /**
     * Taps the home screen's materials entry; the same entry is used for the institute and student
     * home screens.
     */
    private MaterialActivity openMaterials(android.app.Activity home) {
        home.findViewById(R.id.lnr_material).performClick();
        return startNext(home, MaterialActivity.class);
    }

    /**
     * Twelve materials, all subject 1 except Notes 5: the first load shows ten, scrolling pulls in
     * the remaining two, and the list is newest first.
     */
    @Test
    public void instituteListsMaterialsPageByPageAndSearchNarrowsThem() {
        for (int i = 1; i <= 12; i++) {
            // Notes 5 is the only item with a different subject id, so it is the item the search
            // below must keep.
            addItem(server.store(), "materials", "Notes " + i, i == 5 ? "6" : "1", "1");
        }
        MaterialActivity materials = openMaterials(loginAsInstitute());
        RecyclerView rv = materials.findViewById(R.id.batch_recycler_view);
        // Ten is the first page; scrollThrough then binds every row so the next page is asked for,
        // and repeats until the count stops growing.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        scrollThrough(rv);
        assertEquals(12, rv.getAdapter().getItemCount());
        // Added last, Notes 12 is the newest, so it comes first.
        assertEquals("Notes 12", names(rv, R.id.txt_material_name).get(0));

        // The menu item shows the search view; its second child is the text field the user types
        // into.
        shadowOf(materials).clickMenuItem(R.id.action_search);
        PersistentSearchView search = materials.findViewById(R.id.searchview);
        // typed quickly: the answer for "phys" comes before the one for "physics", and neither adds to the other
        ((EditText) search.getChildAt(1)).setText("phys");
        ((EditText) search.getChildAt(1)).setText("physics");
        // Waiting for exactly one row also fails if the results for "phys" are added on top of
        // those for "physics".
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Notes 5"), names(rv, R.id.txt_material_name));
    }

    /** On the add form: picks a file through the chooser (document or image) as the user would. */
    private void attach(AddMaterialActivity form, File file, boolean image) throws Exception {
        // The upload field opens a small chooser dialog; its image or file entry then asks for
        // permissions before the picker starts.
        form.findViewById(R.id.edit_upload_file).performClick();
        tapInDialog(image ? R.id.txt_image : R.id.txt_file);
        // allowPermissions runs the permission screen and returns the picker intent the form then
        // started.
        Intent picker = allowPermissions(form);
        if (image) {
            Screens.pickFiles(form, picker, file.getName());
        } else {
            Uri uri = Uri.fromFile(file);
            // The app reads the picked document through its content resolver, so the file's stream
            // is registered for its Uri before the result is delivered.
            shadowOf(form.getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(file));
            // Hands the picker's result back to the form as if the user had chosen this document.
            shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        }
        EditText field = form.findViewById(R.id.edit_upload_file);


        // The field ends with the file name once the form has taken the file; the wait keeps the
        // next step from running before that.
        waitFor(() -> field.getText().toString().endsWith(file.getName()));
    }

    /**
     * Taps the list's add button and returns the add form it started.
     */
    private AddMaterialActivity openAddForm(MaterialActivity materials) {
        materials.findViewById(R.id.fab).performClick();
        return startNext(materials, AddMaterialActivity.class);
    }

    /**
     * Checks the form's messages in both orders: with a name but no file the file message shows,
     * and with a file but no name the name message shows.
     */
    @Test
    public void instituteAddsAPdfAndAnImageMaterialAndMissingPartsGetTheirMessage() throws Exception {
        MainActivity home = loginAsInstitute();
        // Grants the permissions and runs the data service, since the class dropdowns list what
        // that service loads.
        MaterialSteps.settleHome(home);
        MaterialActivity materials = openMaterials(home);
        AddMaterialActivity form = openAddForm(materials);
        type(form, R.id.edit_material_name, "Algebra Notes");
        chooseClass(form, "Mathematics", "10th English Morning");
        form.findViewById(R.id.txt_add).performClick();
        // Waits for any toast, since nothing has been shown before this first failure.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed, Please upload a file", ShadowToast.getTextOfLatestToast());
        // Turning replies on here is what makes the stored is_reply_enable true below.
        form.findViewById(R.id.rb_replay_yes).performClick();
        attach(form, MaterialSteps.file("algebra.pdf", "%PDF-1.4 algebra"), false);
        form.findViewById(R.id.txt_add).performClick();
        waitFor(form::isFinishing);
        assertEquals("Material added successfully", ShadowToast.getTextOfLatestToast());

        form = openAddForm(materials);
        chooseClass(form, "Science", "10th English Morning");
        attach(form, MaterialSteps.file("cell.png", "PNG cell"), true);
        form.findViewById(R.id.txt_add).performClick();
        // The success toast from the first material is still the latest, so the wait looks for the
        // next failure by its prefix.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Failed"));
        assertEquals("Failed, Please enter the name", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_material_name, "Cell Diagram");
        form.findViewById(R.id.txt_add).performClick();
        waitFor(form::isFinishing);

        JsonObject pdf = server.store().find("materials", "material_name", "Algebra Notes");
        assertEquals("1", pdf.get("subject_id").getAsString());
        // The batch is stored as a JSON array of ids, even for a single batch.
        assertEquals("[\"1\"]", pdf.get("batch_id").toString());
        assertTrue(pdf.get("is_reply_enable").getAsBoolean());
        // The stored value is a URL to the uploaded file, and its bytes must match the picked file
        // exactly.
        assertEquals("%PDF-1.4 algebra", download(pdf.get("file").getAsString()));
        JsonObject png = server.store().find("materials", "material_name", "Cell Diagram");
        assertEquals("PNG cell", download(png.get("file").getAsString()));

        RecyclerView rv = openMaterials(home).findViewById(R.id.batch_recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // A new list screen reads both materials, newest first.
        assertEquals(Arrays.asList("Cell Diagram", "Algebra Notes"), names(rv, R.id.txt_material_name));
    }

    /**
     * Opens the stored file URL and reads every byte, decoding them with the platform's default
     * charset.
     */
    static String download(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes());
        }
    }

    /**
     * Stores a material of subject 1 with a saved PDF-named file and replies enabled; the tests
     * read this returned object after the app's requests and expect to see the server's changes on
     * it.
     */
    private static JsonObject material(standin.Store store, String name, String batchId, String content) {
        JsonObject m = addItem(store, "materials", name, "1", batchId);
        m.addProperty("file", store.saveFile(name + ".pdf", content.getBytes()));
        m.addProperty("is_reply_enable", true);
        return m;
    }

    /**
     * Edits, toggles the visibility of and deletes materials, then checks that a show refused by
     * the server leaves the switch off. Row 1 is Notes, since the later Old Notes is listed first.
     */
    @Test
    public void instituteEditsDeletesAfterConfirmAndHidesAndShowsAMaterial() {
        JsonObject notes = material(server.store(), "Notes", "1", "%PDF notes");
        String file = notes.get("file").getAsString();
        material(server.store(), "Old Notes", "1", "%PDF old");
        MainActivity home = loginAsInstitute();
        MaterialSteps.settleHome(home);
        MaterialActivity materials = openMaterials(home);
        RecyclerView rv = materials.findViewById(R.id.batch_recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        MaterialSteps.row(rv, 1).findViewById(R.id.tvEdit).performClick();
        AddMaterialActivity form = startNext(materials, AddMaterialActivity.class);
        // backing out of the document picker keeps the uploaded file
        form.findViewById(R.id.edit_upload_file).performClick();
        tapInDialog(R.id.txt_file);
        // A cancelled pick returns no data, and the form keeps showing that a file is already
        // uploaded instead of clearing it.
        shadowOf(form).receiveResult(allowPermissions(form), Activity.RESULT_CANCELED, null);
        waitFor(() -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals("File Already Uploaded", ((EditText) form.findViewById(R.id.edit_upload_file)).getText().toString());
        type(form, R.id.edit_material_name, "Notes, revised");
        form.findViewById(R.id.txt_add).performClick();
        waitFor(form::isFinishing);
        // The edit is checked on the returned object itself, which the server's update changes in
        // place.
        assertEquals("Notes, revised", notes.get("material_name").getAsString());
        // The edit did not pick a new file, so the stored file URL is unchanged and replies stay
        // on.
        assertEquals(file, notes.get("file").getAsString());
        assertTrue(notes.get("is_reply_enable").getAsBoolean());

        // Three taps switch visibility off, on and off again, each one waited for in the store, so
        // it ends hidden.
        MaterialSteps.row(rv, 1).findViewById(R.id.sc_visible).performClick();
        waitFor(() -> notes.get("visibility").getAsString().equals("0"));
        MaterialSteps.row(rv, 1).findViewById(R.id.sc_visible).performClick();
        waitFor(() -> notes.get("visibility").getAsString().equals("1"));
        MaterialSteps.row(rv, 1).findViewById(R.id.sc_visible).performClick();
        waitFor(() -> notes.get("visibility").getAsString().equals("0"));

        // Deletes Old Notes, now row 0, through the confirm dialog; the remaining Notes moves up
        // to row 0.
        MaterialSteps.row(rv, 0).findViewById(R.id.tvDelete).performClick();
        ((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(null, server.store().find("materials", "material_name", "Old Notes"));
        // The remaining row's switch shows the hidden state left by the last toggle.
        assertEquals(false, ((android.widget.CompoundButton) MaterialSteps.row(rv, 0).findViewById(R.id.sc_visible)).isChecked());

        // gone from the server meanwhile: the refused show leaves the switch off
        server.store().remove("materials", "material_id", notes.get("material_id").getAsString());
        MaterialSteps.row(rv, 0).findViewById(R.id.sc_visible).performClick();
        // showedToast checks every toast shown, not only the latest, so another toast after it
        // does not fail the wait.
        waitFor(() -> ShadowToast.showedToast("Oops, Something went wrong, please try again."));
        assertEquals(false, ((android.widget.CompoundButton) MaterialSteps.row(rv, 0).findViewById(R.id.sc_visible)).isChecked());
    }

    /**
     * Of three materials the student sees only Notes: Hidden has visibility 0 and Other Batch
     * belongs to batch 2.
     */
    @Test
    public void studentSeesTheVisibleMaterialsOfTheirBatchAndOpensOne() {
        JsonObject notes = material(server.store(), "Notes", "1", "%PDF notes");
        material(server.store(), "Hidden", "1", "%PDF hidden").addProperty("visibility", "0");
        material(server.store(), "Other Batch", "2", "%PDF other");
        StudentMainActivity home = loginAsStudent();
        MaterialSteps.settleHome(home);
        MaterialActivity materials = openMaterials(home);
        RecyclerView rv = materials.findViewById(R.id.batch_recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Notes"), names(rv, R.id.txt_material_name));
        MaterialSteps.row(rv, 0).findViewById(R.id.relative_downlaod1).performClick();
        Intent open = shadowOf(materials).getNextStartedActivity();
        // Opening the material hands its file URL to another app with ACTION_VIEW, and the server
        // counts one download.
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(notes.get("file").getAsString(), open.getDataString());
        waitFor(() -> notes.get("no_of_downloads").getAsInt() == 1);
    }

    /**
     * A cancelled pick sends nothing, a document sends a reply, and a second reply with two
     * pictures updates that same reply record.
     */
    @Test
    public void studentRepliesWithAPdfAndThenWithSeveralImages() throws Exception {
        JsonObject notes = material(server.store(), "Notes", "1", "%PDF notes");
        StudentMainActivity home = loginAsStudent();
        MaterialSteps.settleHome(home);
        MaterialActivity materials = openMaterials(home);
        RecyclerView rv = materials.findViewById(R.id.batch_recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);

        // backing out of the document picker sends nothing
        MaterialSteps.row(rv, 0).findViewById(R.id.relative_view_replay).performClick();
        tapInDialog(R.id.txt_file);
        // A cancelled pick gives no data, so the reply dialog closes and no reply record is
        // stored.
        shadowOf(materials).receiveResult(allowPermissions(materials), Activity.RESULT_CANCELED, null);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.store().list("material_replies").isEmpty());

        MaterialSteps.row(rv, 0).findViewById(R.id.relative_view_replay).performClick();
        tapInDialog(R.id.txt_file);
        File pdf = MaterialSteps.file("answer.pdf", "%PDF answer");
        Uri uri = Uri.fromFile(pdf);
        shadowOf(materials.getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(pdf));
        shadowOf(materials).receiveResult(allowPermissions(materials), Activity.RESULT_OK, new Intent().setData(uri));
        waitFor(() -> "Reply sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The reply is found by its material id and belongs to student 1; its first file holds the
        // document's bytes.
        JsonObject reply = server.store().find("material_replies", "material_id", notes.get("material_id").getAsString());
        assertEquals("1", reply.get("student_id").getAsString());
        assertEquals("%PDF answer", download(reply.getAsJsonArray("files").get(0).getAsString()));

        MaterialSteps.row(rv, 0).findViewById(R.id.relative_view_replay).performClick();
        tapInDialog(R.id.txt_image);
        MaterialSteps.file("page1.jpg", "JPG 1");
        MaterialSteps.file("page2.jpg", "JPG 2");
        // Clears the earlier success toast so that the wait below only ends on the new reply's
        // toast.
        ShadowToast.reset();
        Screens.pickFiles(materials, allowPermissions(materials), "page1.jpg", "page2.jpg");
        waitFor(() -> "Reply sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        // Still one reply record, reused rather than added to; its file list now has two entries,
        // the second holding the second picture.
        assertEquals(1, server.store().list("material_replies").size());
        assertEquals(2, reply.getAsJsonArray("files").size());
        assertEquals("JPG 2", download(reply.getAsJsonArray("files").get(1).getAsString()));
    }

    /** A 2x2 white PNG picture, standing for a photographed page. */
    private static final byte[] PAGE = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAADklEQVR4nGP4DwYMEAoAU7oL9ZisIGcAAAAASUVORK5CYII=");

    /** A 2x2 black PNG picture, the second page, told apart from the first. */
    private static final byte[] DARK_PAGE = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAC0lEQVR4nGNgQAYAAA4AAamRc7EAAAAASUVORK5CYII=");

    /**
     * Reads the bitmap behind the page's photo editor; the cast fails if the shown drawable is not
     * a BitmapDrawable.
     */
    private static Bitmap shownPage(RecyclerView pages, int position) {
        PhotoEditorView view = MaterialSteps.row(pages, position).findViewById(R.id.photoEditorView);
        return ((BitmapDrawable) view.getSource().getDrawable()).getBitmap();
    }

    private static void touch(View view, int action, float x, float y) {
        // Event time 0 is enough for these drawing touches; the event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Whether the screen's progress dialog is up. */
    private static boolean waiting(Activity screen) {
        // A dialog's context can be a wrapper around the screen, so its base contexts are followed
        // until the screen is reached or the chain ends.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.content.Context context = dialog.getContext();
            while (context != screen && context instanceof android.content.ContextWrapper) {
                context = ((android.content.ContextWrapper) context).getBaseContext();
            }
            // Only a progress dialog that belongs to this screen and is showing counts.
            if (dialog instanceof android.app.ProgressDialog && context == screen && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** Stores student 1's reply with these files to a new material of batch 1. */
    private JsonObject storeReply(com.google.gson.JsonArray files) {
        // The reply starts with no answer from the institute: status false and an empty answer
        // file and date.
        JsonObject notes = material(server.store(), "Notes", "1", "%PDF notes");
        JsonObject reply = new JsonObject();
        reply.addProperty("material_id", notes.get("material_id").getAsString());
        reply.addProperty("student_id", "1");
        reply.addProperty("batch_id", "1");
        reply.add("files", files);
        // The reply's receive time is set to now.
        reply.addProperty("receive_at", standin.Store.now());
        reply.addProperty("institute_reply_status", false);
        reply.addProperty("institute_reply_file", "");
        reply.addProperty("institute_reply_date", "");
        server.store().add("material_replies", "reply_id", reply);
        return reply;
    }

    /** The institute opens the replies to its one material, listed for both students of batch 1. */
    private ViewReplayActivity openReplies() {
        // One stored material, so its row is row 0; the replies screen then lists two students,
        // and the wait also covers its adapter being set late.
        MainActivity home = loginAsInstitute();
        MaterialSteps.settleHome(home);
        MaterialActivity materials = openMaterials(home);
        RecyclerView rv = materials.findViewById(R.id.batch_recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        MaterialSteps.row(rv, 0).findViewById(R.id.tvReplay).performClick();
        ViewReplayActivity replies = startNext(materials, ViewReplayActivity.class);
        RecyclerView students = replies.findViewById(R.id.rv_view_replay);
        waitFor(() -> students.getAdapter() != null && students.getAdapter().getItemCount() == 2);
        return replies;
    }

    /** A PDF of one blank page, 20 by 30 points. */
    private static byte[] onePagePdf() throws Exception {
        // PDFBox builds the document in memory; the page's 20-point width is what the page viewer
        // check below looks for.
        try (org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument()) {
            doc.addPage(new org.apache.pdfbox.pdmodel.PDPage(new org.apache.pdfbox.pdmodel.common.PDRectangle(20, 30)));
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    /**
     * A reply of a file that is not a PDF, a one-page PDF and a picture shows two pages: the PDF's
     * page, then the picture. Once the reply is removed from the server, both sending a marked
     * page and opening the reply again show the error and leave no progress dialog up.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void replyOfPdfsAndAPictureShowsEveryPageAndErrorsFreeTheScreen() throws Exception {
        com.google.gson.JsonArray files = new com.google.gson.JsonArray();
        files.add(server.store().saveFile("scan.pdf", "<html>Not found</html>".getBytes()));  // not a PDF
        files.add(server.store().saveFile("answers.pdf", onePagePdf()));
        files.add(server.store().saveFile("page2.png", DARK_PAGE));
        JsonObject reply = storeReply(files);
        ViewReplayActivity replies = openReplies();
        RecyclerView students = replies.findViewById(R.id.rv_view_replay);
        View aarav = MaterialSteps.row(students, 0);
        aarav.findViewById(R.id.ivReplayFile).performClick();
        ReplayImageActivity pages = startNext(replies, ReplayImageActivity.class);

        // the PDF's page, then the picture; the file that is no PDF shows nothing
        RecyclerView photos = pages.findViewById(R.id.rvPhotoView);
        // Two pages, not three: the file that is not a PDF adds none, and page 0 is the PDF's, 20
        // pixels wide.
        waitFor(() -> photos.getAdapter().getItemCount() == 2 && shownPage(photos, 0).getWidth() == 20);
        assertEquals(Color.BLACK, shownPage(photos, 1).getPixel(0, 0));

        // the reply is gone when the page is sent, and when it is opened again: each error frees the screen
        server.store().remove("material_replies", "reply_id", reply.get("reply_id").getAsString());
        View page = MaterialSteps.row(photos, 0);
        page.findViewById(R.id.imgBrush).performClick();
        // Entering brush mode needs a short idle on the main looper before saving.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        page.findViewById(R.id.txtSave).performClick();
        // A second of idling lets the save's work run before its reply is awaited.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> "Failed, Reply not found".equals(ShadowToast.getTextOfLatestToast()));
        // The failed send must not leave the screen's progress dialog up.
        assertFalse(waiting(pages));
        // Counting toasts lets the wait below see the new one, even though it shows the same
        // message as the last.
        int toasts = ShadowToast.shownToastCount();
        aarav.findViewById(R.id.ivReplayFile).performClick();
        ReplayImageActivity again = startNext(replies, ReplayImageActivity.class);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Failed, Reply not found", ShadowToast.getTextOfLatestToast());
        assertFalse(waiting(again));
    }

    /**
     * The institute draws a line across page 1 of a two-picture reply and sends it, then the
     * student opens the answer and sees page 1 with the line, followed by page 2.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void instituteMarksUpAStudentsReplyAndTheStudentSeesIt() {
        com.google.gson.JsonArray files = new com.google.gson.JsonArray();
        files.add(server.store().saveFile("page1.png", PAGE));
        files.add(server.store().saveFile("page2.png", DARK_PAGE));
        JsonObject reply = storeReply(files);
        ViewReplayActivity replies = openReplies();
        RecyclerView students = replies.findViewById(R.id.rv_view_replay);
        View aarav = MaterialSteps.row(students, 0);
        assertEquals("Aarav Patel", MaterialSteps.text(aarav, R.id.txt_student_name));
        // The student's row shows the reply as received before the institute answers.
        assertEquals("Received", MaterialSteps.text(aarav, R.id.txt_replay_status));
        // page 2 is already in Glide's memory, so it loads before page 1 comes from the server
        com.bumptech.glide.request.FutureTarget<Bitmap> cached = com.bumptech.glide.Glide.with(replies)
                .asBitmap().load(files.get(1).getAsString()).submit();
        waitFor(cached::isDone);
        aarav.findViewById(R.id.ivReplayFile).performClick();
        ReplayImageActivity pages = startNext(replies, ReplayImageActivity.class);
        RecyclerView pageFiles = pages.findViewById(R.id.rv_replay_image);
        waitFor(() -> pageFiles.getAdapter() != null && pageFiles.getAdapter().getItemCount() == 2);
        // The page list shows each file's own name, in the reply's order.
        assertEquals("page1.png", MaterialSteps.text(MaterialSteps.row(pageFiles, 0), R.id.txt_file_name));

        // the pages show in the reply's file order; a line is drawn across page 1 and sent
        RecyclerView photos = pages.findViewById(R.id.rvPhotoView);
        waitFor(() -> photos.getAdapter().getItemCount() == 2);
        // Page 1 is white and page 2 black, so the check proves that order holds even though page
        // 2 loaded first.
        assertEquals(Color.WHITE, shownPage(photos, 0).getPixel(0, 0));
        assertEquals(Color.BLACK, shownPage(photos, 1).getPixel(0, 0));
        View page = MaterialSteps.row(photos, 0);
        page.findViewById(R.id.txtSave).performClick();    // before a brush tap there is nothing to send
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // No brush tap yet, so saving opens no progress dialog and sends nothing.
        assertFalse(waiting(pages));
        page.findViewById(R.id.imgBrush).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // the next frame lays out the drawing layer
        View editor = page.findViewById(R.id.photoEditorView);
        // A horizontal drag at y 100 from x 20 to x 300, with moves every 10 pixels from 30 to
        // 300, 28 in all.
        touch(editor, MotionEvent.ACTION_DOWN, 20, 100);
        for (int x = 30; x <= 300; x += 10) {
            touch(editor, MotionEvent.ACTION_MOVE, x, 100);
        }
        touch(editor, MotionEvent.ACTION_UP, 300, 100);
        page.findViewById(R.id.txtSave).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> "Reply sent to the student".equals(ShadowToast.getTextOfLatestToast()));
        // A successful send closes the page screen, marks the reply answered and stores the answer
        // as a PDF.
        assertTrue(pages.isFinishing());
        assertTrue(reply.get("institute_reply_status").getAsBoolean());
        assertTrue(reply.get("institute_reply_file").getAsString().endsWith(".pdf"));

        // the student opens the institute's answer: page 1 with the line on it, then page 2
        new UserShared(RuntimeEnvironment.getApplication()).logout();
        StudentMainActivity student = loginAsStudent();
        MaterialSteps.settleHome(student);
        MaterialActivity own = openMaterials(student);
        RecyclerView list = own.findViewById(R.id.batch_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        MaterialSteps.row(list, 0).findViewById(R.id.relative_view_institute_file).performClick();
        ReplayImageActivity answer = startNext(own, ReplayImageActivity.class);
        RecyclerView answerPages = answer.findViewById(R.id.rvPhotoView);
        waitFor(() -> answerPages.getAdapter().getItemCount() == 2);
        Bitmap sent = shownPage(answerPages, 0);
        // A point above the line stays white, while one on the line's path has less red than
        // white, so the drawing reached the student; page 2 is still black.
        assertEquals(Color.WHITE, sent.getPixel(200, 20));
        assertTrue(Color.red(sent.getPixel(200, 100)) < 200);
        assertEquals(Color.BLACK, shownPage(answerPages, 1).getPixel(0, 0));
    }
}
