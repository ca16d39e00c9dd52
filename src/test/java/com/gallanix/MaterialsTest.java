package com.gallanix;

import static com.gallanix.MaterialSteps.addItem;
import static com.gallanix.MaterialSteps.names;
import static com.gallanix.MaterialSteps.scrollThrough;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.gallanix.progressreport285.R;
import com.paulrybitskyi.persistentsearchview.PersistentSearchView;

import org.junit.Test;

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
}
