package com.gallanix;

import static com.gallanix.MaterialSteps.addItem;
import static com.gallanix.MaterialSteps.allowPermissions;
import static com.gallanix.MaterialSteps.chooseClass;
import static com.gallanix.MaterialSteps.tapInDialog;
import static com.gallanix.MaterialSteps.type;
import static com.gallanix.MaterialSteps.names;
import static com.gallanix.MaterialSteps.scrollThrough;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.progressreport285.R;
import com.google.gson.JsonObject;
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import java.util.Arrays;

/** Study materials: list, add, edit, delete, show/hide, open, reply, and the institute's marked-up answer. */
public class MaterialsTest extends AppTestCase {

    private MaterialActivity openMaterials(android.app.Activity home) {
        home.findViewById(R.id.lnr_material).performClick();
        return startNext(home, MaterialActivity.class);
    }

    @Test
    public void instituteListsMaterialsPageByPageAndSearchNarrowsThem() {
        for (int i = 1; i <= 12; i++) {
            addItem(server.store(), "materials", "Notes " + i, i == 5 ? "6" : "1", "1");
        }
        MaterialActivity materials = openMaterials(loginAsInstitute());
        RecyclerView rv = materials.findViewById(R.id.batch_recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        scrollThrough(rv);
        assertEquals(12, rv.getAdapter().getItemCount());
        assertEquals("Notes 12", names(rv, R.id.txt_material_name).get(0));

        shadowOf(materials).clickMenuItem(R.id.action_search);
        PersistentSearchView search = materials.findViewById(R.id.searchview);
        ((EditText) search.getChildAt(1)).setText("physics");
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Notes 5"), names(rv, R.id.txt_material_name));
    }

    /** On the add form: picks a file through the chooser (document or image) as the user would. */
    private void attach(AddMaterialActivity form, File file, boolean image) throws Exception {
        form.findViewById(R.id.edit_upload_file).performClick();
        tapInDialog(image ? R.id.txt_image : R.id.txt_file);
        Intent picker = allowPermissions(form);
        Intent result = new Intent();
        if (image) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(file.getPath());
            result.putStringArrayListExtra("SELECTED_PHOTOS", paths);
        } else {
            Uri uri = Uri.fromFile(file);
            shadowOf(form.getContentResolver()).registerInputStream(uri, new java.io.FileInputStream(file));
            result.setData(uri);
        }
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, result);
        EditText field = form.findViewById(R.id.edit_upload_file);


        waitFor(() -> field.getText().toString().endsWith(file.getName()));
    }

    private AddMaterialActivity openAddForm(MaterialActivity materials) {
        materials.findViewById(R.id.fab).performClick();
        return startNext(materials, AddMaterialActivity.class);
    }

    @Test
    public void instituteAddsAPdfAndAnImageMaterialAndMissingPartsGetTheirMessage() throws Exception {
        MainActivity home = loginAsInstitute();
        MaterialSteps.settleHome(home);
        MaterialActivity materials = openMaterials(home);
        AddMaterialActivity form = openAddForm(materials);
        type(form, R.id.edit_material_name, "Algebra Notes");
        chooseClass(form, "Mathematics", "10th English Morning");
        form.findViewById(R.id.txt_add).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Failed, Please upload a file", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.rb_replay_yes).performClick();
        attach(form, MaterialSteps.file("algebra.pdf", "%PDF-1.4 algebra"), false);
        form.findViewById(R.id.txt_add).performClick();
        waitFor(form::isFinishing);
        assertEquals("Material added successfully", ShadowToast.getTextOfLatestToast());

        form = openAddForm(materials);
        chooseClass(form, "Science", "10th English Morning");
        attach(form, MaterialSteps.file("cell.png", "PNG cell"), true);
        form.findViewById(R.id.txt_add).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Failed"));
        assertEquals("Failed, Please enter the name", ShadowToast.getTextOfLatestToast());
        type(form, R.id.edit_material_name, "Cell Diagram");
        form.findViewById(R.id.txt_add).performClick();
        waitFor(form::isFinishing);

        JsonObject pdf = server.store().find("materials", "material_name", "Algebra Notes");
        assertEquals("1", pdf.get("subject_id").getAsString());
        assertEquals("[\"1\"]", pdf.get("batch_id").toString());
        assertTrue(pdf.get("is_reply_enable").getAsBoolean());
        assertEquals("%PDF-1.4 algebra", download(pdf.get("file").getAsString()));
        JsonObject png = server.store().find("materials", "material_name", "Cell Diagram");
        assertEquals("PNG cell", download(png.get("file").getAsString()));

        RecyclerView rv = openMaterials(home).findViewById(R.id.batch_recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Cell Diagram", "Algebra Notes"), names(rv, R.id.txt_material_name));
    }

    static String download(String url) throws Exception {
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes());
        }
    }
}
